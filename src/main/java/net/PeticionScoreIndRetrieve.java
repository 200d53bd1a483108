package net;

import java.util.HashMap;

import ui.V_PreInd;

/**
 * Recupera del servidor los puntos y el nivel guardados del modo individual.
 */
public class PeticionScoreIndRetrieve extends Peticion {

	private V_PreInd actividad;

	public PeticionScoreIndRetrieve(HashMap<String, String> datos, V_PreInd actividad) {
		super(datos);
		this.actividad = actividad;
	}

	/**
	 * Runs on the UI thread and hands the body and error flag to
	 * V_PreInd.respuestaScoreIndRetrieve.
	 */
	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaScoreIndRetrieve(respuesta, error);
	}
}
