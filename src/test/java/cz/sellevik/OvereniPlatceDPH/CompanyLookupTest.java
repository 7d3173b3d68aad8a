/*
 * Calls CompanyLookup's network steps directly against the local registry server and checks what
 * they write into Company objects and the database: the VAT id fallbacks, reliability with its
 * date and accounts, the batch check of more than a hundred favourites, insolvency counts,
 * completing a company once, and how registry addresses are rewritten by the registry.server
 * property.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cz.sellevik.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class CompanyLookupTest extends AppTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theVatIdFallsBackToTheEconomicRegistryAndThenToTheIco() {
		assertEquals("27100011", CompanyLookup.fetchVatId("27100011", app));
		// This IČO has a VAT id of its own; fetchVatId and fetchTaxId both return it.
		assertEquals("7708154311", CompanyLookup.fetchVatId("27100037", app));
		assertEquals("7708154311", CompanyLookup.fetchTaxId("27100037", app));
		assertEquals("27100053", CompanyLookup.fetchVatId("27100053", app));
		// With nothing found the IČO itself is returned, padded to eight digits: 123 becomes
		// 00000123.
		assertEquals("00000123", CompanyLookup.fetchVatId("123", app));
	}

	/**
	 * A company carrying only a VAT id, the one field the reliability check is given here.
	 */
	static Company payer(String vatId) {
		Company company = new Company();
		company.vatId = vatId;
		return company;
	}

	@Test
	public void reliabilityCarriesItsDateAndThePublishedAccounts() {
		Company unreliable = payer("7708154311");
		CompanyLookup.checkUnreliablePayer(unreliable, app);
		assertEquals(1, unreliable.unreliableStatus);
		// The date comes back with the month as text, so only the day and year are pinned.
		assertTrue(unreliable.trustDate, unreliable.trustDate.matches("15\\.\\S+ 2013"));
		assertEquals("213", unreliable.numFI);
		PromoInfo account = unreliable.accounts.get(0);
		// An account without a prefix gets an empty string, not null.
		assertEquals("", account.prefix);
		assertEquals("2345678901", account.accountNumber);
		assertEquals("2010", account.bankCode);
		assertTrue(account.dateOfPub, account.dateOfPub.matches("1\\.\\S+ 2013"));

		Company reliable = payer("27100011");
		CompanyLookup.checkUnreliablePayer(reliable, app);
		assertEquals(0, reliable.unreliableStatus);
		assertNull(reliable.trustDate);
		assertEquals(2, reliable.accounts.size());
		assertEquals("19", reliable.accounts.get(0).prefix);

		Company unknown = payer("27100053");
		CompanyLookup.checkUnreliablePayer(unknown, app);
		// A VAT id the reliability service does not list leaves the -1 default and accounts null.
		assertEquals(-1, unknown.unreliableStatus);
		assertNull(unknown.accounts);
	}

	@Test
	public void moreThanAHundredFavouritesAreCheckedInBatchesAndSaved() {
		ArrayList<Company> companies = new ArrayList<Company>();
		// 101 companies, more than one batch of a hundred, so the last one is checked in a second
		// batch.
		for (int i = 0; i < 101; i++) {
			// Index 100 gets a VAT id the registry marks unreliable and index 50 another listed
			// one; the rest get 9-prefixed ids.
			Company company = payer(i == 100 ? "7708154311" : i == 50 ? "27100070" : "9" + i);
			company.accounts = new ArrayList<PromoInfo>();
			// Every company starts as reliable, so each change seen below was made by the check.
			company.unreliableStatus = 0;
			company.id = DatabaseHelper.insertCompany(app, company);
			companies.add(company);
		}
		CompanyLookup.checkAndSaveCompanies(app, companies);
		// A company the registry does not list is set back to -1 unknown.
		assertEquals(-1, companies.get(0).unreliableStatus);
		assertEquals(1, companies.get(100).unreliableStatus);
		ArrayList<Company> saved = DatabaseHelper.getAllCompanies(app);
		// The new state and the finance office number also reach the database.
		assertEquals(1, saved.get(100).unreliableStatus);
		assertEquals("213", saved.get(100).numFI);
	}

	@Test
	public void insolvencyIsReadFromTheRegistersPage() {
		assertEquals(1, CompanyLookup.fetchInsolvencyCount("27100045", app));
		assertEquals(0, CompanyLookup.fetchInsolvencyCount("27100011", app));
		// Nothing listens on port 1, so the fetch fails and is reported as -1.
		System.setProperty("registry.server", "http://127.0.0.1:1");
		assertEquals(-1, CompanyLookup.fetchInsolvencyCount("27100045", app));
	}

	@Test
	public void aListedCompanyIsCompletedOnceAndAnUnknownOneIsMarked() {
		Company listed = new Company();
		listed.ico = "27100037";
		CompanyLookup.completeCompany(listed, app);
		assertEquals(1, listed.status);
		assertEquals("7708154311", listed.vatId);
		assertEquals(1, listed.unreliableStatus);
		assertEquals(0, listed.insolvencyStatus);
		assertEquals("cz", listed.country);

		// Clearing the address and calling again leaves it null, so a company already found
		// (status 1) is not fetched a second time.
		listed.address = null;
		CompanyLookup.completeCompany(listed, app);
		assertNull(listed.address);

		Company unknown = new Company();
		unknown.ico = "27199999";
		CompanyLookup.loadAresDetails(unknown, app);
		// An IČO the registry lacks sets status -4.
		assertEquals(-4, unknown.status);
	}

	@Test
	public void theRegistryAddressFollowsTheSetting() {
		// Without the property the URL is used as given; with it, scheme, host and port are
		// replaced while path and query are kept.
		System.clearProperty("registry.server");
		assertEquals("http://wwwinfo.mfcr.cz/a?b=c", CompanyLookup.address("http://wwwinfo.mfcr.cz/a?b=c"));
		System.setProperty("registry.server", "http://127.0.0.1:8089");
		assertEquals("http://127.0.0.1:8089/isir/x.do?ic=1", CompanyLookup.address("https://isir.justice.cz/isir/x.do?ic=1"));
	}
}
