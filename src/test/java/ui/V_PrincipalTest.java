/*
 * Robolectric tests of the main menu V_Principal against the game server the base class keeps
 * running. Each test opens the menu through abre(). Preferences written before that call decide
 * the starting session: guest, member set by comoMiembro, or a plain "logged" 1. Members are first
 * registered on the server with miembro(). The tests then check both the screen (name text and
 * colour, avatar resource, toasts, dialogs) and the server side, by calling post() on /club/login.
 * Taps that send a request go through tocaYEspera, so assertions run only after the loading dialog
 * closes. Tests that change V_Principal.DOMINIO or the server version put them back for later
 * tests.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Ayudas.abierta;
import static ui.Ayudas.aviso;
import static ui.Ayudas.comoMiembro;
import static ui.Ayudas.conectaSalon;
import static ui.Ayudas.dialogo;
import static ui.Ayudas.enDialogo;
import static ui.Ayudas.espera;
import static ui.Ayudas.miembro;
import static ui.Ayudas.paginaDeError;
import static ui.Ayudas.post;
import static ui.Ayudas.prefs;
import static ui.Ayudas.texto;
import static ui.Ayudas.toca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorJuego;
import txl.CinquilloCabron.R;
import util.Avatares;
import util.Util;

/**
 * El menú principal y la clasificación contra el servidor sustituto: la app arranca por
 * su lanzador y se tocan sus botones.
 */
@RunWith(RobolectricTestRunner.class)
public class V_PrincipalTest extends ConServidor {

	/**
	 * Replaced on every abre(); nombre() and avatar() read from it, so they need abre() to have
	 * run first.
	 */
	private V_Principal menu;
	/**
	 * Set in abre(), so it stays null until the first abre() call.
	 */
	private SharedPreferences pref;

	/** V_Principal creada como la crea Android: con el intent del lanzador. */
	private void abre() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The launcher intent for the app's package, the same one the system would send when the
		// app icon is tapped.
		Intent lanzador = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		menu = Robolectric.buildActivity(V_Principal.class, lanzador).setup().get();
		// Fetched after the build, so it reflects whatever the activity changed while starting.
		pref = prefs();
	}

	/** Toca el botón y espera a que se cierre la ventana de carga de la petición que lanza. */
	private static void tocaYEspera(View v) throws InterruptedException {
		toca(v);
		// Taken right after the tap, so it is the loading dialog this tap opened; keeping it in a
		// local makes the lambda watch that dialog and not whichever dialog is current later.
		Dialog cargando = dialogo();
		espera(() -> !cargando.isShowing());
	}

	private static void escribe(Dialog d, int id, String texto) {
		((EditText) d.findViewById(id)).setText(texto);
	}

	private TextView nombre() {
		return menu.findViewById(R.id.tnombre);
	}

	private int avatar() {
		// Resource id the avatar drawable was created from, comparable with Avatares.getAvatar(n).
		return shadowOf(((ImageView) menu.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void muestraElNombreYElAvatarDelInvitado() {
		// Written before abre() so V_Principal reads them on creation: name "invitado42" and
		// avatar index 5.
		prefs().edit().putString("nombre", "invitado42").putInt("ima", 5).commit();
		abre();
		assertEquals("invitado42", texto(nombre()));
		// A guest's name is shown in white.
		assertEquals(Color.WHITE, nombre().getCurrentTextColor());
		assertEquals(Avatares.getAvatar(5), avatar());
	}

	@Test
	public void elAvatarDelInvitadoSeGuardaYElDelMiembroSeEnvia() throws Exception {
		abre();
		toca(menu.findViewById(R.id.vcuadro));
		Dialog avatares = dialogo();
		((GridView) avatares.findViewById(R.id.grid)).performItemClick(null, 3, 3);
		toca(avatares.findViewById(R.id.bcerrar));
		// The latest dialog is still the avatar one: a guest's choice is stored locally and no
		// loading dialog opens.
		assertSame(avatares, dialogo());
		assertEquals(3, pref.getInt("ima", 0));
		assertEquals(Avatares.getAvatar(3), avatar());

		comoMiembro(miembro("marta", "clave"));
		abre();
		toca(menu.findViewById(R.id.vcuadro));
		avatares = dialogo();
		((GridView) avatares.findViewById(R.id.grid)).performItemClick(null, 7, 7);
		// For a member, closing sends the avatar to the server, so the test waits for the loading
		// dialog.
		tocaYEspera(avatares.findViewById(R.id.bcerrar));
		assertEquals(7, pref.getInt("ima", 0));
		assertEquals(Avatares.getAvatar(7), avatar());
		// json-simple parses integers as Long, hence 7L when reading the avatar back from the
		// server's login answer.
		assertEquals(7L, post("/club/login", "nick_email", "marta", "pass", "clave").get("avatar"));
	}

	@Test
	public void registroRechazaCamposVaciosYCorreosDistintosAntesDePedir() throws Exception {
		// "pepe" exists on the server beforehand, so registering that nick must fail later.
		miembro("pepe", "clave");
		abre();
		toca(menu.findViewById(R.id.vcuadro1));
		toca(enDialogo(R.id.bregister));
		Dialog registro = dialogo();
		escribe(registro, R.id.nombre, "pepe");
		escribe(registro, R.id.mail, "pepe@correo.es");
		escribe(registro, R.id.repeat_mail, "pepe@correo.es");
		toca(registro.findViewById(R.id.bentrar));
		// No password was typed, so the invalid-credentials toast appears before any request.
		assertEquals(menu.getString(R.string.m_error_credenciales_invalidos), aviso());
		escribe(registro, R.id.pass, "1234");
		escribe(registro, R.id.repeat_mail, "pepa@correo.es");
		toca(registro.findViewById(R.id.bentrar));
		// Password given but the two emails differ, which is rejected locally.
		assertEquals(menu.getString(R.string.m_error_email_coinciden), aviso());
		// No request was sent, so no loading dialog replaced the registration dialog.
		assertSame(registro, dialogo());

		escribe(registro, R.id.repeat_mail, "pepe@correo.es");
		tocaYEspera(registro.findViewById(R.id.bentrar));
		// Valid fields reach the server, which refuses the nick already taken by "pepe".
		assertEquals(menu.getString(R.string.m_error_emailnick_en_uso), aviso());
		escribe(registro, R.id.nombre, "pepa");
		escribe(registro, R.id.mail, "pepa@correo.es");
		escribe(registro, R.id.repeat_mail, "pepa@correo.es");
		tocaYEspera(registro.findViewById(R.id.bentrar));
		assertEquals(menu.getString(R.string.m_usuario_registrado), aviso());
		assertFalse(registro.isShowing());
		// A dialog is still showing after the registration dialog closes.
		assertTrue(dialogo().isShowing());
		// The server's login answer carries "exito" as the string "true", not a boolean.
		assertEquals("true", post("/club/login", "nick_email", "pepa", "pass", "1234").get("exito"));
	}

	@Test
	public void entraAlClubTrasUnaContrasenaMalaYSuNombreSeVeDorado() throws Exception {
		miembro("lola", "clave");
		abre();
		toca(menu.findViewById(R.id.vcuadro1));
		toca(enDialogo(R.id.blogin));
		Dialog login = dialogo();
		escribe(login, R.id.nombremail, "lola");
		escribe(login, R.id.pass, "mala");
		// una página de error en lugar de JSON: el servidor no responde
		String dominio = V_Principal.DOMINIO;
		// The domain is put back before the assertion, so a failing assertion cannot leave the
		// next tests on the error page.
		V_Principal.DOMINIO = paginaDeError();
		tocaYEspera(login.findViewById(R.id.bentrar));
		V_Principal.DOMINIO = dominio;
		assertEquals(menu.getString(R.string.m_servidor_off), aviso());
		tocaYEspera(login.findViewById(R.id.bentrar));
		// The second attempt reaches the real server, which rejects the wrong password, and the
		// session stays a guest one.
		assertEquals(menu.getString(R.string.m_error_wrong_pass), aviso());
		assertEquals(0, pref.getInt("logged", 0));
		escribe(login, R.id.pass, "clave");
		tocaYEspera(login.findViewById(R.id.bentrar));
		assertFalse(login.isShowing());
		assertEquals(1, pref.getInt("logged", 0));
		assertEquals("lola", texto(nombre()));
		// A logged-in member's name is drawn in gold, rgb(247, 181, 0).
		assertEquals(Color.rgb(247, 181, 0), nombre().getCurrentTextColor());
	}

	@Test
	public void recuperaLaContrasenaOlvidada() throws Exception {
		miembro("rita", "clave");
		abre();
		toca(menu.findViewById(R.id.vcuadro1));
		toca(enDialogo(R.id.blogin));
		toca(enDialogo(R.id.tolvido));
		Dialog recuperar = dialogo();
		escribe(recuperar, R.id.mail, "nadie@correo.es");
		tocaYEspera(recuperar.findViewById(R.id.brecuperar));
		// An email no member has is reported as nonexistent.
		assertEquals(menu.getString(R.string.m_error_emailnick_inexistentes), aviso());
		escribe(recuperar, R.id.mail, "rita@correo.es");
		tocaYEspera(recuperar.findViewById(R.id.brecuperar));
		// A known email gets the same password-changed message as the change-password flow, and
		// the dialog closes.
		assertEquals(menu.getString(R.string.m_pass_cambiada), aviso());
		assertFalse(recuperar.isShowing());
	}

	@Test
	public void cambiaLaContrasenaYCierraLaSesion() throws Exception {
		comoMiembro(miembro("sara", "clave"));
		abre();
		toca(menu.findViewById(R.id.vcuadro1));
		// For a member, the info text of the account dialog is the nick.
		assertEquals("sara", texto(enDialogo(R.id.tinfo)));
		toca(enDialogo(R.id.bpass));
		Dialog cambio = dialogo();
		escribe(cambio, R.id.ori_pass, "clave");
		escribe(cambio, R.id.new_pass, "nueva");
		escribe(cambio, R.id.repeat_new_pass, "nueva");
		tocaYEspera(cambio.findViewById(R.id.bcambiar));
		assertEquals(menu.getString(R.string.m_pass_cambiada), aviso());
		// Logging in with the new password on the server proves the change was stored there.
		assertEquals("true", post("/club/login", "nick_email", "sara", "pass", "nueva").get("exito"));

		toca(menu.findViewById(R.id.vcuadro1));
		toca(enDialogo(R.id.bsesion));
		// The default is 1, so only a write of 0 by the logout passes; the name reverts to a guest
		// name in white.
		assertEquals(0, pref.getInt("logged", 1));
		assertTrue(texto(nombre()).startsWith("invitado"));
		assertEquals(Color.WHITE, nombre().getCurrentTextColor());
	}

	@Test
	public void entraConLaCuentaDeGoogle() throws Exception {
		abre();
		toca(menu.findViewById(R.id.vcuadro1));
		enDialogo(R.id.sign_in_button).performClick();
		// The sign-in button starts an activity for a result; the test answers it with an intent
		// whose extras id, email and given_name make up the account.
		Intent pedida = shadowOf(menu).getNextStartedActivityForResult().intent;
		Intent cuenta = new Intent().putExtra("id", "g-1").putExtra("email", "gema@correo.es").putExtra("given_name", "Gema");
		shadowOf(menu).receiveResult(pedida, Activity.RESULT_OK, cuenta);
		Dialog cargando = dialogo();
		// The returned account triggers a server request, whose loading dialog is waited out
		// before checking the name.
		espera(() -> !cargando.isShowing());
		assertEquals("Gema", texto(nombre()));
		assertEquals(Color.rgb(247, 181, 0), nombre().getCurrentTextColor());
		assertTrue(pref.getBoolean("gsign", false));
		toca(menu.findViewById(R.id.vcuadro1));
		// For an account signed in this way, the change-password button is disabled.
		assertFalse(enDialogo(R.id.bpass).isEnabled());
	}

	@Test
	public void multijugadorPideElClubAlInvitadoYLlevaAlMiembroAlSalonTrasElVideo() throws Exception {
		abre();
		toca(menu.findViewById(R.id.bmultijugador));
		// A guest pressing multiplayer gets the login dialog with the sign-in button instead of a
		// salon.
		assertNotNull(enDialogo(R.id.sign_in_button));

		// el salón con más conectados, sin contar el de invitados
		conectaSalon("pablo", 2, 1);
		// Marked as logged in only through preferences; the salon and table data come from the
		// server.
		prefs().edit().putString("nombre", "nuria").putInt("logged", 1).commit();
		abre();
		toca(menu.findViewById(R.id.bmultijugador));
		// A member is first offered the rewarded video; accepting it plays the video and then
		// V_Salon opens.
		assertEquals(menu.getString(R.string.m_rewarded_online), texto(enDialogo(R.id.tinfo)));
		toca(enDialogo(R.id.baceptar));
		abierta(menu, V_Salon.class);
		// The chosen salon's name and a non-empty uuid are stored for V_Salon to use.
		assertEquals("Salón Copas", pref.getString("nombre_salon", ""));
		assertFalse(pref.getString("uuid", "").isEmpty());
	}

	@Test
	public void otraVersionEnElServidorMuestraSuAviso() throws Exception {
		// The shared server is stopped so another one, reporting VERSION_CODE + 1, can take the
		// same port 8080.
		servidor.para();
		ServidorJuego otro = ServidorJuego.arranca(8080, Util.VERSION_CODE + 1);
		try {
			// With the reward time set to now, the tap goes straight to the server request, which
			// tocaYEspera waits out, instead of the video prompt.
			prefs().edit().putString("nombre", "olga").putInt("logged", 1).putString("last_reward_time", Util.getTimestamp()).commit();
			abre();
			tocaYEspera(menu.findViewById(R.id.bmultijugador));
			assertTrue(dialogo().isShowing());
			assertTrue(texto(enDialogo(R.id.tinfo)).contains("versión nueva"));
			// A version mismatch shows the notice and starts no activity.
			assertNull(shadowOf(menu).getNextStartedActivity());
		} finally {
			otro.para();
			// The normal server is restarted and reassigned to the inherited field even if an
			// assertion failed, so later tests find it.
			servidor = ServidorJuego.arranca(8080, Util.VERSION_CODE);
		}
	}

	@Test
	public void laClasificacionTrasElVideoListaLosMiembrosPorPuntos() throws Exception {
		JSONObject plata = miembro("plata", "clave"), oro = miembro("oro", "clave");
		// "oro" scores twice and "plata" once, giving the expected order oro 2, plata 1.
		for (JSONObject m : new JSONObject[] { plata, oro, oro })
			post("/club/score_increment", "nick", m.get("nick").toString(), "api_key", m.get("api_key").toString(),
					"id_game", "1", "id_user", m.get("id_user").toString());
		abre();
		toca(menu.findViewById(R.id.btop));
		assertEquals(menu.getString(R.string.m_rewarded_rank), texto(enDialogo(R.id.tinfo)));
		toca(enDialogo(R.id.baceptar));
		// abierta returns the started intent; Robolectric does not run it, so V_Puntos is built
		// here with that intent.
		Intent intent = abierta(menu, V_Puntos.class);

		V_Puntos puntos = Robolectric.buildActivity(V_Puntos.class, intent).setup().get();
		ListView lista = puntos.findViewById(R.id.lista);
		// The adapter is set only once the ranking has arrived from the server.
		espera(() -> lista.getAdapter() != null);
		// Expected cell texts, including the exact spaces the rows are formatted with.
		String[][] filas = { { "1 ", " oro", " 2" }, { "2 ", " plata", " 1" } };
		for (int i = 0; i < filas.length; i++) {
			// A null convertView makes the adapter inflate a fresh row for position i.
			View fila = lista.getAdapter().getView(i, null, lista);
			assertEquals(filas[i][0], texto(fila.findViewById(R.id.lposicion)));
			assertEquals(filas[i][1], texto(fila.findViewById(R.id.lnombre)));
			assertEquals(filas[i][2], texto(fila.findViewById(R.id.lpuntuacion)));
		}
	}

	@Test
	public void valorarLogoYRedesAbrenSusEnlaces() {
		abre();
		// Rating asks for confirmation first; the logo and the two social buttons open their links
		// directly.
		toca(menu.findViewById(R.id.rate));
		toca(enDialogo(R.id.baceptar));
		assertEquals("market://details?id=txl.CinquilloCabron", shadowOf(menu).getNextStartedActivity().getDataString());
		toca(menu.findViewById(R.id.logo));
		assertEquals("http://www.studio.example/", shadowOf(menu).getNextStartedActivity().getDataString());
		toca(menu.findViewById(R.id.bfb));
		assertEquals("http://www.facebook.com/pages/GameStudio/000000000000000", shadowOf(menu).getNextStartedActivity().getDataString());
		toca(menu.findViewById(R.id.btw));
		assertEquals("https://twitter.com/GameStudio", shadowOf(menu).getNextStartedActivity().getDataString());
	}
}
