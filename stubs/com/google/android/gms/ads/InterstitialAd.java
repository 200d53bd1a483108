// Sustituto (stand-in) del anuncio a pantalla completa: se carga al pedirlo y mostrarlo no enseña nada y lo gasta.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean cargado = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
		cargado = true;
	}

	public boolean isLoaded() {
		return cargado;
	}

	public void show() {
		cargado = false;
	}
}
