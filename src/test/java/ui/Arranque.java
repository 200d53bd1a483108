package ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranque de la aplicación en Robolectric: abre la actividad lanzadora del manifiesto con su intent,
 * como lo haría Android, la deja asentarse y guarda la pantalla en target/v_principal.png.
 * Orden: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	@SuppressWarnings("unchecked")
	public void arranca() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		// Follows whatever activity the manifest marks as launcher; the call returns null if none
		// is declared.
		Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<Activity> clase = (Class<Activity>) Class.forName(lanzador.getComponent().getClassName());
		Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
		// Advances the main looper three seconds of virtual time so delayed posts run before the
		// capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View pantalla = actividad.getWindow().getDecorView();
		// Relies on setup() having laid out the decor view; a zero width or height makes
		// createBitmap throw.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The path is relative to the working directory, and target/ must already exist.
		try (FileOutputStream salida = new FileOutputStream("target/v_principal.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}
}
