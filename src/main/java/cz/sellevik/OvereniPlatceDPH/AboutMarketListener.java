/*
 * Click handler on the about screen that opens the app's store listing by package id. If no
 * installed activity handles the store scheme, it opens a fixed web page instead, and if that also
 * fails it shows a short toast.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class AboutMarketListener implements View.OnClickListener {
        final AboutDialogActivity activity;
        AboutMarketListener(AboutDialogActivity activity){
            this.activity = activity;
        }

        public void onClick(View v) {
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cz.sellevik.OvereniPlatceDPH"));
           	// startActivity throws ActivityNotFoundException when nothing can handle the intent,
           	// and that exception is what sends control to the web fallback.
           	try {
         		activity.startActivity(intent);
         	} catch (ActivityNotFoundException e) {
         		Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
        	   	try {
        	 		activity.startActivity(intent2);
        	 	} catch (ActivityNotFoundException e2) {
        	 		Toast.makeText(activity, R.string.web_not_found_msg, Toast.LENGTH_SHORT).show();
        	 	}
         		
         	}
        }

    }
