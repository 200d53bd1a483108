// Sustituto (stand-in) del botón de inicio de sesión con Google: un botón normal que los layouts pueden contener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here, while the Play Services SignInButton is a FrameLayout.
 */
public class SignInButton extends Button {

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
