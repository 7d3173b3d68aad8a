package cz.sellevik.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchFragment fragment;

	SearchEditorActionListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// The Done key searches with the ARES fallback, like the search button. Returning false
		// keeps default editor handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			fragment.startSearch(true);

		}

		return false;
	}
}
