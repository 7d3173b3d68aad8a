/*
 * Handler for the rate button: it sets dontshowagain so that showRateDialogIfDue stops prompting,
 * opens the app's store page by package id, and dismisses RateDialog.dialog.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class RateNowListener implements View.OnClickListener {
        private final SharedPreferences.Editor editor;
        private final Context context;

        RateNowListener(SharedPreferences.Editor editor, Context context) {
            this.editor = editor;
            this.context = context;
        }

        public void onClick(View v) {
            // The flag is committed before the store opens, so the choice is saved even if the
            // user never comes back.
            editor.putBoolean("dontshowagain", true);
            editor.commit();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cz.sellevik.OvereniPlatceDPH")));
            RateDialog.dialog.dismiss();
        }

    }
