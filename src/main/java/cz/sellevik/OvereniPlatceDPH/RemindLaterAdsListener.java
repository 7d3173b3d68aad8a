/*
 * Handler for the ad dialog's later button: it saves the current time as the first-launch time and
 * restores the one-day wait, so showAdPromptIfDue shows the dialog again one day after the tap.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.view.View;

class RemindLaterAdsListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;

        RemindLaterAdsListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void onClick(View v) {
            Long date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch_ads", date_firstLaunch);
			editor.putLong("time_until_prompt_ads", 86400000L);
            editor.commit();
            AdRatePrompt.dialog.dismiss();
        }

    }
