package com.telbetra.android.apps.sanriodecoland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;
import stubs.host.StartApp;

/** Base of the job tests: the content server stand-in and a device set up as StartApp does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = StartApp.startServer();
		StartApp.setUpDevice();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		if (!StartApp.waitFor(condition)) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Lets background work and the main looper run for a while. */
	protected static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		StartApp.waitFor(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	/** Starts Home, waits for the strip and taps its tile at index, as a user opens a pack. */
	protected static Intent openFromHome(int strip, int index) throws InterruptedException {
		final Activity home = start(com.telbetra.android.apps.sanriodecoland.home.HomeActivity.class, null);
		waitFor("the strip", () -> children(home, strip) > index);
		click(((ViewGroup) ((ViewGroup) home.findViewById(strip)).getChildAt(index)).getChildAt(0));
		return shadowOf(home).getNextStartedActivity();
	}

	protected static ContentPackInfo packOf(Intent intent) {
		return intent.getParcelableExtra(Constant.CONTENT_PACK_INFO);
	}

	protected static int children(Activity activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	protected static void click(View view) {
		view.performClick();
	}
}
