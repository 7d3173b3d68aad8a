/*
 * Callback receiving the outcome of a purchase flow and the purchase it produced.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

public interface PurchaseListener {
	void onPurchaseFinished(IabResult result, BillingVerifier info);
}
