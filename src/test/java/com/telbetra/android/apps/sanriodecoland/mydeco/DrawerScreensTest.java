/*
 * Opens the drawer's screens from the home screen and checks what each shows. My Deco lists
 * installed themes and the packs this device took, Like lists favourites by type, Setting toggles
 * the notification preference, and an installed theme's icons can be placed on the home screen.
 * fromDrawer returns the activity controller so a test can recreate a screen as a rotation does;
 * grids gathers one grid per tab from the activity's fragments. Purchase rows and favourites are
 * written before the screen opens, since the tabs read them as they load.
 */
package com.telbetra.android.apps.sanriodecoland.mydeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.favorite.FavoriteActivity;
import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.mythemes.SetMyThemesActivity;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The drawer's screens: My Deco, Like, Setting, and the installed theme they lead to. */
public class DrawerScreensTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = new DatabaseHelper(context);

	/** Opens a drawer row's screen; the controller can recreate it, as a rotation does. */
	private static <T extends Activity> ActivityController<T> fromDrawer(int row, Class<T> type) {
		// Each call starts a fresh home screen, clicks the row and checks the started class. It
		// then builds the target from that same intent, so the screen gets the extras home set.
		HomeActivity home = start(HomeActivity.class, null);
		ListView drawer = home.findViewById(R.id.drawer);
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The grids of the activity's tabs, in tab order. */
	private static List<GridView> grids(FragmentActivity activity) {
		List<GridView> grids = new ArrayList<>();
		// Relies on the fragment manager listing the tab fragments in tab order; each fragment's
		// view must contain myGrid.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			grids.add(fragment.getView().findViewById(R.id.myGrid));
		}
		return grids;
	}

	@Test
	public void myDecoListsTakenPacksByTypeAndInstalledThemes() throws Exception {
		// The setup is one installed theme plus purchases of pack 2 (state 0), pack 4 (AGAIN) and
		// pack 15 (FREE).
		installTheme();
		logPurchase("order-2", "device-1", "2", "0");
		logPurchase("order-4", "device-1", "4", "AGAIN");
		logPurchase("order-15", "device-1", "15", "FREE");
		// Setting isCheckPurchaseLog first keeps the home screen from replacing these rows with
		// the server's log.
		context.getSharedPreferences("HELLO_KITTY_ICON", 0).edit().putBoolean("isCheckPurchaseLog", true).commit();
		ActivityController<MyDecoActivity> controller = fromDrawer(1, MyDecoActivity.class);
		MyDecoActivity myDeco = controller.get();
		final List<GridView> grids = grids(myDeco);
		// The deco tab lists the theme, then Picnic; the wallpaper tab lists Pastel Sky.
		waitFor("the deco and wallpaper tabs", () -> grids.get(0).getAdapter().getCount() == 2
				&& grids.get(2).getAdapter().getCount() == 1);
		ContentPackInfo theme = (ContentPackInfo) grids.get(0).getAdapter().getItem(0);
		assertEquals("com.telbetra.android.theme.hellokitty.pink", theme.getMyThemesInfo().getPackageName());
		assertEquals("Picnic", ((ContentPackInfo) grids.get(0).getAdapter().getItem(1)).getPackName());
		assertEquals("Pastel Sky", ((ContentPackInfo) grids.get(2).getAdapter().getItem(0)).getPackName());

		// The theme row opens SetMyThemesActivity, and the pack row opens the deco detail screen.
		grids.get(0).performItemClick(null, 0, 0);
		assertNotNull(next(myDeco, SetMyThemesActivity.class));
		grids.get(0).performItemClick(null, 1, 1);
		assertNotNull(next(myDeco, DecoPackDownloadActivity.class));
		MenuContentAdapter deco = (MenuContentAdapter) grids.get(0).getAdapter();
		// The adapter gives theme rows and pack rows different view types, so a recycled view does
		// not carry the other layout.
		assertNotEquals("a theme row is not recycled for a pack", deco.getItemViewType(0), deco.getItemViewType(1));

		// Recreated, as after a rotation, each tab still lists and opens its own type.
		MyDecoActivity again = controller.recreate().get();
		final GridView wallpapers = grids(again).get(2);
		waitFor("the wallpaper tab again", () -> wallpapers.getAdapter().getCount() == 1);
		wallpapers.performItemClick(null, 0, 0);
		assertNotNull(next(again, WallpaperPackDownloadActivity.class));
	}

	@Test
	public void likeListsFavouritesByTypeAndSaysWhenATypeHasNone() throws Exception {
		// With favourites 2 and 16, Picnic is in the deco tab, Polka Dots is in the wallpaper tab
		// and the icon tab is empty.
		db.insertFavorite("2");
		db.insertFavorite("16");
		ActivityController<FavoriteActivity> controller = fromDrawer(2, FavoriteActivity.class);
		final List<GridView> grids = grids(controller.get());
		waitFor("the favourites", () -> grids.get(0).getAdapter().getCount() == 1
				&& grids.get(2).getAdapter().getCount() == 1);
		assertEquals("Picnic", ((ContentPackInfo) grids.get(0).getAdapter().getItem(0)).getPackName());
		assertEquals("Polka Dots", ((ContentPackInfo) grids.get(2).getAdapter().getItem(0)).getPackName());
		// The grid's parent holds the not-found view, which shows Data not found. when the tab has
		// no items.
		final View icons = (View) grids.get(1).getParent();
		waitFor("the empty icon tab", () -> icons.findViewById(R.id.showNotFound).getVisibility() == View.VISIBLE);
		assertEquals("Data not found.", ((TextView) icons.findViewById(R.id.txtNotFound)).getText().toString());

		// After recreation the deco tab reloads its one item and still opens the deco detail
		// screen.
		FavoriteActivity again = controller.recreate().get();
		final GridView deco = grids(again).get(0);
		waitFor("the deco tab again", () -> deco.getAdapter().getCount() == 1);
		deco.performItemClick(null, 0, 0);
		assertNotNull(next(again, DecoPackDownloadActivity.class));
	}

	@Test
	public void settingTurnsNotificationsOffAndOn() {
		SettingActivity setting = fromDrawer(3, SettingActivity.class).get();
		// Each click flips KEY_ENABLE_NOTIFICATION in DECO_LAND. The reads use the opposite
		// default, so each assertion proves that a value was written.
		click(setting.findViewById(R.id.btEnableNotify));
		assertFalse(context.getSharedPreferences("DECO_LAND", 0).getBoolean("KEY_ENABLE_NOTIFICATION", true));
		click(setting.findViewById(R.id.btEnableNotify));
		assertTrue(context.getSharedPreferences("DECO_LAND", 0).getBoolean("KEY_ENABLE_NOTIFICATION", false));
	}

	@Test
	public void installedThemeIconsGoOnTheHomeScreenWithItsWallpaper() throws Exception {
		String theme = installTheme();
		// Home given theme_name and theme_package forwards to SetMyThemesActivity for that theme,
		// which lists 14 icons.
		Intent intent = new Intent(context, HomeActivity.class).putExtra("theme_name", theme + ".Main")
				.putExtra("theme_package", theme);
		final SetMyThemesActivity icons = next(start(HomeActivity.class, intent), SetMyThemesActivity.class);
		final ListView rows = icons.findViewById(R.id.lvApps);
		waitFor("the theme's icons", () -> rows.getAdapter().getCount() == 14);
		View first = rows.getAdapter().getView(0, null, rows);
		// Checking the first row and adding it to home sends one shortcut broadcast named Clock
		// with an icon, finishes the screen and sets the theme's wallpaper.
		click(first.findViewById(R.id.check));
		click(icons.findViewById(R.id.addHome));
		waitFor("the shortcut", icons::isFinishing);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("Clock", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
