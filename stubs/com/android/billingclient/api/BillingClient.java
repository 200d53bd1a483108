// Sustituto (stand-in) del cliente de compras: siempre responde que el servicio no está disponible,
// así que nunca empieza una compra y la publicidad sigue sin pagar.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

	public static class BillingResponseCode {
		public static final int OK = 0;
		public static final int BILLING_UNAVAILABLE = 3;
	}

	public static class SkuType {
		public static final String INAPP = "inapp";
	}

	public static class Builder {

		public Builder setListener(PurchasesUpdatedListener oyente) {
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient();
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/**
	 * Answers at once, unlike the real client, which connects asynchronously.
	 */
	public void startConnection(BillingClientStateListener oyente) {
		oyente.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
	}

	// No responde nunca.
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener oyente) {
	}

	public BillingResult launchBillingFlow(Activity actividad, BillingFlowParams params) {
		return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
	}
}
