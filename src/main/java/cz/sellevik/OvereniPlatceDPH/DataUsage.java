package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;

/**
 * Simple class that holds information about application data usage so far
 *
 */
public class DataUsage {

	/**
	 * Adds traffic to current counter
	 * @param context
	 * @param trafficSize traffic size in bytes, stored in kB
	 * @param key 0 adds to the "dataIntel" counter, 1 to the "dataDetail" counter
	 */
	public static void addTraffic(Context context, long trafficSize, int key) {
		
		// Integer division by 1000, so 2500 bytes add 2 kB and anything below 1000 bytes adds
		// nothing.
		trafficSize = trafficSize/1000;
		
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
		// Any key other than 0 or 1 writes nothing.
		switch (key) {
			case 0:
		        prefsEditor.putLong("dataIntel", prefs.getLong("dataIntel", 0) + trafficSize);
		        prefsEditor.commit();
				break;
			case 1:
		        prefsEditor.putLong("dataDetail", prefs.getLong("dataDetail", 0) + trafficSize);
		        prefsEditor.commit();
				break;
		}
	}
	
	/**
	 * Returns traffic size in formated string (kB, MB or GB)
	 * @param context
	 * @param trafficKey 0 for "dataIntel", 1 for "dataDetail", 2 for both together
	 * @return String containing processed data
	 */
	public static String getTraffic(Context context, int trafficKey){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String trafficStr = null;
		
		// Any key other than 0, 1 or 2 returns null.
		switch (trafficKey) {
			case 0:
				long rtraffic = prefs.getLong("dataIntel", 0);
				trafficStr = DataUsage.formatSize(rtraffic);
				break;
			case 1:
				long traffic = prefs.getLong("dataDetail", 0);
				trafficStr = DataUsage.formatSize(traffic);
				break;
			case 2:
				long ttraffic = prefs.getLong("dataDetail", 0);
				ttraffic += prefs.getLong("dataIntel", 0);
				trafficStr = DataUsage.formatSize(ttraffic);
				break;
		}
		
		return trafficStr;
	}
	
	/** Formats traffic size
	 * 
	 * @param size traffic size in kB
	 * @return size with unit (kB, MB or GB)
	 */
	public static String formatSize(long size) {
	    
		String hrSize = null;
		DecimalFormat dec = new DecimalFormat("#.##");
	    
	    // Thresholds are 1024-based, so 1536 gives "1.5 MB" and 1048576 gives "1 GB". "#.##" keeps
	    // at most two decimals and drops trailing zeros, and the decimal separator follows the
	    // default locale.
	    if (size < 1024){
	    	hrSize = dec.format(size) + " kB";
	    }else if (size >= 1024 && size < 1048576) {
		    hrSize = dec.format((double) size / 1024) + " MB";
	    }else if (size >= 1048576){
	    	hrSize = dec.format((double) size / 1048576) + " GB";
	    }

		return hrSize;
	}
}
