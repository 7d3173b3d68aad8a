/*
 * Callback for the end of in-app billing setup: it records in MainActivity.billingEnabled whether
 * setup succeeded, and only on success starts the asynchronous inventory query answered by
 * MainActivity.billingListener.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.util.Log;

import cz.sellevik.OvereniPlatceDPH.billing.IabResult;
import cz.sellevik.OvereniPlatceDPH.billing.SetupListener;

class BillingSetupListener implements SetupListener {
			@Override
			public void onSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					MainActivity.billingEnabled = false;
					Log.e("BOD", "Problem setting up In-app Billing: " + result);
				} else {
					MainActivity.billingEnabled = true;
					Log.e("BOD", "Setup probehl v poradku");
					MainActivity.billingHelper.queryInventoryAsync(MainActivity.billingListener);
				}
			}
		}
