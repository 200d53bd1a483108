// Sustituto (stand-in) del oyente de la consulta de productos.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
