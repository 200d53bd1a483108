/*
 * Robolectric tests of V_Salon, with tables prepared on the game server through post() on
 * /cinquillo/srv before the activity is built. enSalon returns the preferences where the activity
 * stores the chosen table id, which the assertions read. The first test runs join, create, server
 * failure and penalty in that order on a single activity; the second fills a table and checks that
 * joining is refused with a toast.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ui.Ayudas.abierta;
import static ui.Ayudas.aviso;
import static ui.Ayudas.conectaSalon;
import static ui.Ayudas.enSalon;
import static ui.Ayudas.espera;
import static ui.Ayudas.paginaDeError;
import static ui.Ayudas.post;
import static ui.Ayudas.pulsa;
import static ui.Ayudas.texto;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import txl.CinquilloCabron.R;
import util.Util;

/**
 * El salón contra el servidor sustituto.
 */
@RunWith(RobolectricTestRunner.class)
public class V_SalonTest extends ConServidor {

	@Test
	public void listaLaMesaDeOtroEntraCreaYPenalizadoNoEntra() throws Exception {
		// Another player creates a table in salon 0; its id is kept to tell joining apart from
		// creating later.
		int idOtra = Integer.parseInt(post("/cinquillo/srv", "service", "crea_mesa", "uuid", conectaSalon("luis", 0, 0),
				"id_salon", "0").get("id_mesa").toString());
		SharedPreferences pref = enSalon("ana", 0, 0);
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		assertEquals("Invitados", texto(salon.findViewById(R.id.tsalon)));
		ListView lista = salon.findViewById(R.id.listaMesas);
		espera(() -> lista.getAdapter() != null);
		// The last row is taken to be the table just created.
		int ultima = lista.getAdapter().getCount() - 1;
		View fila = lista.getAdapter().getView(ultima, null, lista);
		assertEquals("luis", texto(fila.findViewById(R.id.tjug0)));

		lista.performItemClick(fila, ultima, 0);
		abierta(salon, V_Mesa.class);
		// Tapping the row joins the other player's table, so the stored id matches it.
		assertEquals(idOtra, pref.getInt("id_mesa", 0));

		pulsa(salon.findViewById(R.id.bcrear));
		abierta(salon, V_Mesa.class);
		// Creating a table gives a different id from the joined one.
		assertNotEquals(idOtra, pref.getInt("id_mesa", 0));

		// una página de error en lugar de JSON: el servidor no responde
		String dominio = V_Salon.DOMINIO;
		// Swapped only for the next press and restored before the assertions.
		V_Salon.DOMINIO = paginaDeError();
		pulsa(salon.findViewById(R.id.bcrear));
		espera(() -> ShadowToast.getLatestToast() != null);
		V_Salon.DOMINIO = dominio;
		assertEquals(salon.getString(R.string.m_servidor_off), aviso());
		// A failed request starts no activity.
		assertNull(shadowOf(salon).getNextStartedActivity());

		Util util = new Util(salon);
		util.penaliza(pref);
		// The ban time is moved 30 seconds back, leaving 270 of the 300 seconds, which the message
		// shows as 4 minutes.
		pref.edit().putString("time_banned", (Long.valueOf(Util.getTimestamp()) - 30) + "").commit();
		pulsa(salon.findViewById(R.id.bcrear));
		// A penalized player cannot create a table, and no request result starts V_Mesa.
		assertNull(shadowOf(salon).getNextStartedActivity());
		assertEquals(String.format(salon.getString(R.string.m_penalizado), 4), aviso());
	}

	@Test
	public void mesaLlenaDeHumanosSeAvisa() throws Exception {
		String idMesa = post("/cinquillo/srv", "service", "crea_mesa", "uuid", conectaSalon("luis", 0, 0),
				"id_salon", "0").get("id_mesa").toString();
		// Three more players join, so the table holds four people and is full.
		for (String otro : new String[] {"eva", "raul", "sara"})
			post("/cinquillo/srv", "service", "con_mesa", "uuid", conectaSalon(otro, 0, 0), "id_salon", "0", "id_mesa", idMesa);
		enSalon("ana", 0, 0);
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		ListView lista = salon.findViewById(R.id.listaMesas);
		espera(() -> lista.getAdapter() != null);
		// A null view is passed; only the position of the last row matters to the listener.
		lista.performItemClick(null, lista.getAdapter().getCount() - 1, 0);
		espera(() -> ShadowToast.getLatestToast() != null);
		assertEquals(salon.getString(R.string.m_mesa_llena), aviso());
		assertNull(shadowOf(salon).getNextStartedActivity());
	}
}
