/*
 * Replaces the suggestion list with a detail view when the user taps an entry. onItemClick clears
 * resultsLayout, inflates the detail layout and fills in the name and ico at once. The other
 * fields stay hidden behind progress indicators while a VatLookupTask loads them into the same
 * view. It then shows the scroll view holding resultsLayout, hides the list container, and records
 * the tapped Company as the fragment's selected company.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.sellevik.fragments.SearchFragment;

/**
 * Listener that shows the detail of a company selected from the result list
 *
 */
class ResultClickListener implements AdapterView.OnItemClickListener {

  final SearchTask owner;
  private final LayoutInflater inflater;

  ResultClickListener(SearchTask owner, LayoutInflater inflater) {
    this.owner = owner;
    this.inflater = inflater;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {

    MainActivity.listShown = false;
    owner.resultsLayout.removeAllViews();

    //inflate layout
    View vatResults = inflater.inflate(R.layout.search_detail_layout, null);

    //fill layout with data loaded in background
    VatLookupTask lookupTask = new VatLookupTask(owner.context, owner.results.get(position), vatResults, owner.resultsLayout);
    // The task is started before the view is attached. Its completion is posted to the UI thread,
    // which is still running this method, so the view has been added by the time results arrive.
    lookupTask.execute();

    //set basic data + load animations where data will come
    vatResults.findViewById(R.id.vatNumber).setVisibility(View.GONE);
    vatResults.findViewById(R.id.progressDic).setVisibility(View.VISIBLE);

    ((TextView)vatResults.findViewById(R.id.companyName)).setText(owner.results.get(position).name);
    ((TextView)vatResults.findViewById(R.id.icNumber)).setText(owner.results.get(position).ico);
    vatResults.findViewById(R.id.address).setVisibility(View.GONE);
    vatResults.findViewById(R.id.progressAddress).setVisibility(View.VISIBLE);
    vatResults.findViewById(R.id.orBtn).setOnClickListener(new OpenRegistryListener(this, position));
    vatResults.findViewById(R.id.isirBtn).setOnClickListener(new OpenIsirForItemListener(this, position));
    vatResults.findViewById(R.id.trust).setVisibility(View.GONE);
    vatResults.findViewById(R.id.progressTrust).setVisibility(View.VISIBLE);
    vatResults.findViewById(R.id.isirText).setVisibility(View.GONE);
    vatResults.findViewById(R.id.progressIsir).setVisibility(View.VISIBLE);
    LinearLayout accLayout = (LinearLayout)vatResults.findViewById(R.id.accountsLayout);
    if (owner.results.get(position).accounts == null || owner.results.get(position).accounts.size() < 1 ){//hide account numbers if not any
      accLayout.setVisibility(LinearLayout.GONE);
    }

    owner.resultsLayout.addView(vatResults);

    SearchFragment.selectedCompany = owner.results.get(position);

    // This is the inverse of the list branch in SearchTask.showResult, which shows detailLayout
    // and hides this scroll view.
    owner.detailLayout.setVisibility(LinearLayout.GONE);
    ((ScrollView)owner.resultsLayout.getParent()).setVisibility(LinearLayout.VISIBLE);
  }
}
