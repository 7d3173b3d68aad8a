/*
 * Waits 200 ms on a background thread, then starts a search on the main thread.
 * SearchFragment.searchInProgress is set when the task is created and cleared just before
 * startSearch(false) runs in onPostExecute.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.os.AsyncTask;

import cz.sellevik.fragments.SearchFragment;

public class SearchLoadTask extends AsyncTask<Void, Void, Void> {

		private SearchFragment searchFragment;
		
	    public SearchLoadTask(SearchFragment searchFragment) {
	    	SearchFragment.searchInProgress = true;
	       this.searchFragment = searchFragment;
	    }

	    @Override
	    protected Void doInBackground(Void... x) {
	        return waitBriefly(x);
	    }

	    @Override
	    protected void onPostExecute(Void x) {
	        finishLoading(x);

	    }

	   @Override
	    protected void onCancelled(){
	        super.onCancelled();
	    }

	    // kratka prodleva pred spustenim hledani
	    protected Void waitBriefly(Void... x) {
	        try {
	            Thread.sleep(200);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }

	    protected void finishLoading(Void x) {
	    	SearchFragment.searchInProgress = false;
	    	searchFragment.startSearch(false);
	    }
	}
