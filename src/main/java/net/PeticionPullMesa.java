package net;

import java.util.HashMap;

import ui.V_Mesa;

/**
 * Peticion de la mesa multijugador: entrega la respuesta a V_Mesa con el id de la peticion.
 */
public class PeticionPullMesa extends Peticion {

	private V_Mesa actividad;
	/**
	 * Returned unchanged to V_Mesa.respuestaPull together with the response and error flag.
	 */
	private int id;

	public PeticionPullMesa(HashMap<String, String> datos, V_Mesa actividad, int id) {
		super(datos);
		this.actividad = actividad;
		this.id = id;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaPull(respuesta, error, id);
	}
}
