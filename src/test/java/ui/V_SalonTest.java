package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.V_PreIndTest.pulsa;
import static ui.V_PreIndTest.texto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorJuego;
import txl.CinquilloCabron.R;
import util.Util;

/**
 * El salón (S1) contra el servidor sustituto; sus ayudas sirven también a V_MesaTest.
 */
@RunWith(RobolectricTestRunner.class)
public class V_SalonTest {

	static ServidorJuego servidor;

	@BeforeClass
	public static void arranca() throws IOException {
		servidor = ServidorJuego.arranca(8080, 3);
	}

	@AfterClass
	public static void para() {
		servidor.para();
	}

	/** POST al servidor hecho fuera de la app (otro jugador, o el club antes del salón). */
	static JSONObject post(String ruta, String... campos) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2)
			s.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + ruta).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(s.toString().getBytes("UTF-8"));
		}
		return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** uuid de un jugador que con_id_salon sienta en el salón. */
	static String conectaSalon(String nombre, int id_salon, int logged) throws IOException {
		return post("/cinquillo/srv", "service", "con_id_salon", "nombre", nombre, "ima", "2", "puntos", "0",
				"uuid", "", "id_salon", id_salon + "", "logged", logged + "").get("uuid").toString();
	}

	/** Las prefs tal como las deja V_Principal.respuestaConectar (y antes su peticionConectar). */
	static SharedPreferences enSalon(String nombre, int id_salon, int logged) throws IOException {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences pref = ctx.getSharedPreferences(ctx.getString(R.string.pref_name), Context.MODE_PRIVATE);
		pref.edit().putString("nombre", nombre).putInt("ima", 2).putInt("logged", logged)
				.putString("nombre_salon", "Invitados").putInt("id_salon", id_salon)
				.putString("uuid", conectaSalon(nombre, id_salon, logged)).commit();
		return pref;
	}

	/** Deja correr el reloj y las peticiones en segundo plano hasta que se cumpla la condición. */
	static void espera(BooleanSupplier hecho) throws InterruptedException {
		long fin = System.currentTimeMillis() + 20000;
		while (!hecho.getAsBoolean()) {
			assertTrue("no llega a tiempo", System.currentTimeMillis() < fin);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** La actividad que el salón abre al entrar en una mesa. */
	static Intent abierta(V_Salon salon) throws InterruptedException {
		espera(() -> shadowOf(salon).peekNextStartedActivity() != null);
		Intent i = shadowOf(salon).getNextStartedActivity();
		assertEquals(V_Mesa.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void listaLaMesaDeOtroEntraCreaYPenalizadoNoEntra() throws Exception {
		int idOtra = Integer.parseInt(post("/cinquillo/srv", "service", "crea_mesa", "uuid", conectaSalon("luis", 0, 0),
				"id_salon", "0").get("id_mesa").toString());
		SharedPreferences pref = enSalon("ana", 0, 0);
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		assertEquals("Invitados", texto(salon.findViewById(R.id.tsalon)));
		ListView lista = salon.findViewById(R.id.listaMesas);
		espera(() -> lista.getAdapter() != null);
		int ultima = lista.getAdapter().getCount() - 1;
		View fila = lista.getAdapter().getView(ultima, null, lista);
		assertEquals("luis", texto(fila.findViewById(R.id.tjug0)));

		lista.performItemClick(fila, ultima, 0);
		abierta(salon);
		assertEquals(idOtra, pref.getInt("id_mesa", 0));

		pulsa(salon.findViewById(R.id.bcrear));
		abierta(salon);
		assertNotEquals(idOtra, pref.getInt("id_mesa", 0));

		Util util = new Util(salon);
		util.penaliza(pref);
		pulsa(salon.findViewById(R.id.bcrear));
		assertNull(shadowOf(salon).getNextStartedActivity());
		assertEquals(String.format(salon.getString(R.string.m_penalizado), util.minutosPenalizacion(pref)),
				texto(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
	}

	@Test
	public void mesaLlenaDeHumanosSeAvisa() throws Exception {
		String idMesa = post("/cinquillo/srv", "service", "crea_mesa", "uuid", conectaSalon("luis", 0, 0),
				"id_salon", "0").get("id_mesa").toString();
		for (String otro : new String[] {"eva", "raul", "sara"})
			post("/cinquillo/srv", "service", "con_mesa", "uuid", conectaSalon(otro, 0, 0), "id_salon", "0", "id_mesa", idMesa);
		enSalon("ana", 0, 0);
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		ListView lista = salon.findViewById(R.id.listaMesas);
		espera(() -> lista.getAdapter() != null);
		lista.performItemClick(null, lista.getAdapter().getCount() - 1, 0);
		espera(() -> ShadowToast.getLatestToast() != null);
		assertEquals(salon.getString(R.string.m_mesa_llena), texto(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
		assertNull(shadowOf(salon).getNextStartedActivity());
	}
}
