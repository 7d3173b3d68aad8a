/*
 * Copies a row checkbox's state onto the checked flag of the favorite at the captured position,
 * which RemoveSelectedListener later reads to pick the favorites to delete.
 */
package cz.sellevik.fragments;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FavoriteListAdapter adapter;

	private final int position;

	ItemCheckListener(FavoriteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FavoriteFragment.favorites.get(position).checked = isChecked;
	}
}
