/*
 * Click handler on the about screen that opens the web address held in the about_ds_link string
 * resource, or shows a short toast if no activity can view it.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class AboutWebsiteListener implements View.OnClickListener {
        final AboutDialogActivity activity;
        AboutWebsiteListener(AboutDialogActivity activity){
            this.activity = activity;
        }

        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.about_ds_link)));
            // Catching ActivityNotFoundException means a device with no handler for the address
            // gets the toast and the app keeps running.
            try {
        		activity.startActivity(intent);
        	} catch (ActivityNotFoundException e) {
        		Toast.makeText(activity, R.string.web_not_found_msg, Toast.LENGTH_SHORT).show();
        	}
        }

    }
