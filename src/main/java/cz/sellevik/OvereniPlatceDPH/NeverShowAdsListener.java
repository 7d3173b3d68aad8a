/*
 * Handler for the ad dialog's never button: it sets dontshowagainAds so that showAdPromptIfDue
 * returns early from then on, then dismisses the static AdRatePrompt.dialog.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.view.View;

class NeverShowAdsListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;

        NeverShowAdsListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void onClick(View v) {
            if (editor != null) {
                editor.putBoolean("dontshowagainAds", true);
                editor.commit();
            }
            AdRatePrompt.dialog.dismiss();
        }

    }
