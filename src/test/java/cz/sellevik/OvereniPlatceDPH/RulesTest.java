/*
 * Checks rules that live below the screens: how traffic is counted and formatted, the delays
 * before the rate and ad prompts appear, how favourites and their accounts are stored, searched
 * and deleted in the database, and how search input is normalised.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class RulesTest extends AppTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void trafficIsCountedInWholeKilobytesAndShownIn1024Steps() {
		// Bytes become whole kilobytes by dividing by 1000 and dropping the rest: 2500 gives 2,
		// 999 gives 0, 1500000 gives 1500.
		DataUsage.addTraffic(app, 2500, 0);
		DataUsage.addTraffic(app, 999, 0);
		DataUsage.addTraffic(app, 1500000, 1);
		assertEquals("2 kB", DataUsage.getTraffic(app, 0));
		// 1500 kB / 1024 = 1.4648, shown as 1.46 MB.
		assertEquals("1.46 MB", DataUsage.getTraffic(app, 1));
		// Index 2 holds the sum of both counters: 1502 kB / 1024 = 1.4668, shown as 1.47 MB.
		assertEquals("1.47 MB", DataUsage.getTraffic(app, 2));
		// Below 1024 the value stays in kB; 1048576 kB is 1024 × 1024, exactly 1 GB, shown without
		// decimals.
		assertEquals("1023 kB", DataUsage.formatSize(1023));
		assertEquals("1 GB", DataUsage.formatSize(1048576));
	}

	@Test
	public void thePromptsWaitForTheirDelay() {
		// Cleared before and after start, so only the direct calls below can set them.
		RateDialog.dialog = null;
		AdRatePrompt.dialog = null;
		Context activity = start();
		RateDialog.dialog = null;
		AdRatePrompt.dialog = null;
		// Six days since the first launch and 23 hours since the first ad launch are both too
		// early.
		AppJobsTest.rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 6 * 86400000L)
				.putLong("date_firstlaunch_ads", System.currentTimeMillis() - 23 * 3600000L).commit();
		RateDialog.showRateDialogIfDue(activity);
		AdRatePrompt.showAdPromptIfDue(activity);
		assertNull(RateDialog.dialog);
		assertNull(AdRatePrompt.dialog);
		// 25 hours passes the ad delay, but dontshowagainAds still blocks the prompt.
		AppJobsTest.rater().edit().putLong("date_firstlaunch_ads", System.currentTimeMillis() - 25 * 3600000L)
				.putBoolean("dontshowagainAds", true).commit();
		AdRatePrompt.showAdPromptIfDue(activity);
		assertNull(AdRatePrompt.dialog);
		AppJobsTest.rater().edit().putBoolean("dontshowagainAds", false).commit();
		AdRatePrompt.showAdPromptIfDue(activity);
		assertTrue(AdRatePrompt.dialog.isShowing());
	}

	@Test
	public void favouritesAreStoredWithAccountsFoundAndDeletedWithThem() {
		Company company = CompanyLookup.loadCompanyByIco("27100011", app);
		// The returned row id is stored so the later delete can find the row.
		company.id = DatabaseHelper.insertCompany(app, company);
		Company other = CompanyLookup.loadCompanyByIco("27100037", app);
		DatabaseHelper.insertCompany(app, other);
		assertTrue(DatabaseHelper.companyExists(app, company));
		assertFalse(DatabaseHelper.companyExists(app, CompanyLookupTest.payer("27100045")));

		// The first stored row must round-trip every field loaded from the registry, including
		// both accounts.
		Company stored = (Company) DatabaseHelper.getAllCompanies(app).get(0);
		assertEquals("27100011", stored.ico);
		assertEquals("27100011", stored.vatId);
		assertEquals("cz", stored.country);
		assertEquals(1, stored.status);
		assertEquals("451", stored.numFI);
		assertEquals(0, stored.unreliableStatus);
		assertEquals(0, stored.insolvencyStatus);
		assertEquals(company.address, stored.address);
		assertEquals(2, stored.accounts.size());
		assertEquals("19", stored.accounts.get(0).prefix);
		assertEquals(company.accounts.get(1).dateOfPub, stored.accounts.get(1).dateOfPub);

		// Search matches part of the name regardless of case and part of a stored number; an empty
		// query returns every company.
		assertEquals(1, DatabaseHelper.searchCompanies(app, "mlyn").size());
		assertEquals(1, DatabaseHelper.searchCompanies(app, "0815").size());
		assertEquals(2, DatabaseHelper.searchCompanies(app, "").size());

		// Deleting a company deletes its accounts too: of the three stored, only the other
		// company's single account remains.
		DatabaseHelper.deleteCompany(app, company);
		ArrayList<Company> left = DatabaseHelper.getAllCompanies(app);
		assertEquals(1, left.size());
		assertEquals("Pekárna Jan Mlynář", left.get(0).name);
		Cursor accounts = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT * FROM account", null);
		assertEquals(1, accounts.getCount());
		accounts.close();
	}

	@Test
	public void theSearchDropsACzPrefixAndJoinsWordsWithPlus() {
		start();
		// The leading cz is dropped, so the search looks up the bare IČO.
		search(R.id.icoBtn, "cz27100045");
		assertEquals("27100045", SearchFragment.selectedCompany.ico);
		// A two-word name search returns two suggestions.
		search(R.id.nameBtn, "Pekařství Novák");
		assertEquals(2, ((ListView) inSearch(R.id.detailList)).getAdapter().getCount());
	}
}
