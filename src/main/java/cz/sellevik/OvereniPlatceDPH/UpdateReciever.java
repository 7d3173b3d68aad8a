/*
 * Loads all saved companies and starts a FavoriteCheckTask over them on each broadcast, unless the
 * Wi-Fi-only setting blocks it.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.sellevik.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Broadcast listening for updates.
 */
public class UpdateReciever extends BroadcastReceiver {

	public UpdateReciever() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<Company> comps = DatabaseHelper.getAllCompanies(context);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// The check runs when Wi-Fi is connected, or when pref_wifi_only is off (the default). It
		// is skipped only when the setting is on and Wi-Fi is down.
		if (mWifi.isConnected() || !sharedPreferences.getBoolean("pref_wifi_only", false)) {
			FavoriteCheckTask task = new FavoriteCheckTask(context, comps);
			task.execute();
			Log.e("spusten", "receiver");
		}
	}

}
