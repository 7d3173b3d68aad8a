/*
 * Opens the ISIR search page in a browser for one entry of the suggestion list. It builds the
 * query from that entry's ico and starts the activity through the context of the SearchTask that
 * owns the detail listener.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Simple onClick listener for button that open ISIR website and loads search page
 */
class OpenIsirForItemListener implements View.OnClickListener{

final ResultClickListener owner;
private final int position;

OpenIsirForItemListener(ResultClickListener owner, int position) {

  this.owner = owner;
  this.position = position;
}

@Override
public void onClick(View v) {

  Intent intent = new Intent(Intent.ACTION_VIEW);
  // The static SearchTask.results is read at click time, so position must still index the list
  // this listener was built for.
  intent.setData(Uri.parse(
                  "https://isir.justice.cz/isir/ueu/vysledek_lustrace.do?vyhledat_pouze_podle_zacatku=on&podpora_vyhledat_pouze_podle_zacatku=true&ic="
                          + SearchTask.results.get(position).ico + "&aktualnost=AKTUALNI_I_UKONCENA&rowsAtOnce=50&spis_znacky_obdobi=14DNI")
  );
  owner.owner.context.startActivity(intent);
}
}
