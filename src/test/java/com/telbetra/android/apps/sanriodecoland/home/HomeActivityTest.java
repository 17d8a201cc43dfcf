/*
 * Drives HomeActivity against the content server: the four pack strips and tab paging, the
 * category scroll arrows, the drawer and back dialog, the update prompt, the one-time restore of
 * the purchase log, and the alarm that posts new-pack notifications. The restore and alarm tests
 * depend on state kept outside the activity, a shared-preference flag and the stored notification
 * update times. Starting the screen again or sending the alarm again must therefore not repeat the
 * work.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.mydeco.MyDecoActivity;
import com.telbetra.android.apps.sanriodecoland.service.NotifyReceiver;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.CustomViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.contentserver.ContentServer;

public class HomeActivityTest extends AppTest {

	@Test
	public void homeShowsFourStripsAndTabsSwitchThePager() throws Exception {
		final HomeActivity home = start(HomeActivity.class, null);
		// The strip counts come from the server's home feed: 8 deco, 6 icon, 6 wallpaper and 5
		// sticker.
		waitFor("the four strips", () -> children(home, R.id.layoutDecoPack) == 8
				&& children(home, R.id.layoutIconPack) == 6 && children(home, R.id.layoutWallpaperPack) == 6
				&& children(home, R.id.layoutStickerPack) == 5);
		CustomViewPager pager = home.findViewById(R.id.viewPager);
		// Tab 2 selects pager item 2, and the wallpaper See All link jumps to item 3.
		click(home.findViewById(R.id.tab2));
		assertEquals(2, pager.getCurrentItem());
		click(home.findViewById(R.id.txtWallpaperSeeAll));
		assertEquals(3, pager.getCurrentItem());
		long now = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// The pager refuses touch, so pages change only through tabs and links.
		assertFalse("swiping is off", pager.onTouchEvent(touch));

		HorizontalScrollView categories = home.findViewById(R.id.horizontalScroll);
		ImageView left = home.findViewById(R.id.previous);
		// At scroll 0 the left arrow shows its down drawable.
		categories.dispatchTouchEvent(touch);
		assertEquals(R.drawable.b_back_down, shadowOf(left.getDrawable()).getCreatedFromResId());
		// Measuring the strip 100 wide makes the scroll range the content width minus 100. At 40
		// neither end is reached, so both arrows show their normal drawables.
		categories.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		categories.layout(0, 0, 100, 200);
		categories.scrollTo(40, 0);
		// Below the buttons, so the touch reaches the strip itself.
		MotionEvent below = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0);
		categories.dispatchTouchEvent(below);
		assertEquals(R.drawable.b_back, shadowOf(left.getDrawable()).getCreatedFromResId());
		ImageView right = home.findViewById(R.id.next);
		assertEquals(R.drawable.b_next, shadowOf(right.getDrawable()).getCreatedFromResId());
		// Scrolling to the content width minus the 100-pixel view reaches the right end, and the
		// right arrow switches to its down drawable.
		categories.scrollTo(categories.getChildAt(0).getWidth() - 100, 0);
		categories.dispatchTouchEvent(below);
		assertEquals(R.drawable.b_next_down, shadowOf(right.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void drawerOpensMyDecoAndBackAsksFirst() {
		HomeActivity home = start(HomeActivity.class, null);
		ListView drawer = home.findViewById(R.id.drawer);
		// Drawer row 1 opens My Deco and finishes the home screen.
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		assertNotNull(next(home, MyDecoActivity.class));
		assertTrue(home.isFinishing());

		home = start(HomeActivity.class, null);
		// Back raises a confirmation dialog titled Really Exit? and leaves the activity running.
		home.onBackPressed();
		assertEquals("Really Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(home.isFinishing());
	}

	@Test
	public void newerVersionOnTheServerAsksToUpdate() throws Exception {
		start(HomeActivity.class, null);
		// The server reports a newer version, so the home screen raises an update dialog.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("New Update!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void firstStartReplacesThePurchaseLogWithTheServersOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(context);
		// The setup is a local FREE row for pack 3 and a server record for pack 7 in state 0.
		logPurchase("local", "device-1", "3", "FREE");
		server.purchases.add(new ContentServer.PurchaseRecord("order-7", "7", "0", "device-1"));

		start(HomeActivity.class, null);
		// The isCheckPurchaseLog flag in HELLO_KITTY_ICON is set once the restore is done. My Deco
		// then holds only the server's pack 7, so the local row was replaced.
		waitFor("the restore", () -> context.getSharedPreferences("HELLO_KITTY_ICON", 0)
				.getBoolean("isCheckPurchaseLog", false));
		assertEquals(List.of("7"), db.getMyDeco("device-1"));

		// With the flag set, a second start does not fetch again, so pack 8 added on the server
		// stays out.
		server.purchases.add(new ContentServer.PurchaseRecord("order-8", "8", "0", "device-1"));
		start(HomeActivity.class, null);
		idleFor(500);
		assertEquals(List.of("7"), db.getMyDeco("device-1"));
	}

	@Test
	public void alarmPostsNewPacksOnceAndEachNotificationOpensItsPack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		start(HomeActivity.class, null);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Starting home schedules an alarm whose pending intent targets NotifyReceiver.
		PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
		assertEquals(NotifyReceiver.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());

		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first alarm posts four notifications; the second adds none, since their update times
		// are now stored.
		alarm.send();
		waitFor("the notifications", () -> shadowOf(notifications).getAllNotifications().size() == 4);
		alarm.send();
		idleFor(1000);
		assertEquals(4, shadowOf(notifications).getAllNotifications().size());

		Set<String> screens = new HashSet<>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			// A tap relaunches HomeActivity with the tap's intent, and home forwards to the pack's
			// detail screen. The notification title is New pack: followed by that pack's name.
			n.contentIntent.send();
			Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			HomeActivity home = start(HomeActivity.class, tap);
			Intent detail = shadowOf(home).getNextStartedActivity();
			assertEquals("New pack: " + packOf(detail).getPackName(), shadowOf(n).getContentTitle().toString());
			screens.add(detail.getComponent().getClassName());
		}
		// The four notifications lead to four different detail screens, one per pack type.
		assertEquals(Set.of(DecoPackDownloadActivity.class.getName(), IconPackDownloadActivity.class.getName(),
				WallpaperPackDownloadActivity.class.getName(), StickerPackDownloadActivity.class.getName()), screens);
	}
}
