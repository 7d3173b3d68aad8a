/*
 * Renders each string item into the titleText of a search_list_item row, reusing recycled rows and
 * shading odd rows.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.ArrayAdapter;

class SearchListAdapter extends ArrayAdapter<String> {
	final SearchTask owner;

	public SearchListAdapter(SearchTask owner, Context context, int textViewResourceId) {
		super(context,  textViewResourceId);
		
		this.owner = owner;
		
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Inflates with the static SearchTask.context rather than the adapter's own context,
			// so that field must be set before the list is drawn.
			LayoutInflater inflater = LayoutInflater.from(SearchTask.context);
			rowView = inflater.inflate(R.layout.search_list_item, null);
		}
		
		((TextView) rowView.findViewById(R.id.titleText))
		.setText(this.getItem(position));
		
		// The colour is set on both branches because a recycled row keeps its previous background.
		// Positions 1, 3, 5 get opaque grey.
		if (position % 2 != 0) {
			rowView.findViewById(R.id.title).setBackgroundColor(0xffc2c2c2);
		} else {
			rowView.findViewById(R.id.title).setBackgroundColor(0xc2c2c2);
		}
		return rowView;
	}
}
