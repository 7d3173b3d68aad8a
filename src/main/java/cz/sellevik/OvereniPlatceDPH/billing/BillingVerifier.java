/*
 * Pairs an in-app item's sku with its purchase state; Inventory stores these keyed by the sku.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

/**
 * One purchase of an in-app item: its sku and purchase state (0 purchased).
 */
public class BillingVerifier {
	String sku;
	int state;

	public BillingVerifier(String sku, int state) {
		this.sku = sku;
		this.state = state;
	}

	public String getSku() {
		return sku;
	}

	public int getState() {
		return state;
	}
}
