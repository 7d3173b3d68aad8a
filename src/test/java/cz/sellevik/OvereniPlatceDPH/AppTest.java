/*
 * Base class for the Robolectric tests: before each one it points the app at a local
 * RegistryServer, makes AsyncTask work run on the calling thread and clears the static singletons
 * and flags the app keeps. The helpers then launch MainActivity, drain the main looper, find views
 * on the activity or the search page, send touches and run a search. Subclasses build activities
 * only after newProcess has run, and call idle() after actions that post work to the main thread.
 */
package cz.sellevik.OvereniPlatceDPH;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cz.sellevik.OvereniPlatceDPH.billing.IabHelper;
import cz.sellevik.db.DatabaseHelper;
import cz.sellevik.fragments.FavoriteFragment;
import cz.sellevik.fragments.SearchFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import registry.RegistryServer;

/**
 * Starts the app against the registry stand-in, with background tasks run in place. The app keeps
 * its state in static fields, which outlive one test in the same class loader, so each test starts
 * as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Base URL of the server; static, so the server is started once per class loader and reused by
	 * later tests.
	 */
	static String registry;
	MainActivity activity;

	@Before
	public void newProcess() throws Exception {
		if (registry == null) {
			// Port 0 lets the system pick a free port, which is read back to build the URL.
			registry = "http://127.0.0.1:"
					+ RegistryServer.start(0, Paths.get("stubs/registry/companies.txt")).getAddress().getPort();
		}
		// Set again before every test because some tests overwrite or clear this property.
		System.setProperty("registry.server", registry);
		// Runs each AsyncTask's background work inline, so its result is ready once the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Resets the private DatabaseHelper singleton by reflection, so no helper from an earlier
		// test is reused.
		Field helper = DatabaseHelper.class.getDeclaredField("_instance");
		helper.setAccessible(true);
		helper.set(null, null);
		SearchFragment.selectedCompany = null;
		FavoriteFragment.instance = null;
		SearchFragment.searchInProgress = false;
		SearchTask.results = null;
		MainActivity.listShown = true;
		// Clears any sku an earlier test marked as owned.
		IabHelper.ownForTest(null);
	}

	MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A view of the search page, which the favourites rows do not hide. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inSearch(int id) {
		return (T) SearchFragment.instance.getView().findViewById(id);
	}

	static String searchText(int id) {
		return ((TextView) inSearch(id)).getText().toString();
	}

	/** The last view of the search result body: the add-to-favourites button of a detail. */
	static View lastInBody() {
		ViewGroup body = inSearch(R.id.body);
		return body.getChildAt(body.getChildCount() - 1);
	}

	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so listeners acting on touch-down fire while click listeners,
		// which need the matching ACTION_UP, do not.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Picks the search mode by its button, types the text and presses the Done key. */
	void search(int modeButton, String text) {
		touch(view(modeButton));
		EditText input = view(R.id.searchEdit);
		input.setText(text);
		// Idles after setText so work posted by text watchers settles before Done is pressed.
		idle();
		// Done starts the search; the final idle lets its result reach the views.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String string(int id) {
		return app().getString(id);
	}
}
