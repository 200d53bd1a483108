package net;

import java.util.HashMap;

import ui.V_Salon;

/**
 * Peticion del salon: entrega la respuesta a V_Salon con el id de la peticion.
 */
public class PeticionPullSalon extends Peticion {

	private V_Salon actividad;
	/**
	 * Returned with the response: V_Salon uses 0 for the table list and 1 for joining or creating.
	 */
	private int id;

	public PeticionPullSalon(HashMap<String, String> datos, V_Salon actividad, int id) {
		super(datos);
		this.actividad = actividad;
		this.id = id;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaPull(respuesta, error, id);
	}
}
