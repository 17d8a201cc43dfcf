/*
 * Drives the sticker screen end to end under Robolectric. One test picks a sticker, saves it into
 * the external folder and the gallery, saves it again and shares it. The other points a sticker at
 * a local HTTP server whose body cannot be decrypted and checks that the save fails. Gallery is
 * registered as the MediaStore provider and keeps the values of its last insert in a static field,
 * which the first test reads after its save. Both tests reach the sticker screen through the pack
 * detail screen opened from the home strip, using the AppTest helpers.
 */
package com.telbetra.android.apps.sanriodecoland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackDownloadActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

public class SetStickerPackTest extends AppTest {

	/** The gallery, as a device that lets apps of this target name the file they add. */
	public static class Gallery extends ContentProvider {
		/**
		 * Values of the most recent insert. The field is static so the test can read it without a
		 * handle on the instance Robolectric creates, and it keeps its value until the next
		 * insert.
		 */
		static ContentValues added;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			added = values;
			// Appends row id 1 to the table URI, so the caller gets a non-null row URI back.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready; the other overrides answer null or
			// zero rows.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void stickerIsSavedOnceAndSharedThroughATempFile() throws Exception {
		StickerPackDownloadActivity detail = start(StickerPackDownloadActivity.class, openFromHome(R.id.layoutStickerPack, 0));
		final SetStickerPackActivity stickers = download(detail, SetStickerPackActivity.class);
		// The pack has three stickers, so the thumbnail strip has three children; clicking the
		// third, index 2, moves the pager to item 2.
		assertEquals(3, children(stickers, R.id.scrollSticker));
		click(((android.view.ViewGroup) stickers.findViewById(R.id.scrollSticker)).getChildAt(2));
		assertEquals(2, ((ViewPager) stickers.findViewById(R.id.viewPager)).getCurrentItem());

		// Registered before the save so that the gallery insert made by the save lands in
		// Gallery.added.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File folder = new File(Environment.getExternalStorageDirectory(), Constant.DIRECTORY_NAME);
		click(stickers.findViewById(R.id.btSave));
		waitFor("the save", () -> "Saved!".equals(ShadowToast.getTextOfLatestToast()));
		// The saved name ends in _2, matching pager item 2 chosen above.
		File saved = new File(folder, "Happy Stickers_2.png");
		assertTrue(saved.length() > 0);
		// The gallery row's DATA column holds the absolute path of the file just written.
		assertEquals(saved.getAbsolutePath(), Gallery.added.getAsString(MediaStore.MediaColumns.DATA));
		// A second save of the same sticker finds the file already there and reports it instead of
		// writing again.
		click(stickers.findViewById(R.id.btSave));
		waitFor("the second save", () -> "File is exists".equals(ShadowToast.getTextOfLatestToast()));

		click(stickers.findViewById(R.id.btShare));
		// Earlier plain starts stand in the same record with request code -1.
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// getNextStartedActivityForResult removes each record it returns, so polling steps past
		// the earlier starts until the share with request code 200 turns up. The one-element array
		// holds the match because the lambda can only write into an effectively final holder.
		waitFor("the share", () -> (started[0] = shadowOf(stickers).getNextStartedActivityForResult()) != null
				&& started[0].requestCode == 200);
		ShadowActivity.IntentForResult share = started[0];
		assertNotNull(share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The share goes through temp.png in the same folder. The file exists while the share is
		// open and is gone once the result for the request is delivered.
		File temp = new File(folder, "temp.png");
		assertTrue(temp.exists());
		shadowOf(stickers).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertFalse(temp.exists());
	}

	@Test
	public void aStickerFileThatCannotBeDecryptedIsNotSaved() throws Exception {
		// A server that answers with a body of five plain bytes, no whole cipher block.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any path on this server gets the same fixed body with status 200 and an exact content
		// length.
		broken.createContext("/", exchange -> {
			byte[] body = "aGVsbG8=".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// Port 0 above lets the OS pick a free port, which is read back below to build the sticker
		// URL.
		broken.start();
		try {
			StickerPackDownloadActivity detail = start(StickerPackDownloadActivity.class, openFromHome(R.id.layoutStickerPack, 0));
			click(detail.findViewById(R.id.btDownload));
			// The download starts the sticker screen; its intent is taken rather than run, so the
			// pack can be altered first.
			waitFor("the sticker screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
			Intent intent = shadowOf(detail).getNextStartedActivity();
			ContentPackInfo pack = packOf(intent);
			// Only the first sticker is redirected, and it is the one the save works on.
			pack.getStickerPackList().get(0).setUrl("http://127.0.0.1:" + broken.getAddress().getPort() + "/sticker.png");
			SetStickerPackActivity stickers = start(SetStickerPackActivity.class, intent.putExtra(Constant.CONTENT_PACK_INFO, pack));
			click(stickers.findViewById(R.id.btSave));
			// A body that fails to decrypt is reported as a Save fail! toast.
			waitFor("the failed save", () -> "Save fail!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Stopping with no delay, in finally, frees the port even when the wait above times
			// out.
			broken.stop(0);
		}
	}
}
