package cz.sellevik.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the register query in a browser with this favorite's ico appended. The position is
 * fixed when the row is bound.
 */
class RegistryLinkListener implements View.OnClickListener {
	final FavoriteListAdapter adapter;

	private final int position;

	RegistryLinkListener(FavoriteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz="
				+ FavoriteFragment.favorites.get(position).ico));

		adapter.fragment.getActivity().startActivity(i);
	}
}
