/*
 * Follows pack detail screens through favouriting, downloading and buying against the content
 * server from AppTest. Each test checks the DatabaseHelper tables, the purchase records the server
 * keeps and the screen each button opens. A free pack is logged as FREE and opens its content
 * screen, a pack already bought downloads again without a new purchase, a paid pack whose purchase
 * flow fails leaves no trace, and a free wallpaper pack is applied directly. The context and
 * database fields are built anew for each test instance on the Robolectric application.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.SetDecoPackActivity;
import com.telbetra.android.apps.sanriodecoland.SetStickerPackActivity;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.db.DownloadLogInfo;
import com.telbetra.android.apps.sanriodecoland.db.PurchaseLogInfo;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PackDownloadTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = new DatabaseHelper(context);

	@Test
	public void favouriteButtonTogglesTheFavouriteRowAndDownloadWarnsWithoutTheServer() throws Exception {
		DecoPackDownloadActivity detail = start(DecoPackDownloadActivity.class, openFromHome(R.id.layoutDecoPack, 0));
		// The detail screen carries its pack in the CONTENT_PACK_INFO extra; the pack id keys the
		// favourite row.
		String packId = detail.getIntent().<ContentPackInfo>getParcelableExtra("CONTENT_PACK_INFO").getPackId();
		// The likes button toggles: the first click inserts the favourite row and the second
		// deletes it.
		click(detail.findViewById(R.id.likes));
		assertTrue(db.isFavorite(packId));
		click(detail.findViewById(R.id.likes));
		assertFalse(db.isFavorite(packId));

		// The server hands out the content's address, then stops before the content is fetched.
		click(detail.findViewById(R.id.btDownload));
		// The download-log row is written once the address arrives, so polling for it, at most 20
		// s in 50 ms steps, makes server.stop() fall between the two requests.
		long end = System.currentTimeMillis() + 20000;
		while (db.getDownloadLogByPackageId(packId) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		server.stop();
		waitFor("the content's failure", () -> "Unable to connect to the network.".equals(ShadowToast.getTextOfLatestToast()));
		// A failed fetch starts no screen.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// With the server down from the start, the failure shows as an alert dialog with the same
		// message rather than as a toast.
		click(detail.findViewById(R.id.btDownload));
		waitFor("the warning", () -> "Unable to connect to the network.".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void freeDecoPackIsLoggedAndOpensItsIcons() throws Exception {
		final DecoPackDownloadActivity detail = start(DecoPackDownloadActivity.class, openFromHome(R.id.layoutDecoPack, 0));
		click(detail.findViewById(R.id.btDownload));
		waitFor("the icon screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		// The first free deco pack is Ribbon, with four icons.
		ContentPackInfo content = packOf(next(detail, SetDecoPackActivity.class).getIntent());
		assertEquals("Ribbon", content.getPackName());
		assertEquals(4, content.getIconPackList().size());

		// The device id here is device-1; a free pack is logged with purchase state FREE.
		PurchaseLogInfo purchase = db.getPurchaseLogByDeviceIdAndPackageId("device-1", "1");
		assertEquals("FREE", purchase.getPurchaseState());
		DownloadLogInfo download = db.getDownloadLogByPackageId("1");
		// The stored URL token ends with a token parameter carrying the stored token.
		assertTrue(download.getUrlToken().endsWith("token=" + download.getToken()));
		// The free download is also reported to the server as a purchase of pack 1.
		assertEquals("1", server.purchases.get(0).packId);
	}

	@Test
	public void boughtPackDownloadsAgainWithoutANewLogRow() throws Exception {
		// A prior purchase of pack 28 in state 0 marks the second sticker pack as bought.
		logPurchase("order-1", "device-1", "28", "0");
		final StickerPackDownloadActivity detail = start(StickerPackDownloadActivity.class, openFromHome(R.id.layoutStickerPack, 1));
		click(detail.findViewById(R.id.btDownload));
		waitFor("the sticker screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(3, packOf(next(detail, SetStickerPackActivity.class).getIntent()).getStickerPackList().size());
		// There is still one purchase row and the server got no record, yet the download log has a
		// row for 28.
		assertEquals(1, db.getAllPurchaseLog().size());
		assertTrue("an AGAIN download is not a purchase", server.purchases.isEmpty());
		assertNotNull(db.getDownloadLogByPackageId("28"));
	}

	@Test
	public void paidPackStaysUnboughtWhenThePurchaseFlowFails() throws Exception {
		IconPackDownloadActivity detail = start(IconPackDownloadActivity.class, openFromHome(R.id.layoutIconPack, 1));
		// An unbought paid pack shows the purchase background on its download button.
		assertEquals(R.drawable.bt_purchase, shadowOf(detail.findViewById(R.id.btDownload).getBackground()).getCreatedFromResId());
		click(detail.findViewById(R.id.btDownload));
		// After a short idle, the failed purchase flow has started no screen, logged no row and
		// reported nothing.
		idleFor(300);
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNull(db.getPurchaseLogByDeviceIdAndPackageId("device-1", "22"));
		assertTrue(server.purchases.isEmpty());
	}

	@Test
	public void freeWallpaperPackSetsTheWallpaper() throws Exception {
		WallpaperPackDownloadActivity detail = start(WallpaperPackDownloadActivity.class, openFromHome(R.id.layoutWallpaperPack, 0));
		click(detail.findViewById(R.id.btDownload));
		waitFor("the wallpaper", () -> "Wallpaper set!".equals(ShadowToast.getTextOfLatestToast()));
		// The wallpaper is read back from the shadow manager; the normal mdpi test screen gives a
		// bitmap 480 pixels high.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals("normal mdpi screen", 480, wallpaper.getHeight());
	}
}
