/*
 * Posts its form fields, then on the UI thread hands the raw reply and the error flag to
 * V_Puntos.respuestaRanking.
 */
package net;

import java.util.HashMap;

import ui.V_Puntos;

public class PeticionRanking extends Peticion {

	private V_Puntos actividad;

	public PeticionRanking(HashMap<String, String> datos, V_Puntos actividad) {
		super(datos);
		this.actividad = actividad;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaRanking(respuesta, error);
	}
}
