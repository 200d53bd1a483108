// Sustituto (stand-in) de los datos de una compra: no lleva nada.
package com.android.billingclient.api;

public class BillingFlowParams {

	public static class Builder {

		public Builder setSkuDetails(SkuDetails skuDetails) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
