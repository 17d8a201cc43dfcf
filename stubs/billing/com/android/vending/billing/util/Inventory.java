/*
 * Stand-in for the in-app billing service's inventory (see IabHelper): it holds no purchase.
 */
package com.android.vending.billing.util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
