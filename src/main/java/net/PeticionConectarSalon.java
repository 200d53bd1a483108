/*
 * Posts its form fields, then on the UI thread passes the raw reply and the error flag to
 * V_Principal.respuestaConectar.
 */
package net;

import java.util.HashMap;

import ui.V_Principal;

public class PeticionConectarSalon extends Peticion {

	private V_Principal actividad;

	public PeticionConectarSalon(HashMap<String, String> datos, V_Principal actividad) {
		super(datos);
		this.actividad = actividad;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaConectar(respuesta, error);
	}
}
