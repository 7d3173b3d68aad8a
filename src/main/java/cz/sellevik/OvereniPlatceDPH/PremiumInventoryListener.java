/*
 * Handles the inventory query started after billing setup. When the product bought through
 * RemoveAdsClickListener is among the user's purchases, it stores that purchase in
 * MainActivity.billingVerifier and sets is_premium in the default preferences. It then removes the
 * ad views and the menu item at index 6 from both fragments.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.WazaBe.HoloEverywhere.widget.LinearLayout;

import cz.sellevik.OvereniPlatceDPH.billing.BillingListener;
import cz.sellevik.OvereniPlatceDPH.billing.BillingVerifier;
import cz.sellevik.OvereniPlatceDPH.billing.IabResult;
import cz.sellevik.OvereniPlatceDPH.billing.Inventory;
import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

class PremiumInventoryListener implements BillingListener {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isFailure()) {
					// handle error here
					Log.e("BOD", "nebylo mozne zjistit co ma uzivatel zakoupeno");
				} else {
					BillingVerifier premiumPurhcase = inventory.getPurchase("odstraneni_reklamy_opdph");
					// A null purchase leaves the preferences, ad views and menus untouched.
					if (premiumPurhcase != null) {
						MainActivity.billingVerifier = premiumPurhcase;
						Log.e("BOD", "state: " + premiumPurhcase.getState());
						
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
						SharedPreferences.Editor editor = prefs.edit();		
						editor.putBoolean("is_premium", true);
						editor.commit();
												
						// Each ad view is detached from its parent rather than hidden, and the
						// cast requires that parent to be the HoloEverywhere LinearLayout.
						if (FavoriteFragment.adView != null){
							((LinearLayout) FavoriteFragment.adView.getParent()).removeView(FavoriteFragment.adView);
						}
						if (SearchFragment.adView != null){
							((LinearLayout) SearchFragment.adView.getParent()).removeView(SearchFragment.adView);
						}
						// The menus are static and stay null until they are created. Index 6 must
						// exist in each menu, or getItem throws.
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
		}
