package cz.sellevik.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the isir lookup in a browser for this favorite's ico. The captured position must
 * still index the same favorite when the button is clicked.
 */
class IsirLinkListener implements View.OnClickListener {
	final FavoriteListAdapter adapter;

	private final int position;

	IsirLinkListener(FavoriteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri
				.parse("https://isir.justice.cz/isir/ueu/vysledek_lustrace.do?vyhledat_pouze_podle_zacatku=on&podpora_vyhledat_pouze_podle_zacatku=true&ic="
						+ FavoriteFragment.favorites.get(position).ico
						+ "&aktualnost=AKTUALNI_I_UKONCENA&rowsAtOnce=50&spis_znacky_obdobi=14DNI"));

		adapter.fragment.getActivity().startActivity(i);
	}
}
