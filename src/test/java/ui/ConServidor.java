package ui;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import servidor.ServidorJuego;
import util.Util;

/**
 * Las pruebas que hablan con el servidor sustituto: lo arrancan en 127.0.0.1:8080 antes de la clase y lo paran después.
 */
public abstract class ConServidor {

	/**
	 * Static so the class-level setup and teardown share one instance for every test of the
	 * subclass.
	 */
	static ServidorJuego servidor;

	@BeforeClass
	public static void arranca() throws IOException {
		// Fixed port 8080, the one Ayudas.post addresses.
		servidor = ServidorJuego.arranca(8080, Util.VERSION_CODE);
	}

	@AfterClass
	public static void para() {
		servidor.para();
	}
}
