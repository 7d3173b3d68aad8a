/*
 * Completes a company's data off the UI thread through CompanyLookup.completeCompany, then fills a
 * prepared detail view. It shows the VAT number, address, reliability and insolvency rows, one
 * block per bank account, and an add-to-favorite button. For each field it swaps a progress
 * indicator in rootView for the result. Nothing is removed from container first, so each run
 * appends its rows after any existing ones. vatData and context are package-private because
 * AddFavoriteListener reads them when its button is clicked.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Asynchronni uloha pro hledani bankovniho info o spolecnosti.
 */
public class VatLookupTask extends AsyncTask<Void, Void, Void> {
	Company vatData;
	Context context;
	private LinearLayout container;
	private View rootView;

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on a worker thread; the company object is completed in place and nothing is
		// returned.
		return loadData(params);

	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after the lookup, so it may touch views; the result is always
		// null.
		showResult(result);
	}

	public VatLookupTask(Context context, Company vatData, View rootView, LinearLayout container) {
		super();
		this.container = container;
		this.vatData = vatData;
		this.context = context;
		this.rootView = rootView;
	}	

	protected Void loadData(Void... params) {

		// GET IC and find company bank data
		CompanyLookup.completeCompany(vatData, context);
		return null;

	}

	protected void showResult(Void result) {

		TextView vatText = (TextView) rootView.findViewById(R.id.vatNumber);
		// The stored ID gets a "CZ" prefix, so 12345678 is shown as CZ12345678.
		vatText.setText("CZ" + vatData.vatId);
		vatText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.progressDic).setVisibility(View.GONE);
		TextView addressText = (TextView) rootView
				.findViewById(R.id.address);
		addressText.setText(vatData.address);
		addressText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.progressAddress).setVisibility(View.GONE);
		TextView trustedText = (TextView) rootView
				.findViewById(R.id.trust);
		
		trustedText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.progressTrust).setVisibility(View.GONE);
		TableRow trustedDateTitle = (TableRow) rootView
				.findViewById(R.id.trustedRow);
		// -1 is amber "unknown", 0 is green "trusted", and 1 is red "not trusted" with the date
		// row shown. Any other value leaves the text unset.
		switch (vatData.unreliableStatus) {
		case -1:
			trustedText.setText(R.string.unknown_acc);
			trustedText.setTextColor(0xffcc9500);
			trustedDateTitle.setVisibility(View.GONE);
			break;
		case 0:
			trustedText.setText(R.string.trusted_acc);
			trustedText.setTextColor(0xff007608);
			trustedDateTitle.setVisibility(View.GONE);
			break;
		case 1:
			trustedText.setText(R.string.not_trusted_acc);
			trustedText.setTextColor(0xffff0000);
			((TextView) rootView
					.findViewById(R.id.trustDate)).setText(vatData.trustDate);
			trustedDateTitle.setVisibility(View.VISIBLE);
			break;
		}
		rootView.findViewById(R.id.isirText).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.progressIsir).setVisibility(View.GONE);
		TextView isirText = (TextView) rootView
				.findViewById(R.id.isirText);
		TableRow isirDateTitle = (TableRow) rootView
				.findViewById(R.id.isirRow);
		// 0 shows "not found" in green and 1 shows "found" in red; both show the date row.
		switch (vatData.insolvencyStatus) {
		case -1:
			isirText.setTextColor(0xffcc9500);

			isirDateTitle.setVisibility(View.GONE);
			break;
		case 0:
			isirText.setText(R.string.isir_not_found);
			isirText.setTextColor(0xff007608);

			isirDateTitle.setVisibility(View.VISIBLE);
			break;
		case 1:
			isirText.setText(R.string.isir_found);
			isirText.setTextColor(0xffff0000);

			isirDateTitle.setVisibility(View.VISIBLE);
			break;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View bankView;
		boolean colored = true;

		// Accounts
		com.WazaBe.HoloEverywhere.widget.LinearLayout accountsLayout = (com.WazaBe.HoloEverywhere.widget.LinearLayout)
		rootView.findViewById(R.id.accountsLayout);
		// The accounts heading is hidden when the list is null or empty.
		if (vatData.accounts != null && vatData.accounts.size() >= 1) {
			accountsLayout.setVisibility(View.VISIBLE);
		} else {
			accountsLayout.setVisibility(View.GONE);	
		}

		if (vatData.accounts != null) {
			for (PromoInfo account : vatData.accounts) {
				// A 1-pixel divider line is added before each account block.
				com.WazaBe.HoloEverywhere.widget.LinearLayout line = new com.WazaBe.HoloEverywhere.widget.LinearLayout(context);
				line.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundColor(0xff33b5e5);
				container.addView(line);

				bankView = inflater.inflate(
						R.layout.search_bank_detail_layout, null);
				((TextView) bankView
						.findViewById(R.id.bankCodeText)).setText(account.bankCode);
				((TextView) bankView
						.findViewById(R.id.accountText)).setText(account.accountNumber);
				((TextView) bankView
						.findViewById(R.id.prefixText)).setText(account.prefix);
				((TextView) bankView
						.findViewById(R.id.dateOfPubText)).setText(account.dateOfPub);
				// colored starts true, so with three accounts the first and third are grey and the
				// second is plain.
				if (colored) {
					bankView.setBackgroundColor(0xffc2c2c2);
				}
				colored = !colored;
				container.addView(bankView);

			}
		}

		Button add = new Button(context);
		add.setText(R.string.add_to_favorite);
		// The listener keeps this task so it can read the completed company when the button is
		// pressed.
		add.setOnClickListener(new AddFavoriteListener(this));

		container.addView(add);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
