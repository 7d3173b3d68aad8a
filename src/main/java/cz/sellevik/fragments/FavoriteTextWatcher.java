/*
 * Every change to the favorites search text sets the fragment's filter to 3 and calls updateList,
 * so the list refreshes on each keystroke; the before and after callbacks do nothing.
 */
package cz.sellevik.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class FavoriteTextWatcher implements TextWatcher {
	final FavoriteFragment fragment;

	FavoriteTextWatcher(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		fragment.filter = 3;
		fragment.updateList();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
