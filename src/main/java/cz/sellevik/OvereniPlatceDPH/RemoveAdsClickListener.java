/*
 * Handler for the ad dialog's purchase button: it sets rateClicked and stops future ad prompts. It
 * then starts the in-app purchase through MainActivity.billingHelper, with
 * AdRatePrompt.purchaseListener receiving the result, and dismisses the dialog.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

class RemoveAdsClickListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;

        RemoveAdsClickListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void onClick(View v) {
        	AdRatePrompt.rateClicked = true;
            editor.putBoolean("dontshowagainAds", true);
            editor.commit();
           Log.d("BOD","odstranit reklamu");
           // AdRatePrompt.context must be an Activity, because the purchase flow is launched from
           // it.
           MainActivity.billingHelper.launchPurchaseFlow((Activity) AdRatePrompt.context, "odstraneni_reklamy_opdph", 11243,
                   AdRatePrompt.purchaseListener, "");
            AdRatePrompt.dialog.dismiss();
        }

    }
