// Sustituto (stand-in) del banner de anuncios: una vista vacía que los layouts pueden contener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No muestra nada.
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
