/*
 * Drives the whole app through Robolectric to check the jobs around the searches: which tab
 * MainActivity opens from an intent or saved state, the daily refresh alarm and its broadcast, the
 * settings screen and how its changes reach the running pages, the about dialog with its traffic
 * counters and links, the rate and ad prompts with their timing, and how an owned ad-removal item
 * turns on premium. Each test relies on AppTest's reset, so state left in static fields by one
 * test does not leak into the next; most start MainActivity and then idle the main looper after
 * every action.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import cz.sellevik.OvereniPlatceDPH.billing.IabHelper;
import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppJobsTest extends AppTest {

	/** Gives the device a Wi-Fi adapter, connected or not. */
	static void wifi(boolean connected) {
		// Registers a Wi-Fi NetworkInfo in the shadow ConnectivityManager, which the refresh
		// broadcast reads when the Wi-Fi-only preference is on.
		ConnectivityManager connectivity = (ConnectivityManager) app()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static SharedPreferences rater() {
		// Preferences file the rate and ad prompts use for the launch count, first-launch dates
		// and the do-not-show flags.
		return app().getSharedPreferences("apprater", 0);
	}

	/**
	 * Builds MainActivity with the intent, and with the saved state when one is given, and returns
	 * the tab the action bar selected.
	 */
	int startTab(Intent intent, Bundle saved) {
		// setup(saved) restores from the bundle, so a saved tab position is applied on top of
		// whatever the intent asks.
		activity = saved == null ? Robolectric.buildActivity(MainActivity.class, intent).setup().get()
				: Robolectric.buildActivity(MainActivity.class, intent).setup(saved).get();
		return activity.getSupportActionBar().getSelectedNavigationIndex();
	}

	@Test
	public void theStartShowsTheTitleAndTwoTabsInStepWithThePager() {
		Bundle saved = new Bundle();
		saved.putInt("selected_tab_pos", 1);
		// A saved selected_tab_pos of 1 wins over a tab:0 data URI.
		assertEquals(1, startTab(new Intent(Intent.ACTION_MAIN, Uri.parse("tab:0")), saved));
		// The favoriteFragment extra alone opens the second tab.
		assertEquals(1, startTab(new Intent().putExtra("favoriteFragment", true), null));
		// A VIEW intent with data tab:1 selects tab 1.
		assertEquals(1, startTab(new Intent(Intent.ACTION_VIEW, Uri.parse("tab:1")), null));
		// A plain MAIN intent with no extra and no saved state starts on the search tab.
		assertEquals(0, startTab(new Intent(Intent.ACTION_MAIN), null));
		touch(view(R.id.icoBtn));
		// recreate() puts the activity through a save and restore cycle, so the checks below hold
		// after a configuration change.
		activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();

		ActionBar bar = activity.getSupportActionBar();
		assertEquals("OVĚŘENÍ PLÁTCE DPH", text(R.id.actionbar_title));
		assertEquals(2, bar.getTabCount());
		assertEquals(string(R.string.fragment_main), bar.getTabAt(0).getText());
		assertEquals(string(R.string.fragment_favorite), bar.getTabAt(1).getText());
		ViewPager pager = view(R.id.main_pager);
		touch(inSearch(R.id.searchEdit));
		// Changing the pager moves the action bar tab and changing the tab moves the pager, so the
		// two stay in step both ways.
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		bar.setSelectedNavigationItem(0);
		assertEquals(0, pager.getCurrentItem());
		// The help layout shown by touching the search field stays visible after the tab switch
		// back.
		assertEquals(View.VISIBLE, inSearch(R.id.dicHelpLayout).getVisibility());
		assertTrue(FavoriteFragment.instance.isAdded());
	}

	@Test
	public void theAutomaticRefreshSchedulesTheAlarmWhoseBroadcastRefreshes() throws Exception {
		// Stores one favourite so the broadcast fired later has a company to refresh.
		FavoritesJobsTest.favourite("27100011");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app()
				.getSystemService(Context.ALARM_SERVICE));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference("autoRefreshPref")).setChecked(true);
		// Turning auto refresh on schedules a single repeating alarm whose interval is one day,
		// 86400000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(86400000L, alarms.peekNextScheduledAlarm().interval);
		((ListPreference) settings.findPreference("autoRefreshTimePref")).setValue("3");
		// Choosing value 3 replaces the alarm rather than adding one: 3 × 86400000 = 259200000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(3 * 86400000L, alarms.peekNextScheduledAlarm().interval);
		((CheckBoxPreference) settings.findPreference("autoRefreshPref")).setChecked(false);
		// Turning auto refresh off cancels the alarm.
		assertEquals(0, alarms.getScheduledAlarms().size());

		((CheckBoxPreference) settings.findPreference("autoRefreshPref")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("pref_wifi_only")).setChecked(true);
		// With Wi-Fi-only on and Wi-Fi disconnected, firing the alarm's PendingIntent skips the
		// refresh, so no refreshDate is stored.
		wifi(false);
		alarms.peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals("", prefs().getString("refreshDate", ""));
		// Once Wi-Fi is connected the same broadcast refreshes, toasts and stores a refresh date.
		wifi(true);
		alarms.peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals(string(R.string.toast_refreshed), toast());
		assertNotEquals("", prefs().getString("refreshDate", ""));
	}

	@Test
	public void theSettingsHoldEveryKeyKeepSummariesAndPushChanges() {
		start();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Every key the app reads must exist on the settings screen, otherwise findPreference
		// returns null and the loop names the missing key.
		for (String key : new String[] { "searchPref", "filterPref", "autoRefreshPref", "autoRefreshTimePref",
				"showNotifPref", "showNotiIsirfPref", "searchIntel", "pref_wifi_only" }) {
			assertTrue(key, settings.findPreference(key) != null);
		}
		ListPreference search = (ListPreference) settings.findPreference("searchPref");
		// A list preference shows its chosen entry as the summary, starting from the default
		// entry.
		assertEquals("Podle názvu", search.getSummary());
		search.setValue("1");
		assertEquals("Podle IČO", search.getSummary());
		// The new search mode reaches the running search page's hint at once, without a restart.
		assertEquals(string(R.string.pref_search_b), ((EditText) inSearch(R.id.searchEdit)).getHint());
		ListPreference filter = (ListPreference) settings.findPreference("filterPref");
		filter.setValue("2");
		assertEquals("Nespolehlivé", filter.getSummary());
		// Filter value 2 is pushed into the favourites page's filter field.
		assertEquals(2, FavoriteFragment.instance.filter);
		assertEquals("Každý den", settings.findPreference("autoRefreshTimePref").getSummary());
	}

	@Test
	public void theAboutDialogCountsTrafficResetsAndLinks() {
		start();
		// A search first, so the traffic counters hold a non-zero value.
		search(R.id.nameBtn, "Stavby");
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutDialogActivity.class.getName(), about.getComponent().getClassName());
		AboutDialogActivity dialog = Robolectric.buildActivity(AboutDialogActivity.class, about).setup().get();
		assertEquals("Verze 1.0", ((TextView) dialog.findViewById(R.id.about_version)).getText().toString());
		String detail = ((TextView) dialog.findViewById(R.id.textDetail)).getText().toString();
		// Traffic is shown as a whole positive number of kilobytes.
		assertTrue(detail, detail.matches("[1-9]\\d* kB"));
		// After a single search the detail and total counters are equal.
		assertEquals(detail, ((TextView) dialog.findViewById(R.id.textAll)).getText().toString());

		// Reset zeroes the detail counter both on screen and in the dataDetail preference.
		dialog.findViewById(R.id.resetBtn).performClick();
		assertEquals("0 kB", ((TextView) dialog.findViewById(R.id.textDetail)).getText().toString());
		assertEquals(0, prefs().getLong("dataDetail", -1));

		dialog.findViewById(R.id.about_logo).performClick();
		assertEquals(string(R.string.about_ds_link), shadowOf(dialog).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.about_rate_btn).performClick();
		assertEquals("market://details?id=cz.sellevik.OvereniPlatceDPH",
				shadowOf(dialog).getNextStartedActivity().getDataString());
		// checkActivities(true) makes startActivity fail when no activity resolves the intent, so
		// the next rate click takes the not-found toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.about_rate_btn).performClick();
		assertEquals(string(R.string.web_not_found_msg), toast());
		dialog.findViewById(R.id.about_ok_btn).performClick();
		assertTrue(dialog.isFinishing());
	}

	/** Each shown button of a prompt has room for its whole label on one line. */
	static void assertWholeLabels(Dialog prompt) {
		// Idles first so the dialog has been laid out and widths are real.
		idle();
		for (int id : new int[] { R.id.rate_rate_btn, R.id.rate_later_btn, R.id.rate_no_btn }) {
			ViewGroup button = (ViewGroup) prompt.findViewById(id);
			TextView label = (TextView) button.getChildAt(0);
			// Hidden buttons have no width, so only shown ones are measured; the label's text
			// width must fit in the button's width less its left and right padding.
			if (button.isShown()) {
				assertTrue(label.getText().toString(), label.getPaint().measureText(label.getText().toString())
						<= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
			}
		}
	}

	/**
	 * NATIVE graphics mode gives real layout and text measurement, which assertWholeLabels needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRatePromptIsDueAfterAHundredLaunchesOrAWeek() {
		// From 98 launches the first start makes 99 and shows nothing; the second makes 100 and
		// shows the prompt.
		rater().edit().putLong("launch_count", 98).commit();
		start();
		assertFalse(RateDialog.dialog != null && RateDialog.dialog.isShowing());
		start();
		assertTrue(RateDialog.dialog.isShowing());
		assertWholeLabels(RateDialog.dialog);
		assertEquals(Color.WHITE, ((TextView) RateDialog.dialog.findViewById(R.id.rate_text)).getCurrentTextColor());
		// Later resets the launch count to 0 and closes the prompt.
		RateDialog.dialog.findViewById(R.id.rate_later_btn).performClick();
		assertEquals(0, rater().getLong("launch_count", -1));
		assertFalse(RateDialog.dialog.isShowing());

		// A first launch eight days ago makes the prompt due by time alone; RulesTest shows six
		// days is too early.
		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 8 * 86400000L).commit();
		start();
		RateDialog.dialog.findViewById(R.id.rate_rate_btn).performClick();
		assertEquals("market://details?id=cz.sellevik.OvereniPlatceDPH",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Rating opens the store page and sets dontshowagain so the prompt stays away.
		assertTrue(rater().getBoolean("dontshowagain", false));

		// The flag is cleared so the prompt appears again for the No button.
		rater().edit().putBoolean("dontshowagain", false).commit();
		start();
		RateDialog.dialog.findViewById(R.id.rate_no_btn).performClick();
		assertTrue(rater().getBoolean("dontshowagain", false));
		// Clearing the static field shows that, with dontshowagain set, the next start builds no
		// dialog at all.
		RateDialog.dialog = null;
		start();
		assertNull(RateDialog.dialog);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAdPromptOffersAPurchaseThatUnpaidChangesNothingButThePrompt() {
		// A first ad launch two days ago is past the ad prompt's delay, so the next start shows
		// it.
		rater().edit().putLong("date_firstlaunch_ads", System.currentTimeMillis() - 2 * 86400000L).commit();
		start();
		Dialog prompt = AdRatePrompt.dialog;
		assertTrue(prompt.isShowing());
		assertWholeLabels(prompt);
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.rate_later_btn).getVisibility());
		// Buy with no purchase made closes the prompt and sets dontshowagainAds, while is_premium
		// stays false and the ad stays visible.
		prompt.findViewById(R.id.rate_rate_btn).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(prefs().getBoolean("is_premium", false));
		assertTrue(rater().getBoolean("dontshowagainAds", false));
		assertEquals(View.VISIBLE, SearchFragment.adView.getVisibility());
		start();
		// With the flag set the next start builds no new dialog, so the static field still holds
		// the old one.
		assertTrue(AdRatePrompt.dialog == prompt);

		rater().edit().putBoolean("dontshowagainAds", false).commit();
		// Opened from the menu the prompt hides its Later button, leaving the buy and No choices.
		shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
		assertTrue(AdRatePrompt.dialog.isShowing());
		assertEquals(View.GONE, AdRatePrompt.dialog.findViewById(R.id.rate_later_btn).getVisibility());
		assertWholeLabels(AdRatePrompt.dialog);
		AdRatePrompt.dialog.findViewById(R.id.rate_no_btn).performClick();
		assertFalse(AdRatePrompt.dialog.isShowing());
		assertTrue(rater().getBoolean("dontshowagainAds", false));
	}

	@Test
	public void anOwnedAdRemovalStoresPremiumRemovesTheAdsAndHidesItsMenuItem() {
		// Marks the ad-removal sku as owned before start, so the inventory query at startup
		// reports it.
		IabHelper.ownForTest("odstraneni_reklamy_opdph");
		start();
		assertTrue(prefs().getBoolean("is_premium", false));
		assertFalse(SearchFragment.adView.isShown());
		assertFalse(FavoriteFragment.adView.isShown());
		// Rebuilds the options menu so item visibility follows the stored is_premium.
		activity.invalidateOptionsMenu();
		idle();
		// Item 6 is checked by position, and the next line pins that position to the remove-ads
		// entry.
		assertFalse(SearchFragment.optionsMenu.getItem(6).isVisible());
		assertEquals(R.id.menu_remove_ads, SearchFragment.optionsMenu.getItem(6).getItemId());
	}
}
