/*
 * Hides the soft keyboard when the favorites search field reports the Done action, using the
 * window token of the fragment's searchText. Returning false leaves the editor's default Done
 * handling in place.
 */
package cz.sellevik.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class FavoriteEditorActionListener implements TextView.OnEditorActionListener {
	final FavoriteFragment fragment;

	FavoriteEditorActionListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) fragment
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fragment.searchText.getWindowToken(), 0);
		}

		return false;
	}
}
