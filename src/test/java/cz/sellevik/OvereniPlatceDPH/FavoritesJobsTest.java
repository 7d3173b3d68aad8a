/*
 * Exercises the favourites page end to end: adding a company from a detail or the menu without
 * duplicates, the rows with their texts and status dots, the filter buttons and text filter,
 * removing checked or all rows after the confirm dialog, a refresh that saves new states and
 * raises notifications, and the row buttons that open registry pages. Favourites are usually
 * stored through DatabaseHelper before MainActivity starts, so the list is read from the database
 * on first show.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.fragments.FavoriteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FavoritesJobsTest extends AppTest {

	/** Stores the company as the registry has it now. */
	static Company favourite(String ico) {
		// Loads the company from the registry server and stores it, so rows show current registry
		// data.
		Company company = CompanyLookup.loadCompanyByIco(ico, app());
		DatabaseHelper.insertCompany(app(), company);
		return company;
	}

	void showFavourites() {
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
	}

	ListView list() {
		return (ListView) FavoriteFragment.instance.getView().findViewById(R.id.favoriteListView);
	}

	View row(int position) {
		// Builds a fresh row from the adapter without a view to recycle, so it reflects the
		// adapter's current state.
		return list().getAdapter().getView(position, null, list());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	@Test
	public void aCompanyIsAddedFromEitherDetailOrTheMenuOnce() {
		start();
		// With no company shown yet, the menu add reports that there is no data.
		menu(R.id.menu_add_to_favorite);
		assertEquals(string(R.string.toast_no_data), toast());

		touch(view(R.id.nameBtn));
		((EditText) view(R.id.searchEdit)).setText("Pek");
		// Typing a name fills the suggestion list; clicking the first entry opens its detail.
		idle();
		((ListView) inSearch(R.id.detailList)).performItemClick(null, 0, 0);
		idle();
		// A second click on the same add button finds the company already stored.
		lastInBody().performClick();
		assertEquals(string(R.string.toast_added), toast());
		lastInBody().performClick();
		assertEquals(string(R.string.toast_exists_toast), toast());

		search(R.id.icoBtn, "27100045");
		lastInBody().performClick();
		assertEquals(string(R.string.toast_added), toast());
		// The menu add acts on the company shown in the detail and sees it is stored already.
		menu(R.id.menu_add_to_favorite);
		assertEquals(string(R.string.toast_exists_toast), toast());

		// After recreate the menu add still knows which company is on screen.
		activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		search(R.id.icoBtn, "27100061");
		menu(R.id.menu_add_to_favorite);
		assertEquals(string(R.string.toast_added), toast());
		assertEquals(3, DatabaseHelper.getAllCompanies(app()).size());
		assertEquals(3, ((ListView) view(R.id.favoriteListView)).getAdapter().getCount());

		// A name with several matches shows a list, so there is no single company for the menu to
		// add.
		search(R.id.nameBtn, "Pek");
		menu(R.id.menu_add_to_favorite);
		assertEquals(string(R.string.toast_no_data), toast());
	}

	@Test
	public void theFavouritesRowsShowEachCompanyAndFilter() {
		favourite("27100011");
		favourite("27100037");
		favourite("27100045");
		favourite("27100053");
		start();
		showFavourites();
		// Rows follow insertion order, so positions 0 to 3 are the four IČOs above.
		assertEquals(4, list().getAdapter().getCount());

		View row = row(0);
		assertEquals("Pekařství Novák s.r.o.", text(row, R.id.titleText));
		assertEquals("CZ27100011", text(row, R.id.vatNumber));
		assertEquals("27100011", text(row, R.id.icNumber));
		assertEquals("Dlouhá 712/14\nPraha-Staré Město\n11000 Praha 1", text(row, R.id.address));
		assertEquals(string(R.string.trusted_acc), text(row, R.id.trust));
		assertEquals(string(R.string.isir_not_found), text(row, R.id.isirText));
		assertEquals("19", text(row, R.id.prefixText));
		assertEquals("2000145399", text(row, R.id.accountText));
		assertEquals("0800", text(row, R.id.bankCodeText));
		// Green dot for a company that is reliable and not insolvent.
		assertEquals(R.drawable.point_green, dot(row));
		// The row toolbar starts hidden until the row is clicked.
		assertEquals(View.GONE, row.findViewById(R.id.toolbar).getVisibility());

		row = row(1);
		assertEquals(string(R.string.not_trusted_acc), text(row, R.id.trust));
		assertEquals(View.VISIBLE, row.findViewById(R.id.trustedRow).getVisibility());
		// Red dot for an unreliable company.
		assertEquals(R.drawable.point_red, dot(row));
		assertEquals(string(R.string.isir_found), text(row(2), R.id.isirText));
		// Red dot also for an insolvent one.
		assertEquals(R.drawable.point_red, dot(row(2)));
		assertEquals(string(R.string.unknown_acc), text(row(3), R.id.trust));
		// Orange dot when reliability is unknown.
		assertEquals(R.drawable.point_orange, dot(row(3)));

		// The filter buttons react to touch-down, which touch() sends.
		touch(FavoriteFragment.instance.getView().findViewById(R.id.trustedBtn));
		assertEquals(1, list().getAdapter().getCount());
		touch(FavoriteFragment.instance.getView().findViewById(R.id.notTrustedBtn));
		assertEquals(2, list().getAdapter().getCount());
		// getItem returns the company's name rather than the Company object.
		assertEquals("Tiskárna Horák spol. s r.o.", list().getAdapter().getItem(1));
		touch(FavoriteFragment.instance.getView().findViewById(R.id.allBtn));
		assertEquals(4, list().getAdapter().getCount());

		((EditText) FavoriteFragment.instance.getView().findViewById(R.id.searchText)).setText("pek");
		// Text filtering ignores case: lowercase pek still matches.
		assertEquals(2, list().getAdapter().getCount());

		row = row(0);
		// Clicking a row shows that row's toolbar.
		list().getOnItemClickListener().onItemClick(list(), row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.toolbar).getVisibility());
	}

	static int dot(View row) {
		// Returns the drawable resource id the dot image was created from, as recorded by its
		// shadow.
		return shadowOf(((ImageView) row.findViewById(R.id.imagePoint)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void checkedOrAllFavouritesAreRemovedAfterAConfirm() {
		favourite("27100011");
		favourite("27100037");
		favourite("27100045");
		start();
		showFavourites();
		menu(R.id.remove_from_favorite);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming with nothing checked only toasts and removes nothing.
		assertEquals(string(R.string.toast_not_selected), toast());

		View row = row(1);
		((CheckBox) row.findViewById(R.id.itemCheckBox)).setChecked(true);
		// Giving the checked row's view to position 2 must not carry the check over, so reused
		// rows reset their check box.
		assertFalse(((CheckBox) list().getAdapter().getView(2, row, list()).findViewById(R.id.itemCheckBox)).isChecked());
		menu(R.id.remove_from_favorite);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(string(R.string.toast_removed), toast());
		// Only the checked company is removed, leaving two rows.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Tiskárna Horák spol. s r.o.", list().getAdapter().getItem(1));

		menu(R.id.remove_all);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(string(R.string.toast_all_removed), toast());
		assertEquals(0, list().getAdapter().getCount());
		// With every row gone the empty-list view is shown and the database is empty too.
		assertEquals(View.VISIBLE, FavoriteFragment.instance.getView().findViewById(R.id.noItemView).getVisibility());
		assertEquals(0, DatabaseHelper.getAllCompanies(app()).size());
	}

	@Test
	public void aRefreshSavesNewStatesAndNotifiesOfNewlyUnreliableOrInsolventCompanies() {
		Company unreliable = CompanyLookup.loadCompanyByIco("27100037", app());
		// Stored as reliable although the registry now marks it unreliable, so the refresh finds a
		// change.
		unreliable.unreliableStatus = 0;
		DatabaseHelper.insertCompany(app(), unreliable);
		Company insolvent = CompanyLookup.loadCompanyByIco("27100045", app());
		// Stored as not insolvent although the registry now lists it, so the refresh finds a
		// change.
		insolvent.insolvencyStatus = 0;
		DatabaseHelper.insertCompany(app(), insolvent);
		favourite("27100011");
		start();
		showFavourites();
		assertEquals(R.drawable.point_green, dot(row(0)));

		menu(R.id.refresh);
		assertEquals(string(R.string.toast_refreshed), toast());
		assertEquals(R.drawable.point_red, dot(row(0)));
		assertEquals(string(R.string.not_trusted_acc), text(row(0), R.id.trust));
		assertEquals(string(R.string.isir_found), text(row(1), R.id.isirText));
		assertTrue(((TextView) FavoriteFragment.instance.getView().findViewById(R.id.actualTextView)).getText()
				.toString().startsWith(string(R.string.refreshed) + ": "));
		List<Notification> notifications = shadowOf((NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// One notification per kind of change: the unreliability warning first, then the
		// insolvency one.
		assertEquals(2, notifications.size());
		assertEquals(string(R.string.warning_notif), notifications.get(0).tickerText);
		assertEquals(string(R.string.insolv_notif), notifications.get(1).tickerText);

		// A second refresh finds nothing new and adds no notification.
		menu(R.id.refresh);
		assertEquals(2, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		// With no active network, the refresh only toasts that the device is not connected.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu(R.id.refresh);
		assertEquals(string(R.string.toast_not_connected), toast());

		// With no favourites stored, the broadcast receiver and the task run on its own both
		// report that there is nothing to refresh.
		DatabaseHelper.deleteAll(app());
		AppJobsTest.wifi(false);
		new UpdateReciever().onReceive(app(), new Intent());
		idle();
		assertEquals(string(R.string.toast_nothink_to_refresh), toast());
		// Cleared so the next assertion sees a toast raised by the task itself, not the
		// receiver's.
		ShadowToast.reset();
		new FavoriteCheckTask(app(), null).execute();
		idle();
		assertEquals(string(R.string.toast_nothink_to_refresh), toast());
	}

	@Test
	public void theRegistryButtonsOfARowOpenTheCompanysPages() {
		favourite("27100029");
		start();
		showFavourites();
		row(0).findViewById(R.id.orBtn).performClick();
		assertEquals("https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz=27100029",
				shadowOf(activity).getNextStartedActivity().getDataString());
		row(0).findViewById(R.id.isirBtn).performClick();
		// Only the ic parameter of the insolvency register URL is pinned; the rest is left open.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("&ic=27100029&"));
	}
}
