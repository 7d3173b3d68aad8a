/*
 * Binds each row of the favorites list. The title comes from the adapter's own item, while the VAT
 * number, name, address, ico, trust and insolvency states, accounts and checked flag come from
 * FavoriteFragment.favorites at the same position, so both lists must keep the same order and
 * size. Row views are recycled, so every bind resets what a previous position left behind. Per-row
 * listeners capture the position so they reach the same favorite later. The toolbar is collapsed
 * on each bind and slid open by ToolbarClickListener.
 */
package cz.sellevik.fragments;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.WazaBe.HoloEverywhere.ArrayAdapter;
import com.WazaBe.HoloEverywhere.widget.TextView;

import cz.sellevik.OvereniPlatceDPH.PromoInfo;
import cz.sellevik.OvereniPlatceDPH.R;

class FavoriteListAdapter extends ArrayAdapter {
	final FavoriteFragment fragment;

	public FavoriteListAdapter(FavoriteFragment fragment, Context context,
			int resource) {
		super(context, resource);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated once and then recycled, so each part below must overwrite whatever an
		// earlier position set in the view.
		if (convertView == null) {

			LayoutInflater inflater = fragment.getLayoutInflater();

			convertView = inflater.inflate(R.layout.list_item, null);
		}

		// title connection name

		TextView titleText = (TextView) convertView.findViewById(R.id.titleText);
		titleText.setText((CharSequence) getItem(position));

		// alternate title background on odd rows
		if (position % 2 != 0) {
			((LinearLayout) convertView.findViewById(R.id.title))
					.setBackgroundColor(0xffc2c2c2);
		} else {
			((LinearLayout) convertView.findViewById(R.id.title))
					.setBackgroundColor(0xc2c2c2);
		}

		// basic detail

		((TextView) convertView.findViewById(R.id.vatNumber)).setText("CZ"
				+ FavoriteFragment.favorites.get(position).vatId);

		((TextView) convertView.findViewById(R.id.companyName))
				.setText(FavoriteFragment.favorites.get(position).name);

		((TextView) convertView.findViewById(R.id.address))
				.setText(FavoriteFragment.favorites.get(position).address);

		((TextView) convertView.findViewById(R.id.icNumber))
				.setText(FavoriteFragment.favorites.get(position).ico);
		
		// A fresh listener is attached on every bind, so a recycled view's buttons use its current
		// position and not the row it showed before.
		convertView.findViewById(R.id.orBtn).setOnClickListener(new
				RegistryLinkListener(this, position));
		
		convertView.findViewById(R.id.isirBtn).setOnClickListener(new
				IsirLinkListener(this, position));
		

		// link to trusted register

		TextView trustedText = (TextView) convertView
				.findViewById(R.id.trust);
		TableRow trustedRow = (TableRow) convertView
				.findViewById(R.id.trustedRow);

		ImageView pointImage = (ImageView) convertView
				.findViewById(R.id.imagePoint);

		// Only -1, 0 and 1 are handled; any other value keeps the text, color and trust date row
		// from whatever this recycled view showed last. Only state 1 shows the trust date row.
		switch (FavoriteFragment.favorites.get(position).unreliableStatus) {

		// trust state unknown = -1

		case -1:

			trustedText.setText(R.string.unknown_acc);
			trustedText.setTextColor(0xffcc9500);
			trustedRow.setVisibility(View.GONE);

			break;

		// trusted = 0

		case 0:

			trustedText.setText(R.string.trusted_acc);
			trustedText.setTextColor(0xff007608);
			trustedRow.setVisibility(View.GONE);

			break;

		// not trusted = 1

		case 1:
			trustedText.setText(R.string.not_trusted_acc);
			trustedText.setTextColor(0xffff0000);

			((TextView) convertView.findViewById(R.id.trustDate))
					.setText(FavoriteFragment.favorites.get(position).trustDate);
			trustedRow.setVisibility(View.VISIBLE);

			break;
		}

		// red point if the company is not trusted or found in isir
		if (FavoriteFragment.favorites.get(position).unreliableStatus == 1
				|| FavoriteFragment.favorites.get(position).insolvencyStatus == 1) {

			// Red takes priority over orange. For example, unreliableStatus 0 with
			// insolvencyStatus 1 is red, -1 with insolvencyStatus 0 or -1 is orange, and 0 with 0
			// or -1 is green.
			pointImage.setImageResource(R.drawable.point_red);

		} else if (FavoriteFragment.favorites.get(position).unreliableStatus == -1) {

			pointImage.setImageResource(R.drawable.point_orange);

		} else {

			pointImage.setImageResource(R.drawable.point_green);
		}

		// isir state

		TextView isirText = (TextView) convertView.findViewById(R.id.isirText);

		TableRow isirRow = (TableRow) convertView.findViewById(R.id.isirRow);

		// Case -1 only recolors and hides the row without setting any text, so the hidden row may
		// still hold a recycled view's earlier text.
		switch (FavoriteFragment.favorites.get(position).insolvencyStatus) {

		// isir error value = -1

		case -1:
			isirText.setTextColor(0xffcc9500);
			isirRow.setVisibility(View.GONE);

			break;

		// isir value = 0, company not found in isir

		case 0:
			isirText.setText(R.string.isir_not_found);

			isirText.setTextColor(0xff007608);
			isirRow.setVisibility(View.VISIBLE);

			break;

		// isir value = 1, company in isir

		case 1:
			isirText.setText(R.string.isir_found);

			isirText.setTextColor(0xffff0000);
			isirRow.setVisibility(View.VISIBLE);

			break;

		}

		// toolbar layout
		View toolbar = convertView.findViewById(R.id.toolbar);

		// layout to put in accounts details
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.accountsLayout);

		// A recycled row still holds the account rows of its previous position; without this
		// clear, accounts would pile up across binds.
		layout.removeAllViews();

		// zebra list
		Boolean linePrepare = true;

		// Each account adds two children: a blue one-pixel divider, then an inflated detail row.
		// linePrepare starts true and flips after each row, so three accounts come out gray,
		// plain, gray.
		for (PromoInfo account : FavoriteFragment.favorites.get(position).accounts) {

			Log.e("test", account.accountNumber + " "
					+ FavoriteFragment.favorites.get(position).name);

			// adding blue line before information - for better visibility in
			// list
			LinearLayout line = new LinearLayout(fragment.getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);

			line.setLayoutParams(params);
			line.setBackgroundColor(0xff33b5e5);

			layout.addView(line);

			// adding detail of account to layout

			LayoutInflater inflater = LayoutInflater
					.from(fragment.getActivity());
			View accountRow = inflater.inflate(
					R.layout.search_bank_detail_layout, null);

			// setting up a text to account detail

			((TextView) accountRow.findViewById(R.id.bankCodeText)).setText(account.bankCode);
			((TextView) accountRow.findViewById(R.id.accountText)).setText(account.accountNumber);
			((TextView) accountRow.findViewById(R.id.prefixText)).setText(account.prefix);
			((TextView) accountRow.findViewById(R.id.dateOfPubText)).setText(account.dateOfPub);

			if (linePrepare) {

				accountRow.setBackgroundColor(0xffc2c2c2);
			}

			// zebra
			if (linePrepare) {
				linePrepare = false;
			} else {
				linePrepare = true;
			}

			layout.addView(accountRow);

		}

		CheckBox itemCheckbox = ((CheckBox) convertView
				.findViewById(R.id.itemCheckBox));

		// bind check box listener to list item
		itemCheckbox.setOnCheckedChangeListener(new ItemCheckListener(this,
				position));
		// The listener is attached before setChecked for a reason. setChecked fires the current
		// listener, which only writes this favorite's own flag back. In the reverse order, the
		// listener left over from the view's previous position would get the value and overwrite
		// that other favorite's checked flag.
		itemCheckbox.setChecked(FavoriteFragment.favorites.get(position).checked);

		// hide toolbar
		((LinearLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin = -50;
		// The cast above requires the toolbar's parent to be a LinearLayout. The negative margin
		// and GONE together collapse a toolbar that was slid open before this view was recycled.
		toolbar.setVisibility(View.GONE);

		return convertView;
	}
}
