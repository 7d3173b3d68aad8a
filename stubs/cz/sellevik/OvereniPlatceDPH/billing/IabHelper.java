/*
 * Stand-in for Google Play in-app billing (IabHelper), which is not rebuilt here. It answers as
 * for an unpaid user: setup succeeds, the inventory owns nothing and every purchase fails. Only a
 * test's own call to ownForTest makes the inventory report an item as owned.
 */
package cz.sellevik.OvereniPlatceDPH.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	private static String ownedSku;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: reports the item as owned from the next inventory query on (null: none). */
	public static void ownForTest(String sku) {
		ownedSku = sku;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(final BillingListener listener) {
		final Inventory inventory = new Inventory();
		if (ownedSku != null) {
			inventory.addPurchase(new BillingVerifier(ownedSku, 0));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseListener listener, String extraData) {
		// Fails at once with code 3. IabHelper instead starts the Play purchase screen and reports
		// the result through handleActivityResult.
		listener.onPurchaseFinished(new IabResult(3, "Billing unavailable."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here. IabHelper returns true for its own purchase flow's request code.
		return false;
	}

	public void dispose() {
	}
}
