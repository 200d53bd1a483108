/*
 * Posts its form fields, then on the UI thread hands the raw reply and the error flag to
 * V_Principal.respuestaLogin.
 */
package net;

import java.util.HashMap;

import ui.V_Principal;

public class PeticionLogin extends Peticion {

	private V_Principal actividad;

	public PeticionLogin(HashMap<String, String> datos, V_Principal actividad) {
		super(datos);
		this.actividad = actividad;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		actividad.respuestaLogin(respuesta, error);
	}
}
