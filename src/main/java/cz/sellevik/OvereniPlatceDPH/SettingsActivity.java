/*
 * Preference screen that keeps the list summaries showing the chosen entry and reacts to changes.
 * Turning auto refresh on or off schedules or cancels updates through UpdateAlarmScheduler, and a
 * new interval reschedules them. A new filter is pushed into FavoriteFragment and the list is
 * refreshed, and a new search setting is reapplied if SearchFragment has an instance. The listener
 * is registered in onResume and removed in onPause, so changes are handled only while this screen
 * is in front.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setTitle(R.string.action_settings);
		// onPostCreate runs before onResume, so the preferences exist when updateSummaries looks
		// them up.
		addPreferencesFromResource(R.xml.preferences);
		
		
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Set up a listener whenever a key changes            
	    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	    updateSummaries();
	}
	
	/**
	 * Each key must name a ListPreference in preferences.xml, or the cast fails. getEntry gives
	 * the human label of the stored value.
	 */
	private void updateSummaries() {
		Preference refreshTimePref = findPreference("autoRefreshTimePref");
		// Set summary to be the user-description for the selected value
		refreshTimePref.setSummary(((ListPreference) refreshTimePref).getEntry());
		
		Preference filterPref = findPreference("filterPref");
		// Set summary to be the user-description for the selected value
		filterPref.setSummary(((ListPreference) filterPref).getEntry());
		
		Preference searchPref = findPreference("searchPref");
		// Set summary to be the user-description for the selected value
		searchPref.setSummary(((ListPreference) searchPref).getEntry());
		
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Unregister the listener whenever a key changes            
	    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("autoRefreshPref")) {
			if (sharedPreferences.getBoolean(key, false)) {
				Log.e("zapnut", "update");
				UpdateAlarmScheduler.scheduleUpdates(this);
			} else {
				Log.e("vypnut", "update");
				UpdateAlarmScheduler.cancelUpdates(this);
			}
		} else if (key.equals("filterPref")) {
			Preference preference = findPreference(key);
			preference.setSummary(((ListPreference) preference).getEntry());
			
			Log.w("zmena", "filtr");
			FavoriteFragment f = FavoriteFragment.getInstance();
			// The filter is stored as a string, so "2" becomes 2 and a missing value becomes 0;
			// non-numeric text throws NumberFormatException.
			f.filter = Integer.parseInt(sharedPreferences.getString(key, "0"));
			f.updateList();
		} else if (key.equals("autoRefreshTimePref")) {
			// Reschedules with the new interval as soon as it is saved, then updates the summary.
			UpdateAlarmScheduler.rescheduleUpdates(this);
			Preference preference = findPreference(key);
			preference.setSummary(((ListPreference) preference).getEntry());
		} else if (key.equals("searchPref")) {
			Preference preference = findPreference(key);
			preference.setSummary(((ListPreference) preference).getEntry());
			
			// The search screen is only updated if its fragment has been created.
			if (SearchFragment.instance != null) {
				Integer.parseInt(sharedPreferences.getString(
						"searchPref", "0"));
				SearchFragment.instance.applySearchPreference();
			}
		}

		return;
	}

	

}
