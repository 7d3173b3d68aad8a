/*
 * On each text change, starts a new SearchLoadTask for SearchFragment.instance, but only when the
 * searchIntel setting is on (true by default), the fragment's searchPreference is 0 and
 * searchInProgress is false. The other callbacks do nothing.
 */
package cz.sellevik.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import cz.sellevik.OvereniPlatceDPH.SearchLoadTask;

class SearchTextWatcher implements TextWatcher {
	final SearchFragment fragment;

	SearchTextWatcher(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (fragment.preferences.getBoolean("searchIntel", true)
				&& fragment.searchPreference == 0
				&& SearchFragment.searchInProgress == false) {

			SearchLoadTask loadTask = new SearchLoadTask(SearchFragment.instance);
			loadTask.execute();

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
