/*
 * Robolectric tests of the adventure map V_Niveles: each opening writes the level and retries to
 * prefs first, so what the map shows and changes on creation can be read back from prefs and its
 * views.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Ayudas.prefs;
import static ui.Ayudas.pulsa;
import static ui.Ayudas.texto;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import txl.CinquilloCabron.R;
import util.Avatares;

/**
 * El mapa de la aventura, abierto desde V_PreInd.
 */
@RunWith(RobolectricTestRunner.class)
public class V_NivelesTest {

	private SharedPreferences pref;

	@Before
	public void jugador() {
		pref = prefs();
		// Avatar 3 is what the map's level cell must display.
		pref.edit().putString("nombre_ind", "Alba").putInt("ima_ind", 3).commit();
	}

	private V_Niveles abre(int nivel, int reintentos) {
		// Prefs are committed before the build, so the map finds them while it is being created.
		pref.edit().putInt("nivel_ind", nivel).putInt("reintentos_ind", reintentos).commit();
		return Robolectric.buildActivity(V_Niveles.class).setup().get();
	}

	@Test
	public void nivelActualEnElCaminoConSusReglasYJugarAbreLaMesaEnAventura() {
		// el nivel 53 es el 3 del segundo tramo, de dificultad normal
		V_Niveles a = abre(53, 2);
		assertEquals("Nivel 53", texto(a.findViewById(R.id.tnivel)));
		assertTrue(texto(a.findViewById(R.id.treglas)).startsWith("Manos: 5\n"));
		assertEquals("Reintentos: 2", texto(a.findViewById(R.id.tnumreintentos)));
		// For level 53 the cell holding the avatar is rel_nivel97; its first child is the face
		// image.
		RelativeLayout casilla = (RelativeLayout) a.findViewById(R.id.rel_nivel97);
		ImageView cara = (ImageView) casilla.getChildAt(0);
		assertEquals(Avatares.getAvatar(3), shadowOf(cara.getDrawable()).getCreatedFromResId());

		pulsa(a.findViewById(R.id.bjugar));
		// Jugar turns adventure on and sets difficulty 1 before starting V_Ind.
		assertEquals(1, pref.getInt("aventura", 0));
		assertEquals(1, pref.getInt("dificultad", 0));
		assertEquals(V_Ind.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinReintentosElVideoDevuelveTres() {
		V_Niveles a = abre(5, 0);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.bjugar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bdescender).getVisibility());
		// The retries button restores three, shows Jugar again and hides itself.
		pulsa(a.findViewById(R.id.breintentos));
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		assertEquals("Reintentos: 3", texto(a.findViewById(R.id.tnumreintentos)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bjugar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.breintentos).getVisibility());
	}

	@Test
	public void sinReintentosBajarDeNivelLosDevuelveUnNivelMasAbajo() {
		V_Niveles a = abre(5, 0);
		pulsa(a.findViewById(R.id.bdescender));
		assertEquals(4, pref.getInt("nivel_ind", 0));
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		assertEquals("Nivel 4", texto(a.findViewById(R.id.tnivel)));
		// After dropping to level 4 the avatar leaves rel_nivel145 and is the only child of
		// rel_nivel146.
		assertEquals(0, ((RelativeLayout) a.findViewById(R.id.rel_nivel145)).getChildCount());
		assertEquals(1, ((RelativeLayout) a.findViewById(R.id.rel_nivel146)).getChildCount());
	}

	@Test
	public void nivelSinReintentosBajaSoloYEnElPrimeroSeRecuperan() {
		// el nivel 10 no admite reintentos
		abre(10, 0);
		// Merely opening the map on this level drops it to 9 with three retries, with no button
		// pressed.
		assertEquals(9, pref.getInt("nivel_ind", 0));
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		V_Niveles a = abre(1, 0);
		// Level 1 cannot drop, so it stays and the retries are refilled instead.
		assertEquals(1, pref.getInt("nivel_ind", 0));
		assertEquals("Reintentos: 3", texto(a.findViewById(R.id.tnumreintentos)));
	}
}
