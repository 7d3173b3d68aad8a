/*
 * Shows saved companies from DatabaseHelper in a list narrowed by a filter mode: 0 all, 1
 * companies with both status flags zero, 2 companies with either flag equal to 1, 3 a name or dic
 * search on the typed text. The mode comes from the filterPref preference when the view is
 * requested and changes through touches on the three buttons, each change rebuilding the list via
 * updateList. The loaded list sits in the static favorites field, which the refresh task and the
 * removal dialogs work on. The root view is built once and reused, so onDestroyView detaches it
 * for the next onCreateView.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.WazaBe.HoloEverywhere.ArrayAdapter;
import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.EditText;
import com.WazaBe.HoloEverywhere.widget.ListView;
import com.WazaBe.HoloEverywhere.widget.TextView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.OvereniPlatceDPH.AboutDialogActivity;
import cz.sellevik.OvereniPlatceDPH.AdRatePrompt;
import cz.sellevik.OvereniPlatceDPH.Company;
import cz.sellevik.OvereniPlatceDPH.FavoriteCheckTask;
import cz.sellevik.OvereniPlatceDPH.R;
import cz.sellevik.OvereniPlatceDPH.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class FavoriteFragment extends SFragment implements View.OnTouchListener {

	private View rootView = null;
	private LinearLayout noItemView;
	private Context context;
	private TextView refreshedTextView;
	private SharedPreferences preferences;
	/**
	 * Holds the list updateList last loaded, after filtering; static, so every instance and any
	 * other class see the same list.
	 */
	public static ArrayList<Company> favorites;
	public static AdView adView;
	private LinearLayout adContainer;
	private Button allButton, trustedButton, notTrustedButton;
	public int filter;
	public static Menu optionsMenu;
	EditText searchText;

	public static FavoriteFragment instance;

	/**
	 * Lazily creates one shared fragment; later calls return the same object.
	 */
	public static FavoriteFragment getInstance() {

		if (instance == null) {
			instance = new FavoriteFragment();
		}

		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		context = getActivity();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return (LayoutInflater)getActivity().getWindow().getLayoutInflater();
	}

	public void updateList() {
		// button color
		if (getActivity() == null || rootView == null) {
			return;
		}

		// The selected mode's button gets 0xfffdb00c and the other two 0xffffd478; mode 3 falls to
		// the last branch and marks the all button.
		if (filter == 1) {
			allButton.setBackgroundColor(0xffffd478);
			trustedButton.setBackgroundColor(0xfffdb00c);
			notTrustedButton.setBackgroundColor(0xffffd478);
		} else if (filter == 2) {
			allButton.setBackgroundColor(0xffffd478);
			trustedButton.setBackgroundColor(0xffffd478);
			notTrustedButton.setBackgroundColor(0xfffdb00c);
		} else {
			allButton.setBackgroundColor(0xfffdb00c);
			trustedButton.setBackgroundColor(0xffffd478);
			notTrustedButton.setBackgroundColor(0xffffd478);
		}

		// getList
		if (filter == 3) {
			favorites = DatabaseHelper.searchCompanies(getActivity(), searchText.getText().toString());
		} else {
			favorites = DatabaseHelper.getAllCompanies(getActivity());
		}
		// favorite can be filter trusted(1), not-trusted(2)
		for (Iterator<Company> i = favorites.iterator(); i.hasNext();) {
			Company company = i.next();
			if (filter == 1 && (company.unreliableStatus != 0 || company.insolvencyStatus != 0)) {
				i.remove();
			}
			if (filter == 2 && (company.unreliableStatus != 1 && company.insolvencyStatus != 1)) {
				i.remove();
			}
		}

		// setup listview
		ListView listView = (ListView) rootView.findViewById(R.id.favoriteListView);
		// Names are added in favorites order, so an adapter position is also an index into
		// favorites.
		ArrayAdapter<String> adapter = new FavoriteListAdapter(this, getActivity(), R.layout.list_item);
		for (Company item : favorites) {
			adapter.add(item.name);
		}

		if (favorites.size() == 0) {
			noItemView.setVisibility(View.VISIBLE);
		} else {
			noItemView.setVisibility(View.GONE);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ToolbarClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Replaces the ad container's content with a freshly inflated ad layout; the container is
		// null before the view exists.
		if (adContainer != null) {
			adContainer.removeAllViews();
			adContainer.addView(getLayoutInflater().inflate(R.layout.ad_layout));
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Re-read on every view request, so the stored preference resets the mode even when the
		// cached view is reused; a non-numeric value throws NumberFormatException.
		filter = Integer.parseInt(preferences.getString("filterPref", "0"));
		// A cached root view is returned as is, without rebuilding the list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.favorite_layout, container, false);
			allButton = (Button) rootView.findViewById(R.id.allBtn);
			trustedButton = (Button) rootView.findViewById(R.id.trustedBtn);
			notTrustedButton = (Button) rootView.findViewById(R.id.notTrustedBtn);
			allButton.setOnTouchListener(this);
			trustedButton.setOnTouchListener(this);
			notTrustedButton.setOnTouchListener(this);
			noItemView = (LinearLayout) rootView.findViewById(R.id.noItemView);
			refreshedTextView = (TextView) rootView.findViewById(R.id.actualTextView);
			String refreshDate = preferences.getString("refreshDate", "");
			// With no stored refresh date the label keeps its layout text.
			if (!refreshDate.equals("")) {
				refreshedTextView.setText(getActivity().getString(R.string.refreshed) + ": " + refreshDate);
			}
			adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
			adView = (AdView) rootView.findViewById(R.id.adView);
			// Ads become visible only when is_premium is false or missing.
			if (preferences.getBoolean("is_premium", false) == false) {
				adView.setVisibility(View.VISIBLE);
			}
			searchText = (EditText) rootView.findViewById(R.id.searchText);
			searchText.setInputType(InputType.TYPE_CLASS_TEXT);
			searchText.addTextChangedListener(new FavoriteTextWatcher(this));
			searchText.setOnEditorActionListener(new FavoriteEditorActionListener(this));	
			updateList();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent; detaching the cached root here lets a later
		// onCreateView return it without an IllegalStateException.
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
		// The searchMenu group from the shared main menu stays hidden in this fragment.
		menu.setGroupVisible(R.id.searchMenu, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Kept statically so other code can reach the current menu. preferences is set in
		// onCreateView, which must run first; when premium, the item at index 6 of the inflated
		// menu is disabled and hidden.
		optionsMenu = menu;
		if (preferences.getBoolean("is_premium", false)) {
			menu.getItem(6).setEnabled(false).setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			// Refresh and both removal actions do nothing when the list is null or empty; removals
			// act only after the user confirms in a dialog.
			if (favorites != null && favorites.size() > 0) {
				new FavoriteCheckTask(getActivity(), favorites).execute();
			}
			break;
		case R.id.menu_remove_ads:
			AdRatePrompt.showAdPrompt(context, context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit(), true);
			break;
		case R.id.menu_preferences:
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;
		case R.id.menu_about:
			startActivity(new Intent(getActivity(), AboutDialogActivity.class));
			break;
		case R.id.remove_from_favorite:
			if (favorites != null && favorites.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
				builder.setTitle(R.string.remove_dialog_title);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(android.R.string.ok, new RemoveSelectedListener(this));
				builder.show();
			}
			break;
		case R.id.remove_all:
			if (favorites != null && favorites.size() > 0) {
				AlertDialog.Builder alertDeleteAll = new AlertDialog.Builder(getSupportActivity());
				alertDeleteAll.setTitle(R.string.remove_all_dialog_title);
				alertDeleteAll.setNegativeButton(android.R.string.cancel, null);
				alertDeleteAll.setPositiveButton(android.R.string.ok, new RemoveAllListener(this));
				alertDeleteAll.show();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;

	}

	public void saveRefreshDate(Context context) {
		Calendar c = Calendar.getInstance();
		// Pattern gives an unpadded day, full month name in the default locale, four-digit year
		// and unpadded 24-hour time, so hour 9 minute 7 shows as 9:07.
		SimpleDateFormat df = new SimpleDateFormat("d.MMMM yyyy H:mm");
		String refreshDate = df.format(c.getTime());

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("refreshDate", refreshDate);
		// commit writes the preference synchronously before the label is updated.
		editor.commit();
		// The label exists only after onCreateView; before that only the preference is saved.
		if (refreshedTextView != null) {
			refreshedTextView.setText(context.getString(R.string.refreshed) + ": " + refreshDate);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the press-down event switches mode; returning false leaves the event unconsumed, so
		// the button's normal touch handling still runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == allButton) {
				filter = 0;
				updateList();
			} else if (v == trustedButton) {
				filter = 1;
				updateList();
			} else if (v == notTrustedButton) {
				filter = 2;
				updateList();
			}
		}
		return false;
	}
}
