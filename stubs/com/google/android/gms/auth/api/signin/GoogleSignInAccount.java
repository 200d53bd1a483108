// Sustituto (stand-in) de la cuenta de Google con la que se inicia sesión.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	private String id, email, nombre;

	GoogleSignInAccount(String id, String email, String nombre) {
		this.id = id;
		this.email = email;
		this.nombre = nombre;
	}

	public String getId() {
		return id;
	}

	/**
	 * Always the stored email here, while Play Services gives null unless sign-in asked for it.
	 */
	public String getEmail() {
		return email;
	}

	public String getGivenName() {
		return nombre;
	}
}
