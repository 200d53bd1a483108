package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorJuego;
import txl.CinquilloCabron.R;
import util.Avatares;
import util.Util;

/**
 * El menu de un jugador (P1-P4), abierto como lo abre V_Principal.
 */
@RunWith(RobolectricTestRunner.class)
public class V_PreIndTest {

	private static ServidorJuego servidor;
	private SharedPreferences pref;

	@BeforeClass
	public static void arrancaServidor() throws Exception {
		servidor = ServidorJuego.arranca(8080, Util.VERSION_CODE);
	}

	@AfterClass
	public static void paraServidor() {
		servidor.para();
	}

	@Before
	public void invitado() {
		Context c = RuntimeEnvironment.getApplication();
		pref = c.getSharedPreferences(c.getString(R.string.pref_name), Context.MODE_PRIVATE);
		pref.edit().putInt("logged", 0).putString("nombre", "invitado1234").commit();
	}

	static void pulsa(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View enDialogo(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static String texto(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static void esperaToast(String texto) throws InterruptedException {
		for (int i = 0; i < 100 && (ShadowToast.getLatestToast() == null || !toast().equals(texto)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(texto, toast());
	}

	@Test
	public void nombreDeMasDeDosLetrasYAvatarQuedanParaJugarSolo() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.vcuadro1));
		((EditText) enDialogo(R.id.nombre)).setText("Al");
		pulsa(enDialogo(R.id.bcerrar));
		assertEquals("jug", texto(a.findViewById(R.id.tnombre)));

		pulsa(a.findViewById(R.id.vcuadro1));
		((EditText) enDialogo(R.id.nombre)).setText("Alba");
		pulsa(enDialogo(R.id.bcerrar));
		assertEquals("Alba", pref.getString("nombre_ind", ""));
		assertEquals("Alba", texto(a.findViewById(R.id.tjug)));

		pulsa(a.findViewById(R.id.vcuadro));
		GridView grid = (GridView) enDialogo(R.id.grid);
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		pulsa(enDialogo(R.id.bcerrar));
		assertEquals(5, pref.getInt("ima_ind", 0));
		assertEquals(Avatares.getAvatar(5), shadowOf(((android.widget.ImageView) a.findViewById(R.id.iavatar)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void partidaRapidaEligeDificultadYAbreLaMesa() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.brapida));
		pulsa(enDialogo(R.id.bdificil));
		assertEquals(2, pref.getInt("dificultad", 0));
		assertEquals(0, pref.getInt("aventura", 1));
		assertEquals(V_Ind.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aventuraAbreElMapaDeNiveles() {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.baventura));
		assertEquals(V_Niveles.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitadoEsInvitadoAEntrarAlGuardarOMiembroGuardaYRecupera() throws Exception {
		V_PreInd a = Robolectric.buildActivity(V_PreInd.class).setup().get();
		pulsa(a.findViewById(R.id.bguardar));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(texto(d.findViewById(R.id.tinfo)).contains("club"));
		pulsa(d.findViewById(R.id.baceptar));

		// un miembro del club, como lo deja V_Principal al entrar
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/club/register").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write("nick=alba&mail=alba@correo.es&pass=clave&id_game=1".getBytes("UTF-8"));
		}
		c.getInputStream().close();
		pref.edit().putInt("logged", 1).putLong("id_user", 1).putString("nombre", "alba")
				.putInt("puntos_ind", 12).putInt("nivel_ind", 4).commit();

		pulsa(a.findViewById(R.id.brecuperar));
		esperaToast(a.getString(R.string.m_error_recuperar_progreso));
		pulsa(a.findViewById(R.id.bguardar));
		esperaToast(a.getString(R.string.m_progreso_guardado));

		pref.edit().putInt("puntos_ind", 0).putInt("nivel_ind", 1).commit();
		pulsa(a.findViewById(R.id.brecuperar));
		esperaToast(a.getString(R.string.m_progreso_recuperado));
		assertEquals(12, pref.getInt("puntos_ind", 0));
		assertEquals(4, pref.getInt("nivel_ind", 1));
		assertEquals("Nivel: 4 ", texto(a.findViewById(R.id.tnivel)));
	}
}
