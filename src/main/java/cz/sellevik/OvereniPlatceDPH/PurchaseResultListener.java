/*
 * Receives the outcome of the purchase flow that RemoveAdsClickListener starts. On success for
 * that product it sets is_premium in the default preferences and removes the ad views and the menu
 * item at index 6 from both fragments, the same steps PremiumInventoryListener takes when the
 * product appears in inventory.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.LinearLayout;

import cz.sellevik.OvereniPlatceDPH.billing.BillingVerifier;
import cz.sellevik.OvereniPlatceDPH.billing.IabResult;
import cz.sellevik.OvereniPlatceDPH.billing.PurchaseListener;
import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

class PurchaseResultListener implements PurchaseListener {
		
			@Override
			public void onPurchaseFinished(IabResult result, BillingVerifier info) {
				// A successful result must come with a non-null info, and a purchase of any other
				// product is ignored.
				if (result.isFailure()) {
					// handle error here
					Log.e("BOD", "chyba pri placeni");
				} else if (info.getSku().equals("odstraneni_reklamy_opdph")) {
					Log.d("BOD","zakoupeno!");
					// AdRatePrompt.context is set only when the ad dialog is shown, so this
					// depends on that dialog having been displayed.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AdRatePrompt.context);
					SharedPreferences.Editor editor = prefs.edit();		
					editor.putBoolean("is_premium", true);
					editor.commit();
					
					if (FavoriteFragment.adView != null){
						((LinearLayout) FavoriteFragment.adView.getParent()).removeView(FavoriteFragment.adView);
					}
					if (SearchFragment.adView != null){
						((LinearLayout) SearchFragment.adView.getParent()).removeView(SearchFragment.adView);
					}
					if (SearchFragment.optionsMenu != null){
						SearchFragment.optionsMenu.getItem(6).setEnabled(false);
						SearchFragment.optionsMenu.getItem(6).setVisible(false);
					}
					if (FavoriteFragment.optionsMenu != null){
						FavoriteFragment.optionsMenu.getItem(6).setEnabled(false);
						FavoriteFragment.optionsMenu.getItem(6).setVisible(false);
					}
				}
			}
		}
