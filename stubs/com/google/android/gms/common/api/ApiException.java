// Sustituto (stand-in) del fallo de los servicios de Google (aquí, un inicio de sesión cancelado).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

	private int codigo;

	public ApiException(int codigo) {
		this.codigo = codigo;
	}

	public int getStatusCode() {
		return codigo;
	}
}
