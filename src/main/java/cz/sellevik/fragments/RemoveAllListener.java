/*
 * Dialog handler that deletes every stored company through DatabaseHelper, shows a toast, then
 * calls the fragment's updateList. The button index is ignored, so any button wired to it deletes
 * everything.
 */
package cz.sellevik.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import cz.sellevik.OvereniPlatceDPH.R;
import cz.sellevik.db.DatabaseHelper;

class RemoveAllListener implements DialogInterface.OnClickListener {
	final FavoriteFragment fragment;

	RemoveAllListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		DatabaseHelper.deleteAll(fragment.getActivity());

		Toast.makeText(fragment.getActivity(), R.string.toast_all_removed,
				Toast.LENGTH_LONG).show();

		fragment.updateList();

	}
}
