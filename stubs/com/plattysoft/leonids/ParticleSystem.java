// Sustituto (stand-in) del sistema de partículas de las estrellas: no dibuja nada.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

public class ParticleSystem {

	public ParticleSystem(Activity actividad, int maxParticulas, int idDibujo, long tiempoVida) {
	}

	public ParticleSystem setSpeedRange(float minimo, float maximo) {
		return this;
	}

	/**
	 * Does nothing here, while Leonids emits that many particles from the view at once.
	 */
	public void oneShot(View emisor, int numParticulas) {
	}
}
