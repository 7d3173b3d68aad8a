/*
 * Search screen fragment. It builds one root view and reuses it, and two touch buttons switch
 * between search mode 0 and mode 1 by writing the searchPref setting. startSearch runs a
 * SearchTask that fills the body layouts. Static fields such as instance, selectedCompany,
 * searchInProgress, searchTask and tooManyText carry state between this fragment and its helper
 * listeners and tasks, and each onCreateView overwrites instance. The menu saves the selected
 * company to favorites, opens settings or about, or shows the ad prompt.
 */
package cz.sellevik.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.EditText;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import cz.sellevik.OvereniPlatceDPH.AboutDialogActivity;
import cz.sellevik.OvereniPlatceDPH.AdRatePrompt;
import cz.sellevik.OvereniPlatceDPH.Company;
import cz.sellevik.OvereniPlatceDPH.R;
import cz.sellevik.OvereniPlatceDPH.SearchTask;
import cz.sellevik.OvereniPlatceDPH.SettingsActivity;
import cz.sellevik.db.DatabaseHelper;

public class SearchFragment extends SFragment implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Set in onActivityCreated and used for the ad removal prompt; being static, it holds the last
	 * attached activity.
	 */
	private static Context appContext;
	private EditText searchInput;
	private Button searchButton;
	SharedPreferences preferences;
	private Button nameButton;
	private Button icoButton;
	public RelativeLayout helpLayout;
	private TextView czCodeText;
	private LinearLayout adContainer;

	public TextView helpText;
	public static AdView adView;

	private View rootView = null;

	/**
	 * Mirror of the searchPref setting, refreshed by applySearchPreference; SearchTextWatcher
	 * reads it to decide whether to start a SearchLoadTask.
	 */
	int searchPreference = 0;
	public static Company selectedCompany;

	public static boolean searchInProgress = false;
	public static SearchFragment instance;
	public static TextView tooManyText;
	/**
	 * The running search, kept so startSearch can cancel it before starting another.
	 */
	public static SearchTask searchTask;
	public static Menu optionsMenu;
	private View bodyView;
	private View alternativeBodyView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = this.getActivity();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		// Relies on the window's inflater being a HoloEverywhere LayoutInflater; otherwise the
		// cast throws ClassCastException.
		return (LayoutInflater) getActivity().getWindow().getLayoutInflater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		instance = this;

		// The root view outlives view destruction and is reused here; onDestroyView detaches it
		// from its old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.search_layout, container,
					false);
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this
				.getActivity());

		// bind buttons
		searchButton = (Button) rootView.findViewById(R.id.searchbtn);
		searchButton.setOnClickListener(this);

		// ad view
		adView = (AdView) rootView.findViewById(R.id.adView);
		adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);

		if (!preferences.getBoolean("is_premium", false)) {
			adView.setVisibility(View.VISIBLE);
		}

		// search mode buttons
		nameButton = (Button) rootView.findViewById(R.id.nameBtn);
		icoButton = (Button) rootView.findViewById(R.id.icoBtn);

		nameButton.setOnTouchListener(this);
		icoButton.setOnTouchListener(this);

		// CZ prefix label, shown only for search preference 2
		czCodeText = (TextView) rootView.findViewById(R.id.czCode);

		// The setting is parsed as an int, so a non-numeric value throws NumberFormatException.
		// Value 2 is the only one that shows the label, and applySearchPreference hides it again
		// for 0 and 1.
		if (Integer.parseInt(preferences.getString("searchPref", "0")) == 2) {
			czCodeText.setVisibility(View.VISIBLE);
		} else {
			czCodeText.setVisibility(View.GONE);
		}

		helpText = (TextView) rootView.findViewById(R.id.helpText);

		// bind input
		searchInput = (EditText) rootView.findViewById(R.id.searchEdit);
		// Must run after nameButton, icoButton, helpText, searchInput and czCodeText are bound,
		// because applySearchPreference writes to all of them. On first creation bodyView is still
		// null, which that method checks for.
		applySearchPreference();
		
		searchInput.setOnTouchListener(new SearchTouchListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		bodyView = (LinearLayout) rootView.findViewById(R.id.body);
		alternativeBodyView = (LinearLayout) rootView
				.findViewById(R.id.bodyAlternative);

		helpLayout = (RelativeLayout) rootView.findViewById(R.id.dicHelpLayout);

		return rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (adContainer != null) {
			adContainer.removeAllViews();
			// Replaces the ad with a freshly inflated ad_layout on each configuration change.
			adContainer.addView(getLayoutInflater().inflate(R.layout.ad_layout));
		}
		super.onConfigurationChanged(newConfig);
	}

	public void applySearchPreference() {

		// clear the detail view
		if (bodyView != null) {
			((LinearLayout) bodyView).removeAllViews();
		}

		searchPreference = Integer.parseInt(preferences.getString("searchPref",
				"0"));

		// Only 0 and 1 are handled; for any other value, such as 2, the buttons, hint, input type
		// and label stay as they were.
		switch (searchPreference) {
		case 0:
			nameButton.setBackgroundColor(0xfffdb00c);
			icoButton.setBackgroundColor(0xffffd478);

			helpText.setText(R.string.pref_search_hint_a);
			searchInput.setHint(R.string.pref_search_a);
			searchInput.setInputType(InputType.TYPE_CLASS_TEXT);

			czCodeText.setVisibility(View.GONE);

			break;
		case 1:
			nameButton.setBackgroundColor(0xffffd478);
			icoButton.setBackgroundColor(0xfffdb00c);

			helpText.setText(R.string.pref_search_hint_b);
			searchInput.setHint(R.string.pref_search_b);
			searchInput.setInputType(InputType.TYPE_CLASS_PHONE);

			czCodeText.setVisibility(View.GONE);

			break;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Kept in a static field so the menu stays reachable after this call.
		optionsMenu = menu;

		// hide search menu group if no company is selected
		if (selectedCompany == null) {
			menu.setGroupVisible(R.id.searchMenu, false);
		} else {
			menu.setGroupVisible(R.id.searchMenu, true);
		}

		// disable and hide item 6 for premium users
		if (preferences.getBoolean("is_premium", false)) {
			// getItem(6) picks by position in the inflated menu, so reordering R.menu.main changes
			// which item is hidden, and a menu with fewer than seven items throws.
			menu.getItem(6).setEnabled(false);
			menu.getItem(6).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.main, menu);

		// The favorites group is always hidden on this screen; the search group's visibility is
		// decided in onPrepareOptionsMenu.
		menu.setGroupVisible(R.id.favoriteMenu, false);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_add_to_favorite:

			if (selectedCompany != null) {

				// Only a result with status 1 is saved. Other states fall through with no
				// message.
				if (selectedCompany.status == 1) {

					if (DatabaseHelper.companyExists(getActivity(),
							selectedCompany)) {

						Toast.makeText(getActivity(),
								R.string.toast_exists_toast, Toast.LENGTH_LONG)
								.show();
						// Returning here skips the FavoriteFragment update, because nothing was
						// inserted.
						return true;
					} else {
						DatabaseHelper.insertCompany(getActivity(),
								selectedCompany);

						Toast.makeText(getActivity(), R.string.toast_added,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {

				Toast.makeText(getActivity(), R.string.toast_no_data,
						Toast.LENGTH_LONG).show();

			}

			// Every other path through this case reaches this line, including a null selection and
			// a status other than 1, so updateList runs even when nothing was inserted.
			FavoriteFragment.getInstance().updateList();

			Log.e("pridat", "k oblibenym");

			return true;
		case R.id.menu_preferences:

			startActivity(new Intent(getActivity(), SettingsActivity.class));
			return true;
		case R.id.menu_about:

			startActivity(new Intent(getActivity(), AboutDialogActivity.class));
			return true;
		case R.id.menu_remove_ads:
			AdRatePrompt.showAdPrompt(appContext, appContext
					.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit(), true);

			return true;
		default:
			return false;
		}

	}

	/**
	 * Cancels any running search, shows the loading layout and starts a new SearchTask for the
	 * fixed "cz" region. aresFallback is passed through to the task.
	 */
	public void startSearch(boolean aresFallback) {

		helpLayout.setVisibility(View.GONE);

		if (searchTask != null) {
			searchTask.cancel(true);
		}

		((LinearLayout) bodyView).removeAllViews();

		((ScrollView) bodyView.getParent()).setVisibility(View.VISIBLE);
		// The cast above requires bodyView's parent to be a ScrollView. The normal body is shown
		// and the alternative one hidden before the new search fills them.
		alternativeBodyView.setVisibility(View.GONE);

		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(getActivity());
		View loadingView = inflater.inflate(R.layout.search_detail_loading, null);
		((LinearLayout) bodyView).addView(loadingView);

		// Static reference to the loading layout's text, so code outside this method can reach it
		// while the search runs.
		tooManyText = (TextView) loadingView.findViewById(R.id.tooManyText);

		String code = searchInput.getText().toString();

		// Spaces become plus signs, so "abc d e" is sent as "abc+d+e".
		code = code.replaceAll(" ", "+");

		// remove CZ from the beginning
		if (code.length() > 2
				&& code.substring(0, 2).toLowerCase().equals("cz")) {

			// Case-insensitive strip that needs more than two characters: "CZ12345678" gives
			// "12345678", while "cz" alone stays unchanged.
			code = code.substring(2);

		}

		Log.e("vat", code);

		// region is fixed to the Czech Republic
		searchTask = new SearchTask(getActivity(), "cz", code, bodyView,
				alternativeBodyView, aresFallback);
		searchTask.execute();

		// The keyboard is hidden and the input cleared unless the mode is 0 with searchIntel on;
		// in that case the typed text is kept.
		if (Integer.parseInt(preferences.getString("searchPref", "0")) != 0
				|| preferences.getBoolean("searchIntel", true) == false) {
			hideKeyboard();
			searchInput.setText("");
		}
	}

	@Override
	public void onClick(View v) {

		if (v == searchButton) {
			hideKeyboard();
			startSearch(true);
		}
	}

	public void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {

			if (v == nameButton) {

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getActivity()).edit();

				// commit writes synchronously, so applySearchPreference, which reads the same
				// default preferences, sees the new value.
				editor.putString("searchPref", "0");
				editor.commit();

				applySearchPreference();

			} else if (v == icoButton) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getActivity()).edit();

				editor.putString("searchPref", "1");
				editor.commit();

				applySearchPreference();

			}

		}
		// Returning false lets the buttons still get the event for their normal handling.
		return false;
	}

}
