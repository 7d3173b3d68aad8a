/*
 * Hosts two tabs in a ViewPager whose MainPagerAdapter also serves as the tab listener and the
 * page-change listener. It starts in-app billing and the ad prompt only for users without the
 * premium flag, and the rate dialog for everyone. The starting tab is chosen from saved state,
 * then an intent extra, then the data URI, and the tab is saved again in onSaveInstanceState.
 * Static fields share state with other classes: billingHelper receives purchase results, and
 * scrollView, contentLayout and listShown let Back close a detail view and show the list again
 * instead of leaving.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.WazaBe.HoloEverywhere.widget.LinearLayout;
import com.actionbarsherlock.app.ActionBar;

import cz.sellevik.OvereniPlatceDPH.billing.BillingListener;
import cz.sellevik.OvereniPlatceDPH.billing.BillingVerifier;
import cz.sellevik.OvereniPlatceDPH.billing.IabHelper;
import cz.sellevik.fragments.SearchFragment;

public class MainActivity extends SActivity {
	public static ScrollView scrollView;
	public static LinearLayout contentLayout;
	private ActionBar actionBar;

	/**
	 * Created only when setupBilling runs, and set back to null in onDestroy.
	 */
	public static IabHelper billingHelper;
	public static BillingVerifier billingVerifier;
	static Context appContext;
	/**
	 * True while the list is showing; false makes Back collapse the detail view instead of
	 * finishing the activity.
	 */
	public static boolean listShown = true;
	public static boolean billingEnabled = false;
	/**
	 * The listener exists as soon as the class loads, independent of any activity instance.
	 */
	static BillingListener billingListener = new PremiumInventoryListener();

	private ViewPager pager;

	private MainPagerAdapter pagerAdapter;

	@Override
	public com.WazaBe.HoloEverywhere.LayoutInflater getLayoutInflater() {
		return (com.WazaBe.HoloEverywhere.LayoutInflater) getWindow()
				.getLayoutInflater();
	}

	/**
	 * Creates the helper for the given activity and starts setup, which finishes asynchronously;
	 * BillingSetupListener receives the result.
	 */
	public static void setupBilling(Activity activity) {

		String Base64EncodedPublicKey = new String(
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		billingHelper = new IabHelper(activity, Base64EncodedPublicKey);

		// Pro produkcni verzi skonte logovaci akce
		billingHelper.enableDebugLogging(true);

		Log.d("BOD", "Starting setup.");
		billingHelper.startSetup(new BillingSetupListener());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically so other classes can reach this activity as a Context.
		appContext = this;

		setTheme(R.style.Orange1);
		setContentView(R.layout.main_tabs_activity);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		// Defaults to false, so a fresh install sets up billing and may see the ad prompt.
		boolean is_premium = prefs.getBoolean("is_premium", false);
		if (!is_premium) {
			setupBilling(this);
			AdRatePrompt.showAdPromptIfDue(this);
		}

		actionBar = getSupportActionBar();
		pager = (ViewPager) findViewById(R.id.main_pager);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle("");
		actionBar.setIcon(R.drawable.ic_launcher);
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(this);
		View titleLayout = inflater.inflate(
				R.layout.actionbar_title_layout, null);
		TextView title = (TextView) titleLayout
				.findViewById(R.id.actionbar_title);

		actionBar.setCustomView(titleLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ab_bg));
		title.setText(getString(R.string.app_name_long).toUpperCase());
		// The adapter receives the pager and the action bar so it can keep tab selection and page
		// position in step in both directions.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(),
				pager, actionBar);

		ActionBar.Tab tab = actionBar.newTab().setText(R.string.fragment_main)
				.setTabListener(pagerAdapter);

		// Tags equal the tab positions, 0 and 1.
		tab.setTag(0);
		actionBar.addTab(tab);

		ActionBar.Tab tab2 = actionBar.newTab().setText(R.string.fragment_favorite)
				.setTabListener(pagerAdapter);

		tab2.setTag(1);
		actionBar.addTab(tab2);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pagerAdapter);

		// Saved state wins over the intent, so a rotation keeps the tab the user had open.
		if (savedInstanceState != null) {
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt(
					"selected_tab_pos", 0));
		} else {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Extras without a true favoriteFragment flag select no tab explicitly.
				if (extras.getBoolean("favoriteFragment")) {
					actionBar.setSelectedNavigationItem(1);
				}
			} else {

				Uri uri = intent.getData();
				if (uri != null) {

					// Cislo zalozky je v casti URI za schematem
					String position = uri.getSchemeSpecificPart();
					int pos = Integer.parseInt(position);

					actionBar.setSelectedNavigationItem(pos);

				} else {
					actionBar.setSelectedNavigationItem(0);
				}

			}
		}

		RateDialog.showRateDialogIfDue(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key in onCreate, with 0 as the default.
			outState.putInt("selected_tab_pos",
					actionBar.getSelectedNavigationIndex());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BOD", "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);
		// handleActivityResult returns true when the result belongs to a purchase flow; other
		// results go to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("BOD", "onActivityResult handled by IABUtil.");
		}

	}

	/**
	 * Znic Billing helper
	 */

	@Override
	protected void onDestroy() {
		if (billingHelper != null)
			billingHelper.dispose();
		// Set to null after dispose so the static reference does not keep a disposed helper.
		billingHelper = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first hides the detail scroll view, clears the selected company and shows the list.
		// Only a second press, with the list showing, leaves the activity.
		if (!listShown) {
			if (scrollView != null && contentLayout != null) {
				SearchFragment.selectedCompany = null;
				scrollView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
			listShown = true;
		} else {
			super.onBackPressed();
		}
	}
}
