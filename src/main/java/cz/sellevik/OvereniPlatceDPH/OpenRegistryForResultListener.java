/*
 * Opens the commercial register's search page for the company in the owning task's result, passing
 * the query URL with the IČO appended to whatever activity handles a VIEW intent.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Simple onClick listener for button that open registry website and loads data of the found company
 */
class OpenRegistryForResultListener implements View.OnClickListener{

	final SearchTask owner;
	OpenRegistryForResultListener(SearchTask owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The result is read at click time, so the button follows the task's latest result.
		intent.setData(Uri.parse(
	          "https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz=" + owner.result.ico)
        );
		owner.context.startActivity(intent);
	}
}
