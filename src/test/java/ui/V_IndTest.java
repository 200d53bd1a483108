/*
 * Robolectric tests of the single-player table V_Ind against three bots. Each test writes player
 * prefs, builds the activity and drives it through juegaHasta, which taps cards and the action
 * button on the player's turn and advances the clock on the bots' turns. Meanwhile cuenta reads
 * each seat's remaining cards from what is visible. The tests then check the opening seat, scoring
 * and the result panel, the options dialogs, the back-key menu, adventure levels opened through
 * the V_Niveles map, and the rival avatar popup.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Ayudas.enDialogo;
import static ui.Ayudas.numero;
import static ui.Ayudas.prefs;
import static ui.Ayudas.pulsa;
import static ui.Ayudas.sonidos;
import static ui.Ayudas.texto;
import static ui.Ayudas.vista;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import dto.DTOjug;
import dto.DTOnivel;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import txl.CinquilloCabron.R;
import util.Avatares;

/**
 * La mesa de un jugador contra tres bots, abierta como la abren V_PreInd y V_Niveles.
 */
@RunWith(RobolectricTestRunner.class)
public class V_IndTest {

	private SharedPreferences pref;
	// cartas que le quedan a cada asiento (0 el jugador, 1-3 los bots) en la ultima vuelta vista
	private int[] quedan = new int[4];

	@Before
	public void partidaRapida() throws Exception {
		// Media info must be registered before the activity opens, or MediaPlayer.create returns
		// null for the table's sounds.
		sonidos();
		pref = prefs();
		// Difficulty 1 and aventura 0 make a free game rather than an adventure level; Alba is the
		// name later compared with the speaker line and the result rows.
		pref.edit().putString("nombre_ind", "Alba").putInt("ima_ind", 3).putInt("dificultad", 1).putInt("aventura", 0).commit();
	}

	private static void toca(V_Ind a, View v) {
		long t = SystemClock.uptimeMillis();
		// The event goes to the activity, not the view, at 5 px inside the card's left edge and
		// halfway down, so the activity's own touch handling must pick the card from the
		// coordinates.
		float x = v.getLeft() + 5, y = (v.getTop() + v.getBottom()) / 2f;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs whatever the touch queued, such as raising the card, before the next press.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void cuenta(V_Ind a) {
		// Recomputed from scratch: mano0 to mano9 for the player and atrasXI for bot X + 1, so a
		// hidden slot counts as a card already played.
		quedan = new int[4];
		for (int i = 0; i < 10; i++) {
			quedan[0] += vista(a, "mano" + i).getVisibility() == View.VISIBLE ? 1 : 0;
			for (int x = 0; x < 3; x++)
				quedan[x + 1] += vista(a, "atras" + x + i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
	}

	// En su turno sube cartas hasta que una se puede tirar, o pasa; si no, corre el reloj, hasta que se cumpla hecho
	private void juegaHasta(V_Ind a, BooleanSupplier hecho) {
		Button baccion = (Button) a.findViewById(R.id.baccion);
		// Capped at 600 rounds; when the cap is hit the loop just ends and the caller's assertions
		// decide. quedan is refreshed at the start of each round, before anything is played in it.
		for (int vuelta = 0; vuelta < 600 && !hecho.getAsBoolean(); vuelta++) {
			cuenta(a);
			if (baccion.getVisibility() == View.VISIBLE && baccion.getText().toString().equals("Tirar")) {
				// Slots are tried in order: tap a card, press Tirar, and move to the next slot
				// only while the button is still visible; the button hiding ends the scan.
				for (int i = 0; i < 10 && baccion.getVisibility() == View.VISIBLE; i++) {
					toca(a, vista(a, "mano" + i));
					pulsa(baccion);
				}
			} else if (baccion.getVisibility() == View.VISIBLE) {
				// Any other label on a visible button is pressed as the pass action.
				pulsa(baccion);
			} else {
				// No button means a bot's turn, and a second of clock lets it play.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			}
		}
	}

	private void juegaHastaElResultado(V_Ind a) {
		juegaHasta(a, () -> a.findViewById(R.id.reltermina).getVisibility() == View.VISIBLE);
	}

	@Test
	public void abreElCincoDeOrosYAlFinalGananLosDeMenosCartasConLasDeLosDemas() {
		V_Ind a = Robolectric.buildActivity(V_Ind.class).setup().get();
		// abre quien tiene el cinco de oros
		boolean loTengo = false;
		for (int i = 0; i < 10; i++)
			loTengo |= shadowOf(((ImageView) vista(a, "mano" + i)).getDrawable()).getCreatedFromResId() == R.drawable.carta_5o;
		// The first speaker shown is Alba exactly when one of her ten cards was drawn from
		// carta_5o.
		assertEquals(loTengo, texto(a.findViewById(R.id.tnombrehabla)).equals("Alba"));

		juegaHastaElResultado(a);
		assertEquals(a.getString(R.string.m_seguir_jugando), texto(a.findViewById(R.id.tespera)));
		// Example: with quedan {0, 3, 5, 2}, menos is 0, total 10 and one seat wins, so the top
		// row must show (10 - 0) / 1 = 10 points, the other three seats' cards.
		int menos = 10, ganan = 0, total = 0;
		for (int n : quedan) {
			menos = Math.min(menos, n);
			total += n;
		}
		for (int n : quedan)
			ganan += n == menos ? 1 : 0;
		ListView lista = (ListView) a.findViewById(R.id.listaJugs);
		assertEquals(4, lista.getAdapter().getCount());
		DTOjug primero = (DTOjug) lista.getAdapter().getItem(0);
		assertEquals((total - menos) / ganan, primero.puntos);
		// puntos_ind goes up by one only when the player is among the seats with fewest cards.
		assertEquals(quedan[0] == menos ? 1 : 0, pref.getInt("puntos_ind", 0));

		pulsa(a.findViewById(R.id.bsi));
		assertEquals(View.GONE, a.findViewById(R.id.reltermina).getVisibility());
		assertEquals(View.VISIBLE, vista(a, "mano9").getVisibility());
	}

	// Si la mano acaba en el turno de un bot y se pide otra al ver el resultado, el turno que ese bot
	// dejó pendiente no juega en la nueva: en su primer segundo y medio nadie tira ni pasa el turno
	@Test
	public void otraManoTrasAcabarUnBotNoJuegaElTurnoQueQuedoPendiente() {
		V_Ind a = Robolectric.buildActivity(V_Ind.class).setup().get();
		boolean bot = false;
		// Every new hand is checked, not only the one after a bot's ending; the loop stops once a
		// hand ends with someone other than Alba named, within 30 hands.
		for (int mano = 0; !bot; mano++) {
			assertTrue("en 30 manos ninguna acabó en el turno de un bot", mano < 30);
			juegaHastaElResultado(a);
			bot = !texto(a.findViewById(R.id.tnombrehabla)).equals("Alba");
			pulsa(a.findViewById(R.id.bsi));
			String abre = texto(a.findViewById(R.id.tnombrehabla));
			// After 1.5 s of clock all four seats must still hold ten cards and the opener must
			// not change.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			cuenta(a);
			assertArrayEquals(new int[] {10, 10, 10, 10}, quedan);
			assertEquals(abre, texto(a.findViewById(R.id.tnombrehabla)));
		}
	}

	@Test
	public void opcionesDeLaMesaOrdenVelocidadSonidoColorYReglas() {
		V_Ind a = Robolectric.buildActivity(V_Ind.class).setup().get();
		pulsa(a.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.borden));
		pulsa(enDialogo(R.id.bnumero));
		assertEquals(1, pref.getInt("tipo_orden", 0));
		// After choosing order by number, each card's number must be no lower than the previous
		// slot's.
		for (int i = 1; i < 10; i++)
			assertTrue(numero(vista(a, "mano" + (i - 1))) <= numero(vista(a, "mano" + i)));

		pulsa(a.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.bvelocidad));
		pulsa(enDialogo(R.id.brapido));
		assertEquals(1, pref.getInt("velocidad", 0));
		pulsa(a.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.bsonido));
		pulsa(enDialogo(R.id.bverde));
		// The sound only starts when a card is played, so play goes on until the card player
		// reaches STARTED.
		juegaHasta(a, () -> shadowOf(a.mp_carta).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mp_carta).getState());
		pulsa(a.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.bcolor));
		pulsa(enDialogo(R.id.bazul));
		assertEquals(R.drawable.mesa_azul, shadowOf(((ImageView) a.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		pulsa(a.findViewById(R.id.bajustes));
		pulsa(enDialogo(R.id.breglas));
		assertTrue(texto(enDialogo(R.id.treglas)).contains("cinco de oros"));
	}

	@Test
	public void atrasMuestraElResumenYSalirCierraLaMesa() {
		V_Ind a = Robolectric.buildActivity(V_Ind.class).setup().get();
		// Back is sent as a down and an up event; the summary dialog only appears after the looper
		// runs.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.m_resumen_partida), texto(enDialogo(R.id.ttitulo)));
		ListView menu = (ListView) enDialogo(R.id.listaMenu);
		assertEquals(4, menu.getAdapter().getCount());
		pulsa(enDialogo(R.id.bsalir));
		assertTrue(a.isFinishing());
	}

	// La mesa en aventura se abre desde el mapa de niveles, con el boton de jugar
	private V_Ind aventura(int nivel) {
		pref.edit().putInt("nivel_ind", nivel).putInt("reintentos_ind", 3).commit();
		V_Niveles mapa = Robolectric.buildActivity(V_Niveles.class).setup().get();
		pulsa(mapa.findViewById(R.id.bjugar));
		// The table is built from the intent the map actually started, so it receives whatever
		// extras V_Niveles puts there for adventure play.
		return Robolectric.buildActivity(V_Ind.class, shadowOf(mapa).getNextStartedActivity()).setup().get();
	}

	@Test
	public void enAventuraCerrarPideRendirseYRendirseCuestaUnReintento() {
		V_Ind a = aventura(1);
		pulsa(a.findViewById(R.id.bcerrar));
		pulsa(enDialogo(R.id.bsalir));
		// The first Salir only opens a second confirmation; the retry is spent on the second.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		pulsa(enDialogo(R.id.bsalir));
		assertEquals(2, pref.getInt("reintentos_ind", 0));
		assertTrue(a.isFinishing());
	}

	// El reparto es al azar: se juega la mano del nivel 1 hasta ver subir de nivel y fallarlo
	@Test
	public void aventuraMuestraLasReglasYTrasSusManosSubeDeNivelOQuitaUnReintento() {
		boolean sube = false, falla = false;
		for (int intento = 0; !sube || !falla; intento++) {
			// Up to 30 fresh level-1 tables are played until a pass and a failure have each been
			// seen, each outcome read from the result rows.
			assertTrue("en 30 manos no se vio subir (" + sube + ") y fallar (" + falla + ")", intento < 30);
			V_Ind a = aventura(1);
			assertEquals("Nivel 1", texto(enDialogo(R.id.tsubtitulo)));
			assertTrue(texto(enDialogo(R.id.treglas)).startsWith("Manos: 1\n"));
			juegaHastaElResultado(a);
			assertEquals("1 / 1", texto(enDialogo(R.id.tregla01)));
			assertEquals(a.getString(R.string.m_resumen_nivel) + " 1", texto(a.findViewById(R.id.tresultado)));
			int mios = 0, otros = 0;
			ListView lista = (ListView) a.findViewById(R.id.listaJugs);
			for (int i = 0; i < 4; i++) {
				DTOjug j = (DTOjug) lista.getAdapter().getItem(i);
				if (j.nombre.equals("Alba"))
					mios = j.puntos;
				else
					otros = Math.max(otros, j.puntos);
			}
			// A tie with the best bot counts as passing: the level goes from 1 to 2 and the three
			// retries remain, whereas a failure keeps level 1 and leaves 2.
			if (mios >= otros) {
				sube = true;
				assertEquals(2, pref.getInt("nivel_ind", 0));
				assertEquals(3, pref.getInt("reintentos_ind", 0));
				assertTrue(texto(a.findViewById(R.id.tespera)).startsWith(a.getString(R.string.m_exito_nivel_1)));
			} else {
				falla = true;
				assertEquals(1, pref.getInt("nivel_ind", 0));
				assertEquals(2, pref.getInt("reintentos_ind", 0));
				assertEquals(a.getString(R.string.m_fallo_nivel) + " 1", texto(a.findViewById(R.id.tespera)));
			}
			assertEquals(View.VISIBLE, a.findViewById(R.id.bcontinuar).getVisibility());
			pulsa(a.findViewById(R.id.bcontinuar));
			assertTrue(a.isFinishing());
		}
	}

	// Las reglas del nivel 150 se dejan en una mano sin más requisitos, y se juega hasta superarlo
	@Test
	public void superarElUltimoNivelLoDejaEnElUltimoYElMapaSeAbreEnEl() {
		int intento = 0;
		do {
			assertTrue("en 30 manos no se superó el nivel 150", intento++ < 30);
			V_Ind a = aventura(150);
			// niv is replaced after the table has opened and before any card is played.
			a.niv = new DTOnivel(150, 1, -1, -1, true, false, -1, 2);
			juegaHastaElResultado(a);
		} while (pref.getInt("reintentos_ind", 0) != 3);
		assertEquals(150, pref.getInt("nivel_ind", 0));
		V_Niveles mapa = Robolectric.buildActivity(V_Niveles.class).setup().get();
		assertEquals("Nivel 150", texto(mapa.findViewById(R.id.tnivel)));
	}

	@Test
	public void tocarUnRivalMuestraSuAvatarMientrasSeMantiene() {
		V_Ind a = Robolectric.buildActivity(V_Ind.class).setup().get();
		View bjug1 = a.findViewById(R.id.bjug1);
		long t = SystemClock.uptimeMillis();
		// The press goes to the view directly and is not released, so the popup must be showing
		// while held; the matching ACTION_UP must dismiss it.
		bjug1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		int cara = shadowOf(((ImageView) a.findViewById(R.id.ijug1)).getDrawable()).getCreatedFromResId();
		assertEquals(cara, shadowOf(((ImageView) d.findViewById(R.id.imagenavatar)).getDrawable()).getCreatedFromResId());
		String nombre = texto(d.findViewById(R.id.tnombreavatar));
		assertTrue(Arrays.asList(Avatares.NOMBRE_MUJERES).contains(nombre) || Arrays.asList(Avatares.NOMBRE_HOMBRES).contains(nombre));
		bjug1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(d.isShowing());
	}
}
