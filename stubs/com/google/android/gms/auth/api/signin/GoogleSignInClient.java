// Sustituto (stand-in) del cliente de inicio de sesión: su Intent no lo sirve ninguna aplicación.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

	public Intent getSignInIntent() {
		return new Intent("sustituto.signin.ELIGE_CUENTA");
	}
}
