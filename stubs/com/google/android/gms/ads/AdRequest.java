// Sustituto (stand-in) de la petición de anuncio: no lleva nada.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
