// Sustituto (stand-in) del vídeo con recompensa: cargarlo avisa al oyente y mostrarlo lo "reproduce" al momento
// (abierto, empezado, recompensa, completado, cerrado); después no está cargado hasta volver a cargarlo.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	private RewardedVideoAdListener oyente;
	private boolean cargado = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener oyente) {
		this.oyente = oyente;
	}

	/**
	 * Reports loaded synchronously, whereas the real SDK loads asynchronously.
	 */
	public void loadAd(String idAnuncio, AdRequest request) {
		cargado = true;
		if (oyente != null)
			oyente.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return cargado;
	}

	public void show() {
		cargado = false;
		oyente.onRewardedVideoAdOpened();
		oyente.onRewardedVideoStarted();
		oyente.onRewarded(new RewardItem());
		oyente.onRewardedVideoCompleted();
		oyente.onRewardedVideoAdClosed();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
