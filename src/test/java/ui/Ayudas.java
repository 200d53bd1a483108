package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import txl.CinquilloCabron.R;

/**
 * Ayudas que comparten las pruebas de las pantallas.
 */
public class Ayudas {

	public static SharedPreferences prefs() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The same preferences file the app opens, named by pref_name.
		return ctx.getSharedPreferences(ctx.getString(R.string.pref_name), Context.MODE_PRIVATE);
	}

	/**
	 * Da al reproductor de Robolectric los sonidos de res/raw, como los abre MediaPlayer.create(ctx, R.raw.x):
	 * sin esa información create devuelve null. Se borra tras cada prueba, así que va antes de abrir cada mesa.
	 */
	static void sonidos() throws IllegalAccessException {
		Context ctx = RuntimeEnvironment.getApplication();
		// Each R.raw field holds a resource id, so the URI matches the one MediaPlayer.create
		// builds; each sound gets a 300 ms duration and no preparation delay.
		for (Field f : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + f.getInt(null)),
					new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Toca la vista (DOWN y UP) sin vaciar la cola: la respuesta no llega antes de ver la ventana de carga. */
	static void toca(View v) {
		// Both events share one down time and touch at (1, 1), inside any view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Toca la vista y deja correr lo que eso encola. */
	static void pulsa(View v) {
		toca(v);
		// idle() runs only tasks already due; delayed ones wait for the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	static View enDialogo(int id) {
		return dialogo().findViewById(id);
	}

	static String texto(View v) {
		return ((TextView) v).getText().toString();
	}

	/** El texto del último aviso (custom_toast). */
	static String aviso() {
		// Throws if no toast has been shown in this test.
		return texto(ShadowToast.getLatestToast().getView().findViewById(R.id.text));
	}

	static View vista(Activity a, String nombre) {
		// Looks ids up by name so tests can loop over mano0 to mano9.
		return a.findViewById(a.getResources().getIdentifier(nombre, "id", a.getPackageName()));
	}

	/** El número de la carta que se ve ("carta_5o" es 5). */
	static int numero(View carta) {
		String n = carta.getResources().getResourceEntryName(shadowOf(((ImageView) carta).getDrawable()).getCreatedFromResId());
		// Drops the "carta_" prefix and a one-letter suit: "carta_10o" gives 10.
		return Integer.parseInt(n.substring(6, n.length() - 1));
	}

	/** Deja correr el reloj y las peticiones en segundo plano hasta que se cumpla la condición. */
	static void espera(BooleanSupplier hecho) throws InterruptedException {
		// A 20-second real-time limit; each pass sleeps 5 ms so background requests advance, then
		// moves the main looper 100 ms of virtual time.
		long fin = System.currentTimeMillis() + 20000;
		while (!hecho.getAsBoolean()) {
			assertTrue("no llega a tiempo", System.currentTimeMillis() < fin);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** La siguiente actividad que abre a, que ha de ser de la clase dada. */
	static Intent abierta(Activity a, Class<?> clase) throws InterruptedException {
		// peek leaves the intent in place while waiting; get then takes it.
		espera(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}

	/** POST al servidor hecho fuera de la app (otro jugador, o el club antes del salón). */
	static JSONObject post(String ruta, String... campos) throws IOException {
		StringBuilder s = new StringBuilder();
		// campos alternates name and value; only values are URL-encoded, and an odd count throws.
		for (int i = 0; i < campos.length; i += 2)
			s.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		// Port 8080 is the one ConServidor starts the server on.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + ruta).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(s.toString().getBytes("UTF-8"));
		}
		// An HTTP status of 400 or more makes getInputStream throw.
		return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/**
	 * One server for the whole test run, never stopped.
	 */
	private static HttpServer caido;

	/**
	 * El dominio ("http://127.0.0.1:puerto") de un servidor que a todo responde con una página de error en HTML, no JSON,
	 * como un proxy sin el servidor detrás; se arranca la primera vez y sigue hasta el final de las pruebas.
	 */
	static String paginaDeError() throws IOException {
		if (caido == null) {
			// Port 0 takes any free port; backlog 0 leaves the system default.
			caido = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			caido.createContext("/", ex -> {
				byte[] b = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes("UTF-8");
				ex.sendResponseHeaders(502, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			caido.start();
		}
		return "http://127.0.0.1:" + caido.getAddress().getPort();
	}

	/** Un miembro del club dado de alta en el servidor; devuelve su respuesta de login. */
	static JSONObject miembro(String nick, String pass) throws IOException {
		// The register reply is ignored, so an already registered nick still works as long as the
		// login succeeds.
		post("/club/register", "nick", nick, "mail", nick + "@correo.es", "pass", pass, "id_game", "1");
		return post("/club/login", "nick_email", nick, "pass", pass, "id_game", "1");
	}

	/** Las prefs como las deja V_Principal.respuestaLogin. */
	static void comoMiembro(JSONObject login) {
		// json-simple parses integers as Long, hence the cast.
		prefs().edit().putString("api_key", login.get("api_key").toString()).putString("nombre", login.get("nick").toString())
				.putLong("id_user", (Long) login.get("id_user")).putInt("logged", 1).commit();
	}

	/** uuid de un jugador que con_id_salon sienta en el salón. */
	static String conectaSalon(String nombre, int id_salon, int logged) throws IOException {
		return post("/cinquillo/srv", "service", "con_id_salon", "nombre", nombre, "ima", "2", "puntos", "0",
				"uuid", "", "id_salon", id_salon + "", "logged", logged + "").get("uuid").toString();
	}

	/** Las prefs tal como las deja V_Principal.respuestaConectar (y antes su peticionConectar). */
	static SharedPreferences enSalon(String nombre, int id_salon, int logged) throws IOException {
		SharedPreferences pref = prefs();
		// commit() is synchronous, so an activity built next already reads these values.
		pref.edit().putString("nombre", nombre).putInt("ima", 2).putInt("logged", logged)
				.putString("nombre_salon", "Invitados").putInt("id_salon", id_salon)
				.putString("uuid", conectaSalon(nombre, id_salon, logged)).commit();
		return pref;
	}
}
