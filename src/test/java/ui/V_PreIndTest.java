/*
 * Robolectric tests that drive V_PreInd through its buttons and dialogs. Each test checks what the
 * activity writes to SharedPreferences, what it shows, and which activity it starts next. Every
 * test builds a fresh activity after the @Before step has stored a guest session in the same
 * preferences, so guest behaviour is the starting state. The save/restore test switches to a club
 * member partway through. It then swaps V_PreInd.DOMINIO to take the failure path before the real
 * save and restore, so its steps must stay in that order.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Ayudas.aviso;
import static ui.Ayudas.comoMiembro;
import static ui.Ayudas.dialogo;
import static ui.Ayudas.enDialogo;
import static ui.Ayudas.espera;
import static ui.Ayudas.miembro;
import static ui.Ayudas.paginaDeError;
import static ui.Ayudas.prefs;
import static ui.Ayudas.pulsa;
import static ui.Ayudas.texto;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import txl.CinquilloCabron.R;
import util.Avatares;

/**
 * El menu de un jugador, abierto como lo abre V_Principal.
 */
@RunWith(RobolectricTestRunner.class)
public class V_PreIndTest extends ConServidor {

	/**
	 * Same preferences object returned by prefs(); the tests write starting values and read the
	 * activity's writes through it.
	 */
	private SharedPreferences pref;

	@Before
	public void invitado() {
		pref = prefs();
		// commit writes synchronously, so the guest values are in place before buildActivity
		// creates the activity that reads them.
		pref.edit().putInt("logged", 0).putString("nombre", "invitado1234").commit();
	}

	private static void esperaAviso(String texto) throws InterruptedException {
		// The null check comes first, so aviso() is only asked for the text once some toast has
		// been shown.
		espera(() -> ShadowToast.getLatestToast() != null && aviso().equals(texto));
	}

	@Test
	public void nombreDeMasDeDosLetrasYAvatarQuedanParaJugarSolo() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.vcuadro1));
		((EditText) enDialogo(R.id.nombre)).setText("Al");
		pulsa(enDialogo(R.id.bcerrar));
		// A two-letter name is not taken: the label keeps "jug", matching the test's rule that a
		// name needs more than two letters.
		assertEquals("jug", texto(a.findViewById(R.id.tnombre)));

		pulsa(a.findViewById(R.id.vcuadro1));
		((EditText) enDialogo(R.id.nombre)).setText("Alba");
		pulsa(enDialogo(R.id.bcerrar));
		// Four letters pass, so the name is stored under "nombre_ind" and shown in tjug.
		assertEquals("Alba", pref.getString("nombre_ind", ""));
		assertEquals("Alba", texto(a.findViewById(R.id.tjug)));

		pulsa(a.findViewById(R.id.vcuadro));
		GridView grid = (GridView) enDialogo(R.id.grid);
		// populateItems makes the grid create its child views; without it getChildAt(5) would
		// return null before the click.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		pulsa(enDialogo(R.id.bcerrar));
		// Position 5 is stored as "ima_ind", and the ImageView's drawable must come from the
		// resource Avatares.getAvatar(5).
		assertEquals(5, pref.getInt("ima_ind", 0));
		assertEquals(Avatares.getAvatar(5), shadowOf(((ImageView) a.findViewById(R.id.iavatar)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void partidaRapidaEligeDificultadYAbreLaMesa() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.brapida));
		pulsa(enDialogo(R.id.bdificil));
		// The defaults differ from the expected values (0 vs 2, 1 vs 0), so both assertions pass
		// only if the activity actually wrote dificultad 2 and aventura 0.
		assertEquals(2, pref.getInt("dificultad", 0));
		assertEquals(0, pref.getInt("aventura", 1));
		// getNextStartedActivity returns the intent the activity launched; only its target class
		// is compared.
		assertEquals(V_Ind.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aventuraAbreElMapaDeNiveles() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.baventura));
		// Adventure mode starts V_Niveles directly, without a difficulty dialog.
		assertEquals(V_Niveles.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitadoEsInvitadoAEntrarAlGuardarOMiembroGuardaYRecupera() throws Exception {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.bguardar));
		Dialog d = dialogo();
		assertTrue(d.isShowing());
		// A guest who presses save gets an information dialog that mentions "club" instead of a
		// request.
		assertTrue(texto(d.findViewById(R.id.tinfo)).contains("club"));
		pulsa(d.findViewById(R.id.baceptar));

		// un miembro del club, como lo deja V_Principal al entrar
		comoMiembro(miembro("alba", "clave"));
		// Local progress of 12 points and level 4, which the later save must send.
		pref.edit().putInt("puntos_ind", 12).putInt("nivel_ind", 4).commit();

		pulsa(a.findViewById(R.id.brecuperar));
		// Restoring before this member has saved anything ends in the restore-error message.
		esperaAviso(a.getString(R.string.m_error_recuperar_progreso));
		// una página de error en lugar de JSON: el servidor no responde
		String dominio = V_PreInd.DOMINIO;
		// The domain is put back before the next press; otherwise the real save below would fail
		// too.
		V_PreInd.DOMINIO = paginaDeError();
		pulsa(a.findViewById(R.id.bguardar));
		esperaAviso(a.getString(R.string.m_servidor_off));
		V_PreInd.DOMINIO = dominio;
		pulsa(a.findViewById(R.id.bguardar));
		// With the normal domain the save succeeds, so 12 points and level 4 are now on the
		// server.
		esperaAviso(a.getString(R.string.m_progreso_guardado));

		// Local progress is reset first, so 12 and 4 can only come back from the server's copy.
		pref.edit().putInt("puntos_ind", 0).putInt("nivel_ind", 1).commit();
		pulsa(a.findViewById(R.id.brecuperar));
		esperaAviso(a.getString(R.string.m_progreso_recuperado));
		assertEquals(12, pref.getInt("puntos_ind", 0));
		assertEquals(4, pref.getInt("nivel_ind", 1));
		// The level label includes a trailing space after the number.
		assertEquals("Nivel: 4 ", texto(a.findViewById(R.id.tnivel)));
	}
}
