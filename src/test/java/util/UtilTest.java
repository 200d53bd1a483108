package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.Ayudas;

/**
 * La penalización de cinco minutos por dejar una mesa con la partida empezada, md5 y la respuesta a la suma de puntos.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private Util util;
	private SharedPreferences pref;

	@Before
	public void prepara() {
		util = new Util(RuntimeEnvironment.getApplication());
		pref = Ayudas.prefs();
	}

	@Test
	public void penalizadoNadaMasPenalizarConLosMinutosQueQuedan() {
		assertFalse(util.penalizado(pref));
		util.penaliza(pref);
		assertTrue(util.penalizado(pref));
		int minutos = util.minutosPenalizacion(pref);
		// If a second ticks over between the two calls, 300 s left becomes 299 and shows as 4.
		assertTrue("minutos: " + minutos, minutos == 4 || minutos == 5);
	}

	@Test
	public void libreCuandoPasaronLosCincoMinutos() {
		util.penaliza(pref);
		// 301 s ago is one second past the five-minute penalty.
		long hace = Long.valueOf(Util.getTimestamp()) - 301;
		pref.edit().putString("time_banned", hace + "").commit();
		assertFalse(util.penalizado(pref));
		// The default of −1 makes this pass only if the check wrote 0.
		assertEquals(0, pref.getInt("penalizado", -1));
	}

	@Test
	public void md5DaDosCifrasPorByte() {
		// Each of the 16 bytes gives two hex digits, so the result is 32 characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", util.md5(""));
	}

	// Una página de error o una respuesta sin "exito" no cierra la app ni toca los puntos
	@Test
	public void sumaDePuntosSinJsonOSinExitoNoCambiaNada() {
		pref.edit().putLong("points_month", 5).commit();
		// onPostExecute is called directly to skip the network. First it gets a page that is not
		// JSON, then JSON without "exito".
		util.new AsyncHttpPost(new HashMap<String, String>(), 1, pref).onPostExecute("<html><body>502 Bad Gateway</body></html>");
		util.new AsyncHttpPost(new HashMap<String, String>(), 1, pref).onPostExecute("{\"error\":4}");
		assertEquals(5, pref.getLong("points_month", 0));
	}
}
