// Sustituto (stand-in) de la respuesta del servicio de compras.
package com.android.billingclient.api;

public class BillingResult {

	private int codigo;

	BillingResult(int codigo) {
		this.codigo = codigo;
	}

	public int getResponseCode() {
		return codigo;
	}
}
