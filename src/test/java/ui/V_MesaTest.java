/*
 * Robolectric tests of the multiplayer table V_Mesa against the substitute server that ConServidor
 * runs on port 8080. creaMesa seats a player in a salon through the server, opens V_Salon and
 * builds the V_Mesa it starts; juega then plays the player's own turns while espera advances the
 * clock so server replies arrive. Other players and lookups use direct POSTs.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ui.Ayudas.abierta;
import static ui.Ayudas.aviso;
import static ui.Ayudas.comoMiembro;
import static ui.Ayudas.conectaSalon;
import static ui.Ayudas.enDialogo;
import static ui.Ayudas.enSalon;
import static ui.Ayudas.espera;
import static ui.Ayudas.miembro;
import static ui.Ayudas.numero;
import static ui.Ayudas.paginaDeError;
import static ui.Ayudas.post;
import static ui.Ayudas.pulsa;
import static ui.Ayudas.sonidos;
import static ui.Ayudas.texto;
import static ui.Ayudas.vista;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import txl.CinquilloCabron.R;
import util.Util;

/**
 * La mesa multijugador, abierta desde el salón contra el servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
public class V_MesaTest extends ConServidor {

	private SharedPreferences pref;
	private V_Mesa mesa;

	/** Desde el salón se crea una mesa y se abre la V_Mesa que el salón lanza. */
	private void creaMesa(String nombre, int id_salon, int logged) throws Exception {
		// Sounds go first, since their media info is cleared between tests.
		sonidos();
		pref = enSalon(nombre, id_salon, logged);
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		pulsa(salon.findViewById(R.id.bcrear));
		// abierta waits for the salon's next started activity and checks it is V_Mesa; building
		// from that intent passes the salon's extras on.
		mesa = Robolectric.buildActivity(V_Mesa.class, abierta(salon, V_Mesa.class)).setup().get();
	}

	private boolean visible(int id) {
		return mesa.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Los números de las cartas de la mano, en el orden en que se ven. */
	private List<Integer> mano() {
		List<Integer> cartas = new ArrayList<>();
		for (int i = 0; i < 10 && vista(mesa, "mano" + i).getVisibility() == View.VISIBLE; i++)
			cartas.add(numero(vista(mesa, "mano" + i)));
		return cartas;
	}

	/** Juega los turnos propios (sube una carta que se pueda tirar y la tira, o pasa) hasta que se cumpla la condición. */
	private void juega(BooleanSupplier hecho) throws InterruptedException {
		Button baccion = mesa.findViewById(R.id.baccion);
		while (true) {
			// Waits until either the condition holds or it is the player's turn, shown by the
			// action button.
			espera(() -> hecho.getAsBoolean() || baccion.getVisibility() == View.VISIBLE);
			if (hecho.getAsBoolean())
				return;
			// A label other than Tirar is pressed as is, which passes; if the button is still up
			// afterwards the card scan below runs.
			if (!texto(baccion).equals(mesa.getString(R.string.l_tirar)))
				pulsa(baccion);
			for (int i = 0; baccion.getVisibility() == View.VISIBLE; i++) {
				View carta = vista(mesa, "mano" + i);
				long t = SystemClock.uptimeMillis();
				// The down event goes to the activity's onTouchEvent at 2 px inside the card's
				// top-left corner; the press that follows throws the raised card if it is
				// playable, and the button hiding ends the scan.
				mesa.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, carta.getLeft() + 2, carta.getTop() + 2, 0));
				pulsa(baccion);
			}
		}
	}

	@Test
	public void tiraPasaHastaElFinalVeElResultadoYOtraMano() throws Exception {
		creaMesa("ana", 0, 0);
		// A full hand of ten, then one card fewer, shows the player threw a card before the hand
		// is played out.
		juega(() -> mano().size() == 10);
		int cartas = mano().size();
		juega(() -> mano().size() < cartas);
		juega(() -> visible(R.id.tresultado));
		assertEquals(4, ((ListView) mesa.findViewById(R.id.listaJugs)).getAdapter().getCount());
		assertEquals(mesa.getString(R.string.l_gana), texto(mesa.findViewById(R.id.tinfohabla)));
		pulsa(mesa.findViewById(R.id.bsi));
		juega(() -> !visible(R.id.tresultado) && mano().size() == 10);
		assertEquals(mesa.getString(R.string.l_habla), texto(mesa.findViewById(R.id.tinfohabla)));
	}

	@Test
	public void mensajeDelChatSeVeEnLaLista() throws Exception {
		creaMesa("ana", 0, 0);
		ListView chat = mesa.findViewById(R.id.listaChat);
		juega(() -> mesa.findViewById(R.id.bchat).isEnabled() && chat.getAdapter() != null);
		pulsa(mesa.findViewById(R.id.bchat));
		((EditText) enDialogo(R.id.mensaje)).setText("hola mesa");
		pulsa(enDialogo(R.id.baceptar));
		juega(() -> chat.getAdapter().getCount() == 1);
		View fila = chat.getAdapter().getView(0, null, chat);
		assertEquals("ana", texto(fila.findViewById(R.id.tjug)));
		assertEquals("hola mesa", texto(fila.findViewById(R.id.tmensaje)));
	}

	@Test
	public void salirConOtroHumanoSentadoPenaliza() throws Exception {
		creaMesa("ana", 0, 0);
		// A second human, luis, is seated in the salon and joins the same table through con_mesa
		// with the id_mesa the app saved in prefs.
		post("/cinquillo/srv", "service", "con_mesa", "uuid", conectaSalon("luis", 0, 0),
				"id_salon", "0", "id_mesa", pref.getInt("id_mesa", 0) + "");
		juega(() -> mesa.numeroJugadoresReales() == 2);
		pulsa(mesa.findViewById(R.id.bcerrar));
		pulsa(enDialogo(R.id.bsalir));
		// With another human seated, the first Salir shows the penalty notice and the second
		// confirms.
		assertTrue(enDialogo(R.id.tpenalizacion).isShown());
		pulsa(enDialogo(R.id.bsalir));
		espera(() -> mesa.isFinishing());
		assertTrue(new Util(mesa).penalizado(pref));
		JSONObject sala = post("/cinquillo/srv", "service", "mesas_salon", "uuid", pref.getString("uuid", ""), "id_salon", "0");
		Object sentado = null;
		for (Object m : (JSONArray) sala.get("mesas"))
			if (((JSONObject) m).get("id_mesa").toString().equals(pref.getInt("id_mesa", 0) + ""))
				sentado = ((JSONObject) ((JSONArray) ((JSONObject) m).get("jugadores")).get(0)).get("nombre");
		assertEquals("bot", sentado);
	}

	@Test
	public void ordenPorNumeroDesdeLasOpciones() throws Exception {
		creaMesa("ana", 0, 0);
		juega(() -> visible(R.id.tinfohabla) && mano().size() > 0);
		pulsa(mesa.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.borden));
		pulsa(enDialogo(R.id.bnumero));
		assertEquals(1, pref.getInt("tipo_orden", 0));
		List<Integer> mano = mano();
		for (int i = 1; i < mano.size(); i++)
			assertTrue(mano + "", mano.get(i - 1) <= mano.get(i));
	}

	@Test
	public void miembroQueGanaSubePuntosDelMes() throws Exception {
		comoMiembro(miembro("eva", "clave"));
		creaMesa("eva", 1, 1);
		View gana = mesa.findViewById(R.id.tnombrehabla);
		// Up to 40 hands until eva is the name shown with the result; after each lost hand another
		// is requested and the panel must close first.
		for (int manos = 0; ; manos++) {
			assertTrue("ninguna mano ganada", manos < 40);
			juega(() -> visible(R.id.tresultado));
			if (texto(gana).equals("eva"))
				break;
			pulsa(mesa.findViewById(R.id.bsi));
			juega(() -> !visible(R.id.tresultado));
		}
		espera(() -> pref.getLong("points_month", 0) > 0);
		assertEquals(1, pref.getLong("points_month", 0));
	}

	@Test
	public void paginaDeErrorEnLugarDeJsonCuentaComoServidorCaido() throws Exception {
		creaMesa("ana", 0, 0);
		// DOMINIO is switched after the table opened, so its next request gets the HTML 502 page
		// and must be taken as a server that is down.
		V_Mesa.DOMINIO = paginaDeError();
		espera(() -> mesa.isFinishing());
		assertEquals(mesa.getString(R.string.m_servidor_off), aviso());
	}

	@Test
	public void sesionCaducadaCierraLaMesaYVuelveAInvitado() throws Exception {
		pref = enSalon("ana", 0, 0);
		// Opened directly with an unknown uuid and id_mesa 1, the table must close, clear uuid to
		// an empty string and give back a guest name.
		pref.edit().putString("uuid", "caducado").putInt("id_mesa", 1).commit();
		mesa = Robolectric.buildActivity(V_Mesa.class).setup().get();
		espera(() -> mesa.isFinishing());
		assertEquals("", pref.getString("uuid", null));
		assertTrue(pref.getString("nombre", "").startsWith("invitado"));
	}
}
