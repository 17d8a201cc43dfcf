/*
 * Walks one user journey end to end under Robolectric. It opens the first Deco pack from Home,
 * downloads it and matches pack icons to launcher apps. It then picks an app by hand for an
 * unmatched icon, adds the shortcut, sets a wallpaper and checks image loading in a recycled
 * wallpaper row. Each step waits for a visible effect, such as an adapter count, a started
 * activity or a toast, because the work behind it runs in background tasks.
 */
package com.telbetra.android.apps.sanriodecoland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ApplyIconsTest extends AppTest {

	@Test
	public void pickedAppGetsThePackIconOnTheHomeScreenThenTheWallpaperIsSet() throws Exception {
		DecoPackDownloadActivity detail = start(DecoPackDownloadActivity.class, openFromHome(R.id.layoutDecoPack, 0));
		final SetDecoPackActivity icons = download(detail, SetDecoPackActivity.class);
		final ListView rows = icons.findViewById(R.id.lvApps);
		waitFor("the icon rows", () -> rows.getAdapter().getCount() == 4);
		// Camera, Phone and Clock match launcher apps and come first; Browser matches none.
		AppInfoAdapter adapter = (AppInfoAdapter) rows.getAdapter();
		assertEquals("Camera", adapter.getItem(0).getResolveInfo().activityInfo.nonLocalizedLabel);
		assertNull(adapter.getItem(3).getResolveInfo());

		// Tapping row 3, the unmatched Browser icon, opens the app search for that position. The
		// most recently shown dialog is the one the test drives.
		rows.performItemClick(null, 3, 3);
		Dialog search = ShadowDialog.getLatestDialog();
		find(search.getWindow().getDecorView(), EditText.class).setText("mus");
		final ListView apps = find(search.getWindow().getDecorView(), ListView.class);
		// Typing "mus" must narrow the launcher apps to exactly one, which the next tap picks at
		// index 0.
		waitFor("the filtered apps", () -> apps.getAdapter().getCount() == 1);
		apps.performItemClick(null, 0, 0);
		assertEquals("Music", adapter.getItem(3).getResolveInfo().activityInfo.nonLocalizedLabel);

		click(icons.findViewById(R.id.addHome));
		waitFor("the shortcut", () -> shadowOf(icons).peekNextStartedActivity() != null);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only one broadcast is expected, for Music, since that is the row the search dialog
		// ticked.
		assertEquals(1, broadcasts.size());
		Intent shortcut = broadcasts.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Music", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

		// Adding the shortcut leads on to the wallpaper screen. It is started from the intent
		// SetDecoPackActivity queued, as the system would start it.
		final SetDecoPackWallpaperActivity wallpapers = next(icons, SetDecoPackWallpaperActivity.class);
		ListView list = wallpapers.findViewById(R.id.listWallpaper);
		list.performItemClick(null, 1, 1);
		waitFor("the wallpaper", () -> "Wallpaper set!".equals(ShadowToast.getTextOfLatestToast()));

		// A recycled row whose wallpaper has no image shows none, not the row's former one.
		WallpaperInfoAdapter wallpaperRows = (WallpaperInfoAdapter) list.getAdapter();
		View row = wallpaperRows.getView(0, null, list);
		final ImageView image = row.findViewById(R.id.wallpaperDeco);
		waitFor("the first wallpaper's image", () -> image.getDrawable() != null);
		// Reusing row 0's view for item 1 must clear the picture row 0 already showed. The
		// assertion right after getView checks this at once, without waiting.
		wallpaperRows.getItem(1).setImage("#");
		wallpaperRows.getView(1, row, list);
		assertNull(image.getDrawable());
	}
}
