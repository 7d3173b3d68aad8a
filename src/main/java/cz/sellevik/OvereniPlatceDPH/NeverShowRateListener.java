/*
 * Handler for the rating dialog's never button: it sets dontshowagain so that showRateDialogIfDue
 * returns early from then on, then dismisses the static RateDialog.dialog.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.view.View;

class NeverShowRateListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;

        NeverShowRateListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void onClick(View v) {
            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
            RateDialog.dialog.dismiss();
        }

    }
