// Sustituto (stand-in) del inicio de sesión con cuenta de Google. La cuenta la traen los extras
// del Intent devuelto a onActivityResult: "id", "email" y "given_name" (Strings); sin "id"
// (o sin Intent) el inicio se toma por cancelado y getResult lanza ApiException (código 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

	/**
	 * Kept only in memory, whereas the real client persists the last sign-in.
	 */
	private static GoogleSignInAccount ultima;

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions opciones) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null)
			return new Task<GoogleSignInAccount>(null, new ApiException(12501));
		ultima = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
				data.getStringExtra("given_name"));
		return new Task<GoogleSignInAccount>(ultima, null);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return ultima;
	}
}
