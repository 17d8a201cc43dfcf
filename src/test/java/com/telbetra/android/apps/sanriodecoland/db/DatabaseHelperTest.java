/*
 * Exercises DatabaseHelper's tables directly: favourites, the purchase log with its My Deco
 * filter, notification update times and the download log. An insert that meets an existing row
 * returns -1, and the tests use that to show which values make a row unique.
 */
package com.telbetra.android.apps.sanriodecoland.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.telbetra.android.apps.sanriodecoland.AppTest.logPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void favouritesAreKeptOncePerPack() {
		// A first insert returns a row id of 0 or more; the same pack again is refused with -1.
		assertTrue(db.insertFavorite("5") > -1);
		assertEquals(-1, db.insertFavorite("5"));
		assertTrue(db.isFavorite("5"));
		assertEquals(List.of("5"), db.getFavorite());
		// Delete returns the number of rows removed: 1, then 0 once the row is gone, and 0 for a
		// null id.
		assertEquals(1, db.deleteFavorite("5"));
		assertEquals(0, db.deleteFavorite("5"));
		assertEquals(0, db.deleteFavorite(null));
		assertFalse(db.isFavorite("5"));
	}

	@Test
	public void myDecoHoldsThisDevicesBoughtAndFreePacksOnly() {
		// Only states 0 and FREE for this device reach My Deco; pack 3 (AGAIN), pack 4 (state 1)
		// and pack 5 of another device are left out.
		logPurchase("a", "me", "1", "0");
		logPurchase("b", "me", "2", "FREE");
		logPurchase("c", "me", "3", "AGAIN");
		logPurchase("d", "me", "4", "1");
		logPurchase("e", "other", "5", "0");
		// Order id a is already used, so this row for pack 6 is refused even though the pack
		// differs.
		assertEquals(-1, logPurchase("a", "me", "6", "0"));
		assertEquals(List.of("1", "2"), db.getMyDeco("me"));
		assertEquals("3", db.getPurchaseLogByDeviceIdAndPackageId("me", "3").getPackageId());
		// The lookup keys on both device and pack, and pack 5 belongs to another device.
		assertNull(db.getPurchaseLogByDeviceIdAndPackageId("me", "5"));
		// Five rows were stored; the refused duplicate is not among them.
		assertEquals(5, db.deletePurchaseLog());
		assertTrue(db.getAllPurchaseLog().isEmpty());
	}

	@Test
	public void aNotificationIsNewUntilItsUpdateTimeIsStored() {
		// An update time counts as new until it is stored. Storing t1 under id 9 makes it old, a
		// different time stays new, and deleting id 9 makes t1 new again.
		assertTrue(db.isNotification("t1"));
		db.insertNotification("9", "t1");
		assertFalse(db.isNotification("t1"));
		assertTrue(db.isNotification("t2"));
		assertEquals(1, db.deleteNotification("9"));
		assertTrue(db.isNotification("t1"));
	}

	@Test
	public void theDownloadLogGivesThePacksLastToken() {
		DownloadLogInfo first = new DownloadLogInfo();
		first.setToken("t1");
		first.setUrlToken("u1");
		first.setPackageId("7");
		db.insertDownloadLogInfo(first);
		// The same token and URL again is refused. After both change, the insert succeeds and the
		// lookup by pack returns the latest URL token, u2.
		assertEquals(-1, db.insertDownloadLogInfo(first));
		first.setToken("t2");
		first.setUrlToken("u2");
		db.insertDownloadLogInfo(first);
		assertEquals("u2", db.getDownloadLogByPackageId("7").getUrlToken());
		// A pack with no download row gives null.
		assertNull(db.getDownloadLogByPackageId("8"));
	}
}
