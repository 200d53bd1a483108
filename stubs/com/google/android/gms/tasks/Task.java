// Sustituto (stand-in) de la tarea de los servicios de Google: ya terminada, con su resultado o su fallo.
package com.google.android.gms.tasks;

public class Task<T> {

	private T resultado;
	private Exception fallo;

	public Task(T resultado, Exception fallo) {
		this.resultado = resultado;
		this.fallo = fallo;
	}

	public <X extends Throwable> T getResult(Class<X> tipo) throws X {
		// A failure of another type throws ClassCastException here, while Play Services wraps it
		// in RuntimeExecutionException.
		if (fallo != null)
			throw tipo.cast(fallo);
		return resultado;
	}
}
