/*
 * The host that starts the app here, in place of a device: it starts the content server
 * stand-in, points the JVM's HTTP proxy at it, gives the device an ANDROID_ID and a few launcher
 * apps, launches HomeActivity under Robolectric, lets its loaders finish and prints what the home
 * screen then shows. Run it with the command in README.md.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the content server stand-in and makes it the device's way out. */
	public static ContentServer startServer() throws Exception {
		ContentServer server = new ContentServer().start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		return server;
	}

	/** A device id and launcher apps named like the packs' icons. */
	public static void setUpDevice() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		for (String label : new String[] {"Camera", "Phone", "Clock", "Music"}) {
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp(label));
		}
	}

	public static ResolveInfo launcherApp(String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "com.example." + label.toLowerCase();
		info.activityInfo.name = info.activityInfo.packageName + ".MainActivity";
		info.activityInfo.nonLocalizedLabel = label;
		return info;
	}

	/** Runs the main looper, frames included, until the condition holds or 20 seconds pass. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void start() throws Exception {
		ContentServer server = startServer();
		try {
			setUpDevice();
			Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			int[] strips = {R.id.layoutDecoPack, R.id.layoutIconPack, R.id.layoutWallpaperPack, R.id.layoutStickerPack};
			waitFor(() -> {
				for (int id : strips) {
					if (((ViewGroup) home.findViewById(id)).getChildCount() == 0) {
						return false;
					}
				}
				return true;
			});
			StringBuilder out = new StringBuilder("\nHome screen\nTabs:");
			String[] titles = {"Home", "Theme", "Icon", "Wallpaper", "Sticker"};
			for (int i = 0; i < 5; i++) {
				int id = home.getResources().getIdentifier("tab" + i, "id", home.getPackageName());
				out.append(home.findViewById(id) != null ? " [" + titles[i] + "]" : "");
			}
			ListView drawer = home.findViewById(R.id.drawer);
			out.append("\nDrawer:");
			for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
				View row = drawer.getAdapter().getView(i, null, drawer);
				out.append(" [").append(((TextView) row.findViewById(R.id.txtRowId)).getText()).append("]");
			}
			String[] names = {"Theme packs", "Icon packs", "Wallpaper packs", "Sticker packs"};
			for (int s = 0; s < strips.length; s++) {
				ViewGroup strip = home.findViewById(strips[s]);
				out.append("\n").append(names[s]).append(":");
				for (int i = 0; i < strip.getChildCount(); i++) {
					// A tile opens its pack's detail screen; the pack it hands on names the tile.
					ViewGroup tile = (ViewGroup) strip.getChildAt(i);
					tile.getChildAt(0).performClick();
					ContentPackInfo pack = shadowOf(home).getNextStartedActivity().getParcelableExtra("CONTENT_PACK_INFO");
					out.append(" [").append(pack.getPackName()).append(tile.getChildCount() > 1 ? ", free]" : "]");
				}
			}
			System.out.println(out.append("\n"));
		} finally {
			server.stop();
		}
	}
}
