/*
 * Clicking a favorites row starts a SlideAnimation built with 500 on that row's toolbar view,
 * which FavoriteListAdapter collapses each time the row is bound.
 */
package cz.sellevik.fragments;

import android.view.View;
import android.widget.AdapterView;

import cz.sellevik.OvereniPlatceDPH.R;
import cz.sellevik.OvereniPlatceDPH.SlideAnimation;

class ToolbarClickListener implements AdapterView.OnItemClickListener {
	final FavoriteFragment fragment;

	ToolbarClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		View toolbar = view.findViewById(R.id.toolbar);

		SlideAnimation animation = new SlideAnimation(toolbar, 500);

		toolbar.startAnimation(animation);
	}
}
