/*
 * Callback receiving the outcome of an inventory query together with the owned purchases.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

public interface BillingListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
