/*
 * Unit tests for the card model Cartas: a random deal, who opens, which cards may be thrown, how a
 * suit row widens, blocked cards, and the winner, tie and points. Tests either deal at random or
 * write hands and table rows straight into the public arrays imanos and juego.
 */
package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Reglas de log.Cartas sobre las que descansan las partidas individual y multijugador.
 */
public class CartasTest {

	private Cartas repartidas() {
		Cartas c = new Cartas();
		c.iniciaCartasInd();
		c.barajaCartasInd();
		c.reparteCartas();
		return c;
	}

	private Cartas conJuego(String... jugadas) {
		Cartas c = new Cartas();
		// Setting both ends to -1 closes all four suits before the given plays are applied in
		// order.
		for (int i = 0; i < 4; i++)
			c.juego[i][0] = c.juego[i][1] = -1;
		for (String j : jugadas)
			c.actualizaJuegoInd(j);
		return c;
	}

	@Test
	public void repartoDaCuarentaCartasDistintasDiezPorJugador() {
		Cartas c = repartidas();
		Set<String> vistas = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			assertEquals(10, c.numeroCartasInd(i));
			for (int j = 0; j < 10; j++)
				vistas.add(c.imanos[i][j]);
		}
		// Forty distinct strings over four hands of ten means no card was dealt twice.
		assertEquals(40, vistas.size());
	}

	@Test
	public void empiezaQuienTieneElCincoDeOros() {
		Cartas c = repartidas();
		int quien = c.quienEmpiezaInd();
		assertTrue(c.posicionCincoOrosInd(c.imanos[quien]) != -1);
	}

	@Test
	public void cartasQueSePuedenTirar() {
		// una partida nueva empieza con los palos sin abrir: solo el cinco de oros
		assertFalse(new Cartas().puedeTirarCartaInd(0, "5e"));
		Cartas c = conJuego();
		assertTrue(c.puedeTirarCartaInd(0, "5o"));
		assertFalse(c.puedeTirarCartaInd(0, "5e"));
		assertFalse(c.puedeTirarCartaInd(0, "6o"));

		c = conJuego("5o");
		assertTrue(c.puedeTirarCartaInd(0, "5e"));
		assertFalse(c.puedeTirarCartaInd(0, "6e"));
		assertTrue(c.puedeTirarCartaInd(0, "6o"));
		// se puede saltar por delante de la fila: un 7 sobre un 5 solo
		assertTrue(c.puedeTirarCartaInd(0, "7o"));
		assertTrue(c.puedeTirarCartaInd(0, "2o"));

		// With 5o, 7o and 2o down, the gaps at 6 and 4 are closed, while 10 and 1, past the ends,
		// stay playable.
		c = conJuego("5o", "7o", "2o");
		assertFalse(c.puedeTirarCartaInd(0, "6o"));
		assertFalse(c.puedeTirarCartaInd(0, "4o"));
		assertTrue(c.puedeTirarCartaInd(0, "10o"));
		assertTrue(c.puedeTirarCartaInd(0, "1o"));
	}

	@Test
	public void elJuegoSeAbreEnElCincoYSeEnsancha() {
		Cartas c = conJuego("5b");
		assertEquals(4, c.juego[2][0]);
		assertEquals(4, c.juego[2][1]);
		c.actualizaJuegoInd("11b");
		c.actualizaJuegoInd("3b");
		// Opening with 5b set both ends of row 2 to 4; after 11b and 3b they are 2 and 8.
		assertEquals(2, c.juego[2][0]);
		assertEquals(8, c.juego[2][1]);
		assertEquals(-1, c.juego[0][0]);
	}

	@Test
	public void elSaltoBloqueaLasCartasQueDejaAtras() {
		Cartas c = conJuego("5o", "7o");
		c.iniciaCartasInd();
		c.imanos[1] = new String[] {"6o", "4o", "3e", "-", "-", "-", "-", "-", "-", "-"};
		for (int i = 0; i < 4; i += 2)
			c.imanos[i] = new String[] {"-", "-", "-", "-", "-", "-", "-", "-", "-", "-"};
		// Seat 3 shares seat 0's array, and the loop emptied seats 0 and 2, so only seat 1 holds
		// cards.
		c.imanos[3] = c.imanos[0];
		c.actualizaBloqueadas();
		assertTrue(c.bloq[1][5]);
		assertFalse(c.bloq[1][3]);
		assertFalse(c.bloq[0][2]);
	}

	@Test
	public void ganadorEmpateYPuntos() {
		Cartas c = new Cartas();
		c.iniciaCartasInd();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 10; j++)
				c.imanos[i][j] = j < i + 1 ? "1e" : "-";
		assertEquals(1, c.menosCartas());
		assertTrue(c.ganaPartida(0));
		assertFalse(c.hayEmpate());
		assertEquals(2 + 3 + 4, c.puntosGanaInd(0));

		// Seat 1 drops to one card as well, which makes a two-way tie.
		c.imanos[1][1] = "-";
		assertTrue(c.hayEmpate());
		assertEquals(2, c.cuantosGanan());
	}
}
