// Sustituto (stand-in) de los datos de un producto: el código solo lo pasa.
package com.android.billingclient.api;

public class SkuDetails {
}
