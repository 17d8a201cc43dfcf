package com.telbetra.android.apps.sanriodecoland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.db.PurchaseLogInfo;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;
import stubs.host.StartApp;

/** Base of the screen tests: the content server stand-in and a device set up as StartApp does. */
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

	/** Taps a detail screen's download button and starts the screen the download goes on to. */
	protected static <T extends Activity> T download(final Activity detail, Class<T> type) throws InterruptedException {
		click(detail.findViewById(R.id.btDownload));
		waitFor("the download", () -> shadowOf(detail).peekNextStartedActivity() != null);
		return next(detail, type);
	}

	/** The first view of the given class under root, depth first. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Installs a theme app, as one whose resources hold a wallpaper, an app name and icons. */
	protected static String installTheme() {
		Context context = RuntimeEnvironment.getApplication();
		String pkg = "com.telbetra.android.theme.hellokitty.pink";
		ResolveInfo theme = StartApp.launcherApp("Pink");
		theme.activityInfo.packageName = theme.activityInfo.applicationInfo.packageName = pkg;
		theme.activityInfo.name = pkg + ".Main";
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_DEFAULT)
				.addCategory(Intent.CATEGORY_LAUNCHER), theme);
		pm.addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
		Resources app = context.getResources();
		ShadowPackageManager.resources.put(pkg, new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				return defType.equals("string") ? R.string.app_name : R.drawable.ic_launcher;
			}
		});
		return pkg;
	}

	/** Puts a row in this device's PURCHASE_LOG, as a purchase, download or restore does. */
	public static long logPurchase(String orderId, String deviceId, String packId, String state) {
		PurchaseLogInfo info = new PurchaseLogInfo();
		info.setOrderId(orderId);
		info.setDeviceId(deviceId);
		info.setPackageId(packId);
		info.setPurchaseState(state);
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).insertPurchaseLogInfo(info);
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
