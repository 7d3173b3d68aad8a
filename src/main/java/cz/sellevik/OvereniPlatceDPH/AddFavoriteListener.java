/*
 * Handles clicks on the add-to-favorite button that VatLookupTask creates. It reads the task's
 * company and context, saves the company through DatabaseHelper unless it is already stored, and
 * reports the result in a toast. It then refreshes the favorites list.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.view.View;
import android.widget.Toast;

import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.fragments.FavoriteFragment;

/**
 * Ulozeni spolecnosti do oblibenych polozek.
 */
class AddFavoriteListener implements View.OnClickListener {
	final VatLookupTask owner;

	AddFavoriteListener(VatLookupTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.vatData != null) {
			// Only status 1 is saved. Any other status shows no toast, but the list below is still
			// refreshed.
			if (owner.vatData.status == 1) {
				if (DatabaseHelper
						.companyExists(owner.context, owner.vatData)) {
					Toast toast = Toast.makeText(owner.context,
							R.string.toast_exists_toast, Toast.LENGTH_LONG);
					toast.show();
				} else {
					DatabaseHelper.insertCompany(owner.context, owner.vatData);
					Toast toast = Toast.makeText(owner.context,
							R.string.toast_added, Toast.LENGTH_LONG);
					toast.show();
				}

			}
		} else {
			Toast toast = Toast.makeText(owner.context,
					R.string.toast_no_data, Toast.LENGTH_LONG);
			toast.show();
		}
		// Runs on every click, including the no-data case; the result is used without a null
		// check.
		FavoriteFragment fav = FavoriteFragment.getInstance();
		fav.updateList();
	}
}
