package cz.sellevik.OvereniPlatceDPH;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cz.sellevik.fragments.FavoriteFragment;

import java.util.ArrayList;

/**
 * Async task that checks favorites in the background, saves them when needed and notifies when needed
 */
public class FavoriteCheckTask extends AsyncTask<Void, Integer, Void>{
	
	/**
	 * Outcome read by showResult on the UI thread: 0 means the check ran, 1 means there were no
	 * favorites to check, 2 means there was no network.
	 */
	private int status = 0;
	private ArrayList<Company> favorites;
	private Context context;
	/**
	 * Statuses from before the refresh, one per favorite at the same index as in favorites, so a
	 * notification fires only when a status changes to 1.
	 */
	private int[] previousTrusted;
	private int[] previousInsolvent;

	@Override
	protected Void doInBackground(Void... params) {

		return checkFavorites(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		showResult(result);
	}
	
    /**
     Creates new task
     * @param     context     entry context
     * @param     favorites   saved favorites
     */
	public FavoriteCheckTask(Context context, ArrayList<Company> favorites) {
		if (favorites != null && favorites.size() > 0){
			previousTrusted = new int[favorites.size()];
			previousInsolvent = new int[favorites.size()];
		}
		this.context = context;
		this.favorites = favorites;
	}
	
	/**
	 Background task method executed by Android.
	
     parameters and result are passed through class variables, hence methods parameters
     are marked as not used
	
      * @param	unused
      * @return null is returned always
	*/
    protected Void checkFavorites(Void ... unused){

    	Log.e("test1", "asi");
    	// For a null or empty list nothing is fetched and the user gets the "nothing to refresh"
    	// toast instead.
    	if (favorites != null && favorites.size() >= 1){//only if we have something to check
	    	//check connectivity
			ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = conn.getActiveNetworkInfo();
	        // With no active or connecting network nothing is fetched and the favorites keep their
	        // old statuses.
	        if (netInfo==null || !netInfo.isConnectedOrConnecting()){
	        	status = 2;
	        }else{
	        	
	        	//zapsat minuly stav
	        	for (int i = 0; i < favorites.size(); i++){
	        		// Copied before the lookups run, because the comparison below reads the new
	        		// statuses from the same Company objects and needs the old values to tell a
	        		// fresh 1 from an old one.
	        		previousTrusted[i] = favorites.get(i).unreliableStatus;
	        		previousInsolvent[i] = favorites.get(i).insolvencyStatus;
	        	}
	        	//insolvency status
	        	CompanyLookup.refreshInsolvencyCounts(favorites, context);
	        	//trust status
	        	CompanyLookup.checkAndSaveCompanies(context, favorites);
	        	    	
		        //notifications if any
	            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	            // Both preferences default to true, so notifications are on until the user turns
	            // them off; the loop runs if either one is on.
	            if (prefs.getBoolean("showNotifPref", true) || prefs.getBoolean("showNotiIsirfPref", true)){
	            	Log.e("melo by se", "zobrazit");
	            	for (int i = 0; i < favorites.size(); i++){
	            		//test part
	            		if (favorites.get(i).vatId.equals("123456789")){
		            		favorites.get(i).unreliableStatus = 1;//test
		            		favorites.get(i).insolvencyStatus = 1;//test
	            		}
	            		//end test part
	            		
	            		if (prefs.getBoolean("showNotifPref", true) && favorites.get(i).unreliableStatus == 1 
	            				&& previousTrusted[i] != 1){//only if enabled in prefs
	            			
	            			Log.w("zobrazit!", "notifikaci");
	            			//error has been detected, notify user
	            			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		            		Notification notification = new Notification();
		            		notification.icon = R.drawable.ic_launcher;
		            		//TODO popisek notifikace zmenit podle zobrazeni
		            		notification.tickerText = context.getString(R.string.warning_notif);
		            		// FLAG_INSISTENT repeats the alert sound until the notification is
		            		// handled; FLAG_AUTO_CANCEL removes it when tapped.
		            		notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		            		notification.when = System.currentTimeMillis();
		            		Intent notifyIntent = new Intent(context, MainActivity.class);
		            		notifyIntent.putExtra("favoriteFragment", true);
		            		// Request code 0 and equal intents mean every notification from this
		            		// task shares one PendingIntent.
		            		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		            		notification.setLatestEventInfo(context, context.getString(R.string.warning_notif), favorites.get(i).name, contentIntent);
		            		// The id is the numeric vatId narrowed to an int (a ten-digit vatId
		            		// overflows int), so each company has at most one notification.
		            		notificationManager.notify((int) Long.parseLong(favorites.get(i).vatId), notification);
	            		}//end if SHOW trust notif
	            		if (prefs.getBoolean("showNotiIsirfPref", true) && favorites.get(i).insolvencyStatus == 1
	            				&& previousInsolvent[i] != 1){//only if enabled in prefs
	            			
	            			Log.w("zobrazit!", "notifikaci");
	            			//error has been detected, notify user
	            			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		            		Notification notification = new Notification();
		            		notification.icon = R.drawable.ic_launcher;
		            		notification.tickerText = context.getString(R.string.insolv_notif);
		            		notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
		            		notification.when = System.currentTimeMillis();
		            		Intent notifyIntent = new Intent(context, MainActivity.class);
		            		notifyIntent.putExtra("favoriteFragment", true);
		            		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		            		notification.setLatestEventInfo(context, context.getString(R.string.insolv_notif), favorites.get(i).name, contentIntent);
		            		// This uses the same id as the trust notification, so when both fire
		            		// for one company in one run this one replaces the first.
		            		notificationManager.notify((int) Long.parseLong(favorites.get(i).vatId), notification);
	            		}//end if SHOW isir notif
	            	}
	            }
	        }
	        Log.i("checkAll", "konec");
		}else{
			status = 1;
		}
    	return null;
	}
    
    protected void showResult(Void unused){
    	if (status == 1){//nothink to search
    		Toast.makeText(context, R.string.toast_nothink_to_refresh, Toast.LENGTH_LONG).show();
    	}else if (status == 2){//no internet connection, exit
    		Toast.makeText(context, R.string.toast_not_connected, Toast.LENGTH_LONG).show();
    	}else{//vsechno probehlo v poradku
    		FavoriteFragment favFragment = FavoriteFragment.getInstance();
    		// The refreshed list goes into the fragment's static field before the redraw, and the
    		// refresh time is recorded after it.
    		FavoriteFragment.favorites = favorites;
    		favFragment.updateList();
    		favFragment.saveRefreshDate(context);
    		Toast.makeText(context, R.string.toast_refreshed, Toast.LENGTH_LONG).show();
    	}
    }
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();	
    }
}
