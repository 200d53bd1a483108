// Sustituto (stand-in) de una compra: el código solo la nombra.
package com.android.billingclient.api;

public class Purchase {
}
