/*
 * Sets registry.server to a freshly started registry server before building the activity, so the
 * app's first requests already reach it. setup() takes the activity to its resumed, laid-out
 * state. print then walks the decor view, and the same view is drawn into a bitmap of its laid-out
 * size.
 */
package cz.sellevik.OvereniPlatceDPH;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import registry.RegistryServer;

/**
 * Starts the app as a launcher would, against the registry stand-in: prints the texts that the
 * screen shows and writes target/start.png. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		int port = RegistryServer.start(0, Paths.get("stubs/registry/companies.txt")).getAddress().getPort();
		System.setProperty("registry.server", "http://127.0.0.1:" + port);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		// A zero width or height makes createBitmap throw, so this needs the layout done by
		// setup().
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png");
	}

	/**
	 * Walks the tree parent-first. isShown is false when the view or any ancestor is not visible,
	 * so a hidden subtree is skipped whole. Buttons and edit texts are TextViews, so their texts
	 * print too.
	 */
	static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
