package net;

import java.util.HashMap;

import ui.V_PreInd;

/**
 * Guarda en el servidor los puntos y el nivel del modo individual.
 */
public class PeticionScoreIndSave extends Peticion {

	private V_PreInd actividad;

	public PeticionScoreIndSave(HashMap<String, String> datos, V_PreInd actividad) {
		super(datos);
		this.actividad = actividad;
	}

	/**
	 * Runs on the UI thread and hands the body and error flag to V_PreInd.respuestaScoreIndSave.
	 */
	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaScoreIndSave(respuesta, error);
	}
}
