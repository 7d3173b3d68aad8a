/*
 * Decides when to show the dialog that offers ad removal, and builds it. showAdPromptIfDue reads
 * the private apprater preferences and returns at once if dontshowagainAds is set; otherwise it
 * waits one day from the recorded first launch. showAdPrompt keeps the context and dialog in
 * static fields so the three button listeners, which all share the caller's editor, can dismiss
 * the dialog, save the choice and start the purchase.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.sellevik.OvereniPlatceDPH.billing.PurchaseListener;

public class AdRatePrompt {
	private static boolean dismissed = false;
	/**
	 * Reset to false each time the dialog is shown, and set to true by RemoveAdsClickListener when
	 * the purchase button is tapped.
	 */
	static boolean rateClicked = false;
	static Dialog dialog;
	private static long timeUntilPrompt;
	static Context context;
	
	/**
	 * Receives the result of the purchase started from the dialog, and PurchaseResultListener
	 * reads context from this class.
	 */
	static PurchaseListener purchaseListener = new PurchaseResultListener();
	
	
	public static void showAdPromptIfDue(Context context){
				
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagainAds", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();
		
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch_ads", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch_ads", date_firstLaunch);
			editor.putLong("time_until_prompt_ads", 86400000L);
		}
		
		editor.commit();

		// Wait at least n days before opening
		timeUntilPrompt =  prefs.getLong("time_until_prompt_ads", 86400000L);
		editor.commit();
		
		// Example: a first call at time T stores T and 86,400,000 ms (24 hours), so the dialog
		// appears only on a call made at T plus one day or later.
		if (System.currentTimeMillis() >= date_firstLaunch + timeUntilPrompt) {
			showAdPrompt(context, editor, false);
		}
		
		
		}

	public static void showAdPrompt(Context context, final SharedPreferences.Editor editor, boolean hideRemind) {
		rateClicked = false;
		AdRatePrompt.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.remove_ads_layout, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);

		LinearLayout rateButton = (LinearLayout) layout.findViewById(R.id.rate_rate_btn);
		LinearLayout neverButton = (LinearLayout) layout.findViewById(R.id.rate_no_btn);
		LinearLayout laterButton = (LinearLayout) layout.findViewById(R.id.rate_later_btn);
		if (hideRemind){
			laterButton.setVisibility(View.GONE);
		}
		TextView ratetext = (TextView) layout.findViewById(R.id.rate_text);
		rateButton.setOnClickListener(new RemoveAdsClickListener(editor));
		laterButton.setOnClickListener(new RemindLaterAdsListener(editor));
		neverButton.setOnClickListener(new NeverShowAdsListener(editor));
		dialog.show();
	}

	
	
	}
