/*
 * Dialog handler that deletes from the database each favorite whose checked flag is set, as
 * ItemCheckListener records it. A single toast reports either the removal or that nothing was
 * selected. updateList runs only when at least one company was deleted.
 */
package cz.sellevik.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import cz.sellevik.OvereniPlatceDPH.Company;
import cz.sellevik.OvereniPlatceDPH.R;
import cz.sellevik.db.DatabaseHelper;

class RemoveSelectedListener implements DialogInterface.OnClickListener {
	final FavoriteFragment fragment;

	RemoveSelectedListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		boolean someSelected = false;

		for (Company company : FavoriteFragment.favorites) {

			if (company.checked) {

				DatabaseHelper.deleteCompany(fragment.getActivity(), company);

				someSelected = true;

			}
		}

		if (someSelected) {

			Toast.makeText(fragment.getActivity(), R.string.toast_removed,
					Toast.LENGTH_LONG).show();

			fragment.updateList();

		} else {

			Toast.makeText(fragment.getActivity(), R.string.toast_not_selected,
					Toast.LENGTH_LONG).show();
		}

	}
}
