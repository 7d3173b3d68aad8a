/*
 * Runs one company search on a background thread and draws the outcome into two shared layouts.
 * The constructor resets the static results, stores the query, layouts and context in static
 * fields, and reads the search mode. search() either records a no-connection status, returns a
 * built-in company for a few fixed ico values, or asks CompanyLookup for a suggestion list or a
 * single company. showResult() then runs on the UI thread and branches on whether results or
 * result was filled, drawing an error panel, a clickable name list or a full detail view.
 * Listeners in this package read the static fields back.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.ArrayAdapter;
import com.WazaBe.HoloEverywhere.widget.ListView;

import cz.sellevik.fragments.SearchFragment;

import java.util.ArrayList;

/**
 * Background task that searches companies and shows the results in the search layouts.
 * The search runs in doInBackground() and the results are shown by showResult().
 */
public class SearchTask extends AsyncTask<Void, Integer, Void> {
  /**
   * Mode 0 asks CompanyLookup for a list of suggestions; mode 1 loads a single company by ico.
   */
  private int searchType;
  private String country;
  /**
   * This is static so RetrySearchListener can rerun the last query after the task object is gone;
   * each new task overwrites it.
   */
  static String ico;
  /**
   * Filled for single-result outcomes, error statuses included; showResult treats it as the
   * outcome only when results is null.
   */
  Company result;
  /**
   * Shared statically with the item listeners, which index it by list position; every constructor
   * resets it to null.
   */
  public static ArrayList<Company> results;    /** If multiple results are available, they are saved here */
  /**
   * Set true when search() starts, and set back to false by the constructor and by every branch of
   * showResult.
   */
  public static boolean searching = false;
  /**
   * Kept per task so RetrySearchListener can pass the same setting to the new task.
   */
  boolean aresFallback = false;
  private SharedPreferences prefs;
  /**
   * Static and replaced by every constructor; listeners reach it either through their owner or
   * directly as SearchTask.context.
   */
  static Context context;
  /** result views */
  static LinearLayout resultsLayout;
  /**
   * Holds the suggestion list. It is shown while the scroll view around resultsLayout is hidden,
   * and the other way round.
   */
  static LinearLayout detailLayout;

  /**
   * Passed to CompanyLookup.suggestCompanies; SearchHandler reacts to message code 0 by showing
   * the too-many-results text.
   */
  private Handler handler;

  /** Basic call that actually executes async task */
  @Override
  protected Void doInBackground(Void... params) {
    return search(params);
  }

  /** Method called when doInBackground finishes */
  @Override
  protected void onPostExecute(Void result) {
    showResult(result);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    showProgress(values);
  }

  /**
   * Creates new search task according to given parameters, which hold search settings
   * @param   context   Application context
   * @param   country   two letter code of selected country
   * @param   ico       business identification number (also called TIN)
   * @param   resultsView   results layout
   * @param   detailView layout for detailed results (if one business is selected from suggested list)
   * @param   aresFallback falls back to the ARES name search when the suggestions fail
   */
  public SearchTask(Context context, String country, String ico, View resultsView
          , View detailView, boolean aresFallback) {

    // results must be cleared first because showResult picks its branch by results != null; a list
    // left over from an earlier search would otherwise take precedence over this task's result.
    results = null;
    result = null;
    searching = false;

    resultsLayout = (LinearLayout)resultsView;
    detailLayout = (LinearLayout)detailView;
    this.context = context;

    this.country = country;
    this.ico = ico;
    this.aresFallback = aresFallback;

    prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    // searchPref is stored as a string and so must be parsed. A non-numeric value throws
    // NumberFormatException, and a value other than 0 or 1 matches no case in search().
    searchType = Integer.parseInt(prefs.getString("searchPref", "0"));
    // SearchHandler uses Handler's no-argument constructor, which binds it to the Looper of the
    // constructing thread. The task must therefore be created on a thread that has a Looper, and
    // messages are then handled on that thread.
    handler = new SearchHandler(this);
  }

  /**
   * Background task method executed by Android.
   *
   * been called in doInBackground()
   *
   * @param	unused
   * @return null is returned always
   */
  protected Void search(Void ... unused) {

    searching = true;

    //check connection
    ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = conn.getActiveNetworkInfo();
    // No active network, or one that is not connected or connecting, gives status -2, which
    // showResult turns into the no-connection message.
    if (netInfo == null || !netInfo.isConnectedOrConnecting()){
      result = new Company();
      result.status = -2;
    }else{//we have connection
      //debug result
      if (ico.equals("123456789")){
        result = new Company();
        result.name = "Řeznictví Rak";
        result.address = "Dlouhá 8\nBrno-Střed\n45672 Brno";
        result.city = "Brno";
        result.vatId = "123456789";
        result.ico = "123456789";
        result.status = 1;
        result.unreliableStatus = 0;
        result.insolvencyStatus = 0;

        ArrayList trustedTmp = new ArrayList();
        PromoInfo trustedSub = new PromoInfo();
        trustedSub.accountNumber = "13245654";
        trustedSub.bankCode = "0800";
        trustedSub.dateOfPub = "2012-01-01";
        trustedTmp.add(trustedSub);
        result.accounts = trustedTmp;
      }
      else if (ico.equals("123456")){
        result = new Company();
        result.name = "Správný Pekař";
        result.address = "Široká 4\nPraha-1\n10000 Praha";
        result.city = "Praha 1";
        result.vatId = "123456";
        result.ico = "123456";
        result.status = 1;
        result.unreliableStatus = 0;
        result.insolvencyStatus = 0;

        ArrayList trustedTmp = new ArrayList();
        PromoInfo trustedSub = new PromoInfo();
        trustedSub.accountNumber = "13245654";
        trustedSub.bankCode = "0600";
        trustedSub.dateOfPub = "2012-01-01";
        trustedTmp.add(trustedSub);
        result.accounts = trustedTmp;
      }else if (ico.equals("12345678")){
        result = new Company();
        result.name = "Rezavý šroubek";
        result.address = "Krátká 7\nOlomouc\n98746 Olomouc";
        result.city = "Olomouc";
        result.vatId = "12345678";
        result.ico = "12345678";
        // This company also carries unreliableStatus 1 and insolvencyStatus 1, so its detail shows
        // the not-trusted row with this trustDate and the insolvency-found row.
        result.trustDate = "1.ledna 2013";
        result.status = 1;
        result.unreliableStatus = 1;
        result.insolvencyStatus = 1;
      }else if (ico.equals("1234567")){
        result = new Company();
        result.status = -1;
      }else{
        //real search is carried out here
        switch (searchType){
          case 0://textual/suggested search
            results = CompanyLookup.suggestCompanies(ico, context, handler, aresFallback);
            break;
          case 1://icz search
            result = CompanyLookup.loadCompanyByIco(ico, context);
            break;
        }
      }
    }
    return null;
  }

  /**
   * Makes the too-many-results text visible whatever value was published; the null check skips
   * this when the fragment has no such view set.
   */
  protected void showProgress(Integer... values) {

    if (SearchFragment.tooManyText != null){
      SearchFragment.tooManyText.setVisibility(LinearLayout.VISIBLE);
    }

    super.onProgressUpdate(values);
  }

  protected void showResult(Void unused) {

    // Both layouts are cleared first so that views from a previous search never remain next to the
    // new outcome.
    resultsLayout.removeAllViews();
    detailLayout.removeAllViews();
    //save views into fragment
    MainActivity.scrollView = (ScrollView)resultsLayout.getParent();
    MainActivity.contentLayout = (com.WazaBe.HoloEverywhere.widget.LinearLayout)detailLayout;

    LayoutInflater inflater = LayoutInflater.from(context);

    // A non-null results list takes precedence over result. The first entry's status carries
    // list-level errors: -4 means no matches and -5 means too many.
    if (results != null){//if there are possible results
      // An empty list draws nothing and leaves both layouts blank.
      if (results.size() == 0){//nothing found
        results = null;
        SearchFragment.selectedCompany = null;
        searching = false;
      }
      else if (results.get(0).status == -4){//no results
        LinearLayout noResultsLayout = (LinearLayout)inflater.inflate(R.layout.search_detail_error, null);
        ((TextView)noResultsLayout.findViewById(R.id.errorText)).setText(R.string.error_no_results);
        resultsLayout.addView(noResultsLayout);
        results = null;
        SearchFragment.selectedCompany = null;
        Log.i("downloader", "zadny vysledek");
        searching = false;
      }else if (results.get(0).status == -5){//server returned too many results
        LinearLayout noResultsLayout = (LinearLayout)inflater.inflate(R.layout.search_detail_error, null);
        ((TextView)noResultsLayout.findViewById(R.id.errorText)).setText(R.string.error_too_many);
        resultsLayout.addView(noResultsLayout);
        results = null;
        SearchFragment.selectedCompany = null;
        Log.i("downloader", "prilis mnoho vysledku");
        searching = false;
      }else{//several results, show them in a list
        //display result list and detail layout in place of other
        MainActivity.listShown = true;
        // In list mode the list container is shown and the scroll view with resultsLayout is
        // hidden; ResultClickListener reverses this when an entry is tapped.
        detailLayout.setVisibility(View.VISIBLE);
        ((ScrollView)resultsLayout.getParent()).setVisibility(View.GONE);
        LinearLayout detailList = (LinearLayout)inflater.inflate(R.layout.search_detail_list, null);

        //show results' names
        ListView listView = (ListView)detailList.findViewById(R.id.detailList);
        // The adapter holds only the names, added in list order, so a list position equals an
        // index in results, which the click listeners rely on.
        ArrayAdapter adapter = new SearchListAdapter(this, context, R.layout.search_list_item);

        for (Company item : results){
          adapter.add(item.name);
        }
        listView.setAdapter(adapter);
        //set result listener
        listView.setOnItemClickListener(new ResultClickListener(this, inflater));
        detailLayout.addView(detailList);
        SearchFragment.selectedCompany = null;
        searching = false;
      }
    }
    else{//single result
      // Single-result mode mirrors list mode: detailLayout is hidden and the scroll view is shown,
      // whatever the status.
      MainActivity.listShown = true;
      detailLayout.setVisibility(View.GONE);
      ((ScrollView)resultsLayout.getParent()).setVisibility(View.VISIBLE);

      // Statuses -1, -2 and 0 draw error panels, and only the server error gets a retry button.
      // Any other status, such as 1, falls through to the full detail view.
      if (result.status == -1){//server error
        //show error message
        LinearLayout noResultsLayout = (LinearLayout)inflater.inflate(R.layout.search_detail_error, null);
        ((TextView)noResultsLayout.findViewById(R.id.errorText)).setText(R.string.error_server);
        Button btnAgain = (Button)noResultsLayout.findViewById(R.id.tryAgainBtn);
        btnAgain.setVisibility(LinearLayout.VISIBLE);
        // The retry reuses the static ico and layouts and this task's aresFallback, always with
        // country cz.
        btnAgain.setOnClickListener(new RetrySearchListener(this));
        resultsLayout.addView(noResultsLayout);
        results = null;
        SearchFragment.selectedCompany = null;
        Log.i("downloader", "chyba serveru");
        searching = false;
      }else if (result.status == -2){//no connection
        //show error message
        LinearLayout noResultsLayout = (LinearLayout)inflater.inflate(R.layout.search_detail_error, null);
        ((TextView)noResultsLayout.findViewById(R.id.errorText)).setText(R.string.error_no_connection);
        results = null;
        SearchFragment.selectedCompany = null;
        resultsLayout.addView(noResultsLayout);
        searching = false;
      }else if (result.status == 0){//invalid number
        //show error message
        LinearLayout noResultsLayout = (LinearLayout)inflater.inflate(R.layout.search_detail_error, null);
        ((TextView)noResultsLayout.findViewById(R.id.errorText)).setText(R.string.error_dic);
        resultsLayout.addView(noResultsLayout);
        results = null;
        SearchFragment.selectedCompany = null;
        Log.i("downloader", "nevalidni cislo");
        searching = false;
      }else{//show layout with results
        //inflate layout
        View vatResults = inflater.inflate(R.layout.search_detail_layout, null);

        //save result vales into text views
        TextView iclabel = ((TextView)vatResults.findViewById(R.id.vatNumber));
        // For example, a vatId of 12345678 is shown as CZ12345678.
        iclabel.setText("CZ" + result.vatId);

        ((TextView)vatResults.findViewById(R.id.companyName)).setText(result.name);

        ((TextView)vatResults.findViewById(R.id.icNumber)).setText(result.ico);
        vatResults.findViewById(R.id.orBtn).setOnClickListener(new OpenRegistryForResultListener(this));
        vatResults.findViewById(R.id.isirBtn).setOnClickListener(new OpenIsirForResultListener(this));
        ((TextView)vatResults.findViewById(R.id.address)).setText(result.address);

        //trust
        TextView trustLabel = (TextView)vatResults.findViewById(R.id.trust);
        // The row holding trustDate is visible only for unreliableStatus 1; cases -1 and 0 hide
        // it.
        TableRow trustedRow = (TableRow)vatResults.findViewById(R.id.trustedRow);
        // An unreliableStatus outside -1..1 leaves the label with its layout text and colour.
        switch(result.unreliableStatus){
          case -1:
            trustLabel.setText(R.string.unknown_acc);
            trustLabel.setTextColor(0xFFCC9500);
            trustedRow.setVisibility(TableRow.GONE);
            break;
          case 0:
            trustLabel.setText(R.string.trusted_acc);
            trustLabel.setTextColor(0xFF007608);
            trustedRow.setVisibility(TableRow.GONE);
            break;
          case 1:
            trustLabel.setText(R.string.not_trusted_acc);
            trustLabel.setTextColor(0xFFFF0000);
            ((TextView)vatResults.findViewById(R.id.trustDate)).setText(result.trustDate);
            trustedRow.setVisibility(TableRow.VISIBLE);
            break;
        }

        //insolvency
        TextView isirLabel = (TextView)vatResults.findViewById(R.id.isirText);
        TableRow isirRow = (TableRow)vatResults.findViewById(R.id.isirRow);
        // Unknown (-1) only recolours the label and hides the row, keeping the layout's default
        // text; 0 and 1 set the text and show the row. Values outside -1..1 change nothing.
        switch (result.insolvencyStatus){
          case -1://unknown
            isirLabel.setTextColor(0xFFCC9500);
            isirRow.setVisibility(TableRow.GONE);
            break;
          case 0:
            isirLabel.setText(R.string.isir_not_found);
            isirLabel.setTextColor(0xFF007608);
            isirRow.setVisibility(TableRow.VISIBLE);
            break;
          case 1://insolvent
            isirLabel.setText(R.string.isir_found);
            isirLabel.setTextColor(0xFFFF0000);
            isirRow.setVisibility(TableRow.VISIBLE);
            break;
        }

        LinearLayout accLayout = (LinearLayout)vatResults.findViewById(R.id.accountsLayout);
        // The accounts section is hidden when the list is null or empty. The account rows
        // themselves go below, directly into resultsLayout after the detail view.
        if (result.accounts == null || result.accounts.size() < 1){//hide account numbers if not any
          accLayout.setVisibility(LinearLayout.GONE);
        }

        //if not already, display result
        resultsLayout.addView(vatResults);

        // Each account adds a separator followed by its row, so n accounts add 2n views. Row
        // backgrounds alternate starting with the shaded one: rows 1 and 3 are shaded and row 2 is
        // not.
        if (result.accounts != null){
          boolean background = true;
          for (PromoInfo item : result.accounts){
            //+1px separator line
            LinearLayout sepLine = new LinearLayout(context);
            // A height of 1 is one pixel, because LayoutParams takes raw pixel values.
            sepLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            sepLine.setBackgroundColor(0xFF33B5E5);
            resultsLayout.addView(sepLine);

            View accountRow = inflater.inflate(R.layout.search_bank_detail_layout, null);
            ((TextView)accountRow.findViewById(R.id.bankCodeText)).setText(item.bankCode);
            ((TextView)accountRow.findViewById(R.id.accountText)).setText(item.accountNumber);
            ((TextView)accountRow.findViewById(R.id.prefixText)).setText(item.prefix);
            ((TextView)accountRow.findViewById(R.id.dateOfPubText)).setText(item.dateOfPub);
            if (background){
              accountRow.setBackgroundColor(0xFFC2C2C2);
            }
            background = !background;
            resultsLayout.addView(accountRow);
          }
        }
        //add button for fav adding
        Button addBtn = new Button(context);
        addBtn.setText(R.string.add_to_favorite);
        addBtn.setOnClickListener(new AddFavoriteListener2(this));
        resultsLayout.addView(addBtn);

        // Within showResult, only this branch sets selectedCompany to a company; every other
        // outcome clears it.
        SearchFragment.selectedCompany = this.result;
        searching = false;
      }
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
  }
}
