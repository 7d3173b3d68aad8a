/*
 * Click handler that closes the about screen by finishing the AboutDialogActivity it was
 * constructed with.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
        final AboutDialogActivity activity;
        AboutCloseListener(AboutDialogActivity activity){
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }

    }
