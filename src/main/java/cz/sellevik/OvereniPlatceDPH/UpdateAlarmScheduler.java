/*
 * Schedules, cancels and reschedules a repeating wake-up alarm that broadcasts to UpdateReciever.
 * Scheduling reads autoRefreshTimePref from the default preferences as a number of days.
 * Cancelling works because it builds an Intent with the same action, data and component and uses
 * the same request code, so the PendingIntent matches the scheduled one.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class UpdateAlarmScheduler {
	
	public static void scheduleUpdates(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Example: the stored string "3" gives an interval of 3 days, and a non-numeric string
		// makes parseLong throw NumberFormatException.
		long interval = Long.parseLong(prefs.getString("autoRefreshTimePref", "1"));
		Log.e("interval", interval + "");
	
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("cz.sellevik.SPDPH.UPDATE_ALARM_ACTION", Uri.parse("update"), context, UpdateReciever.class);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
		// The first broadcast fires one second from now, and later ones follow every interval
		// days.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000, AlarmManager.INTERVAL_DAY * interval, pending);
		
	}
	
	public static void rescheduleUpdates(Context context){
		cancelUpdates(context);
		scheduleUpdates(context);
	}
	
	public static void cancelUpdates(Context context){
		// Get the AlarmManager Service
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // Create an Intent to broadcast to the UpdateReciever
        Intent alarmIntent = new Intent("cz.sellevik.SPDPH.UPDATE_ALARM_ACTION", Uri.parse("update"), context, UpdateReciever.class);
        
        // Create the PendingIntent matching the scheduled alarm
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        alarmManager.cancel(sender);
	}

}
