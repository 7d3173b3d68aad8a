/*
 * Hides the help layout when the search field is pressed down. Returning false keeps the
 * EditText's own touch handling.
 */
package cz.sellevik.fragments;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
	final SearchFragment fragment;

	SearchTouchListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.helpLayout.setVisibility(View.GONE);
		}

		return false;
	}
}
