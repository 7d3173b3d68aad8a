/*
 * Decides when to ask the user to rate the app, and builds that dialog. Unless dontshowagain is
 * set, showRateDialogIfDue counts launches in the private apprater preferences. It shows the
 * dialog after 100 launches, or once seven days have passed since the recorded first launch. The
 * three button listeners share the caller's editor and the static dialog field, and they either
 * stop future prompts or restart both triggers.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

public class RateDialog {
	static Dialog dialog;
	private static long timeUntilPrompt;
	
	public static void showRateDialogIfDue(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
			editor.putLong("time_until_prompt", 604800000L);
		}
		editor.commit();

		// Wait at least n days before opening
		timeUntilPrompt =  prefs.getLong("time_until_prompt", 604800000L);
		editor.commit();
		
		// Example: a first call at time T stores T and 604,800,000 ms (seven days), and a call at
		// T plus eight days shows the dialog even if launch_count is only 3.
		if (launch_count >= 100) {
			showRateDialog(context, editor);
		}
		
		else if (System.currentTimeMillis() >= date_firstLaunch + timeUntilPrompt) {
			showRateDialog(context, editor);
		}
		
		}

	public static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.rate_layout, null);
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);

		LinearLayout rateButton = (LinearLayout) layout.findViewById(R.id.rate_rate_btn);
		LinearLayout neverButton = (LinearLayout) layout.findViewById(R.id.rate_no_btn);
		LinearLayout laterButton = (LinearLayout) layout.findViewById(R.id.rate_later_btn);
		
		rateButton.setOnClickListener(new RateNowListener(editor, context));
		laterButton.setOnClickListener(new RemindLaterRateListener(editor));
		neverButton.setOnClickListener(new NeverShowRateListener(editor));
		
		dialog.show();
	}
	
	
}
