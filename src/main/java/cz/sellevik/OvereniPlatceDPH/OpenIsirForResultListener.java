/*
 * Opens the ISIR search page in a browser for the single company a SearchTask is showing. It takes
 * the ico from owner.result at click time and launches through the shared task context.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Simple onClick listener for button that open ISIR website and loads search page
 */
class OpenIsirForResultListener implements View.OnClickListener{
	

	final SearchTask owner;
	OpenIsirForResultListener(SearchTask owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// owner.result is set at this point, because showResult attaches this listener only in its
		// detail branch, where result holds the shown company.
		intent.setData(Uri.parse(
	          "https://isir.justice.cz/isir/ueu/vysledek_lustrace.do?vyhledat_pouze_podle_zacatku=on&podpora_vyhledat_pouze_podle_zacatku=true&ic=" 
			  + owner.result.ico + "&aktualnost=AKTUALNI_I_UKONCENA&rowsAtOnce=50&spis_znacky_obdobi=14DNI")
        );
		owner.context.startActivity(intent);
	}
}
