/*
 * Robolectric tests that drive the search screen through the AppTest helpers and check what it
 * shows: suggestions while typing, the search button's full search, error texts, a company's
 * detail, back navigation and the registry links. Every test begins with start(), either directly
 * or through listFor. The registry.server system property picks the server the app asks.
 * SearchFragment's static tooManyText and selectedCompany fields carry state that the tests read.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cz.sellevik.fragments.SearchFragment;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import registry.RegistryServer;

public class SearchJobsTest extends AppTest {

	/**
	 * Shared setup: starts the app, switches to name search and types the name. idle() lets the
	 * suggestions arrive before the list is read. It returns null when no list is shown.
	 */
	ListView listFor(String name) {
		start();
		touch(view(R.id.nameBtn));
		((EditText) view(R.id.searchEdit)).setText(name);
		idle();
		return inSearch(R.id.detailList);
	}

	@Test
	public void typingANameListsTheCompaniesThatStartWithIt() {
		// RegistryServer.suggest matches names by prefix, ignoring case, and keeps file order, so
		// item 2 is the third company whose name begins with Pek.
		ListView list = listFor("Pek");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Pekárna Jan Mlynář", list.getAdapter().getItem(2));
	}

	@Test
	public void theSearchButtonFallsBackToTheRegistryAndSaysWhenThereAreMany() {
		start();
		((EditText) view(R.id.searchEdit)).setText("Stavby");
		idle();
		// No company name starts with Stavby, so the prefix suggestions find nothing and no list
		// exists yet.
		assertEquals(null, inSearch(R.id.detailList));
		view(R.id.searchbtn).performClick();
		idle();
		ListView list = inSearch(R.id.detailList);
		assertEquals(22, list.getAdapter().getCount());
		// Alfa Stavby s.r.o. does not start with the text, so only aresBasic's match anywhere in
		// the name can list it.
		assertEquals("Alfa Stavby s.r.o.", list.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, SearchFragment.tooManyText.getVisibility());
	}

	@Test
	public void aNameSearchShowsNothingFoundAndTooMany() throws Exception {
		start();
		search(R.id.nameBtn, "Neznámá firma");
		assertEquals(string(R.string.error_no_results), searchText(R.id.errorText));

		// 201 companies, Firma 0 to Firma 200 with ICOs 30000000 to 30000200, each with only a
		// name and a municipality. "irma" then matches more than max_pocet, so aresBasic answers
		// -1 in place of records.
		Path data = Files.createTempFile("registry", ".txt");
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 201; i++) {
			lines.add((30000000 + i) + "|Firma " + i + "||||||Obec||||||||||0");
		}
		Files.write(data, lines);
		// Port 0 lets the OS pick a free port, which is read back from the server's address.
		System.setProperty("registry.server",
				"http://127.0.0.1:" + RegistryServer.start(0, data).getAddress().getPort());
		search(R.id.nameBtn, "irma");
		assertEquals(string(R.string.error_too_many), searchText(R.id.errorText));
	}

	@Test
	public void aListedCompanyShowsItsDetailsInPlaceOfTheProgressBars() {
		ListView list = listFor("Pek");
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("CZ27100011", searchText(R.id.vatNumber));
		assertEquals("Dlouhá 712/14\nPraha-Staré Město\n11000 Praha 1", searchText(R.id.address));
		assertEquals(string(R.string.trusted_acc), searchText(R.id.trust));
		assertEquals(string(R.string.isir_not_found), searchText(R.id.isirText));
		assertEquals(View.GONE, inSearch(R.id.progressDic).getVisibility());
		assertEquals(View.GONE, inSearch(R.id.progressIsir).getVisibility());
		assertEquals(View.GONE, inSearch(R.id.trustedRow).getVisibility());
		// two accounts, each after a separator line
		assertEquals("2000145399", searchText(R.id.accountText));
		assertEquals(1 + 2 * 2 + 1, ((android.view.ViewGroup) inSearch(R.id.body)).getChildCount());

		// Back leaves the detail. listFor then starts and types again, so position 2 opens the
		// third Pek company.
		activity.onBackPressed();
		list = listFor("Pek");
		list.performItemClick(null, 2, 2);
		idle();
		assertEquals("CZ7708154311", searchText(R.id.vatNumber));
		assertEquals(string(R.string.not_trusted_acc), searchText(R.id.trust));
		assertEquals(View.VISIBLE, inSearch(R.id.trustedRow).getVisibility());
		// Any month text may stand between "15." and 2013.
		assertTrue(searchText(R.id.trustDate).matches("15\\.\\S+ 2013"));
		// The space before the first line break is part of the expected address.
		assertEquals("Čerčany \nČerčany\n25722 Benešov", searchText(R.id.address));
	}

	@Test
	public void anIcoShowsItsCompany() {
		start();
		search(R.id.icoBtn, "27100045");
		assertEquals("Tiskárna Horák spol. s r.o.", searchText(R.id.companyName));
		assertEquals("CZ27100045", searchText(R.id.vatNumber));
		assertEquals("Nádražní 1201/3a\nOstrava-Moravská Ostrava\n70200 Moravská Ostrava a Přívoz",
				searchText(R.id.address));
		assertEquals(string(R.string.trusted_acc), searchText(R.id.trust));
		assertEquals(string(R.string.isir_found), searchText(R.id.isirText));
		assertEquals("4455667788", searchText(R.id.accountText));
		assertEquals("27100045", SearchFragment.selectedCompany.ico);

		search(R.id.icoBtn, "27100070");
		assertEquals("Sklárna Dvořák s.r.o.", searchText(R.id.companyName));
		assertEquals(string(R.string.isir_not_found), searchText(R.id.isirText));
	}

	@Test
	public void anIcoSearchShowsNotFoundServerErrorWithRetryAndNoConnection() {
		start();
		search(R.id.icoBtn, "27199999");
		assertEquals(string(R.string.error_dic), searchText(R.id.errorText));

		// Nothing answers the app on port 1, so the request fails and error_server shows with the
		// retry button.
		System.setProperty("registry.server", "http://127.0.0.1:1");
		search(R.id.icoBtn, "27100061");
		assertEquals(string(R.string.error_server), searchText(R.id.errorText));
		Button again = inSearch(R.id.tryAgainBtn);
		assertEquals(View.VISIBLE, again.getVisibility());
		// The address is restored before the retry, so the retry reaches a working server.
		System.setProperty("registry.server", registry);
		again.performClick();
		idle();
		assertEquals("Zahradnictví Lípa v.o.s.", searchText(R.id.companyName));

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric now reports no active network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		search(R.id.icoBtn, "27100061");
		assertEquals(string(R.string.error_no_connection), searchText(R.id.errorText));
	}

	@Test
	public void backLeavesADetailForTheListAndThenTheApp() {
		ListView list = listFor("Pek");
		list.performItemClick(null, 1, 1);
		idle();
		// The first back hides the detail, shows the list's container again and clears
		// selectedCompany. Only the second back finishes the activity.
		assertEquals(View.GONE, inSearch(R.id.bodyAlternative).getVisibility());
		activity.onBackPressed();
		assertEquals(View.VISIBLE, inSearch(R.id.bodyAlternative).getVisibility());
		assertEquals(View.GONE, ((View) inSearch(R.id.body).getParent()).getVisibility());
		assertEquals(null, SearchFragment.selectedCompany);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRegistryButtonsOfADetailOpenTheCompanysPages() {
		ListView list = listFor("Pek");
		list.performItemClick(null, 1, 1);
		idle();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
		// the intent from the click just before it.
		inSearch(R.id.orBtn).performClick();
		assertEquals("https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz=27100029",
				shadowOf(activity).getNextStartedActivity().getDataString());
		inSearch(R.id.isirBtn).performClick();
		// The trailing & keeps a longer number from matching.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("&ic=27100029&"));

		search(R.id.icoBtn, "27100053");
		inSearch(R.id.orBtn).performClick();
		assertEquals("https://or.justice.cz/ias/ui/rejstrik-dotaz?dotaz=27100053",
				shadowOf(activity).getNextStartedActivity().getDataString());
		inSearch(R.id.isirBtn).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("&ic=27100053&"));
	}
}
