/*
 * Handler for the rating dialog's later button: it saves the current time, restores the seven-day
 * wait and sets launch_count to zero, so both triggers in showRateDialogIfDue start again from the
 * tap.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.view.View;

class RemindLaterRateListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;

        RemindLaterRateListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void onClick(View v) {
            Long date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
			editor.putLong("time_until_prompt", 604800000L);
			editor.putLong("launch_count", 0);
            editor.commit();
            RateDialog.dialog.dismiss();
        }

    }
