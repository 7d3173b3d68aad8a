/*
 * Opens the registry query page in a browser for one entry of the suggestion list. It appends that
 * entry's ico, taken from the static SearchTask.results at the stored position, and starts the
 * activity through the owning task's context.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Simple onClick listener for button that open registry website and loads company data
 */
class OpenRegistryListener implements View.OnClickListener{

final ResultClickListener owner;
private final int position;

OpenRegistryListener(ResultClickListener owner, int position) {

  this.owner = owner;
  this.position = position;
}

@Override
public void onClick(View v) {

  Intent intent = new Intent(Intent.ACTION_VIEW);
  intent.setData(Uri.parse(
          "https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz="
                  + SearchTask.results.get(position).ico)
  );
  owner.owner.context.startActivity(intent);
}
}
