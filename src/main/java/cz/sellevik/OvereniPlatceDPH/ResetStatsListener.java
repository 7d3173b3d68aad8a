/*
 * Resets the stored dataDetail and dataIntel traffic totals to zero and sets all three About
 * labels to "0 kB" directly.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Mazani statistiky 
 */
class ResetStatsListener implements View.OnClickListener {
	final AboutDialogActivity activity;

	ResetStatsListener(AboutDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplication());
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("dataDetail", 0);
		edit.putLong("dataIntel", 0);
		// commit writes synchronously, so the values are stored before the labels change.
		edit.commit();
		activity.detailText.setText("0 kB");
		activity.intelText.setText("0 kB");
		activity.allText.setText("0 kB");

	}

}
