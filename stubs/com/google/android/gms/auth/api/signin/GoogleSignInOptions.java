// Sustituto (stand-in) de las opciones del inicio de sesión: no lleva nada.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static class Builder {

		public Builder(GoogleSignInOptions opciones) {
		}

		/**
		 * Adds nothing here, while in Play Services it makes sign-in ask for the account email.
		 */
		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
