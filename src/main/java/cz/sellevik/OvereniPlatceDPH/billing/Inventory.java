/*
 * Keeps owned purchases in a map keyed by sku; adding a second purchase with the same sku replaces
 * the first, and lookups of unowned skus return null.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchases the user owns, by sku.
 */
public class Inventory {
	Map<String, BillingVerifier> purchases = new HashMap<String, BillingVerifier>();

	/** Returns null when the item is not owned. */
	public BillingVerifier getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(BillingVerifier purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
