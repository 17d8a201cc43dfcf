/*
 * Shows one content pack passed in the launching intent as a parcelable: its title, up to two deco
 * and two wallpaper previews, a grid of icon previews, a favorite toggle and a single action
 * button. onCreate decides the button's role from a locally stored purchase log, looked up by the
 * device's ANDROID_ID and the pack id, and from the pack's free flag. For a paid pack with no log,
 * in-app billing is set up, then any owned item is queried and consumed, and a successful consume
 * marks the pack purchased and starts the download. Every download path builds a PurchaseLogInfo
 * and hands it to a DownloadPageLoader through requestContent. The purchase button relies on
 * setupPurchase having already created the billing helper.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.db.PurchaseLogInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class DecoPackDownloadActivity extends Activity {

	private static final boolean IS_DEBUG = false;
	private static final String LOG_TAG = DecoPackDownloadActivity.class.getName();

	private ImageButton btDownload;
	private ImageButton btBack;

	private ContentPackInfo contentPackInfo;
	private DatabaseHelper dbHelper;
	private PurchaseLogInfo purchaseLogInfo;

	/**
	 * True once onCreate finds a log for this device and pack, or once a consume succeeds; the
	 * button handler checks it before isFree.
	 */
	private boolean isPurchased;
	/**
	 * Stays false unless the pack's free value parses as "true", so a null or any other value is
	 * treated as paid.
	 */
	private boolean isFree;

	private ImageButton btFavorite;
	/**
	 * Mirrors the favorite row in the database; each tap flips this flag, the stored row and the
	 * button image together.
	 */
	private boolean isFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_docopack);

		// get data from main activity
		contentPackInfo = getIntent().getExtras().getParcelable("CONTENT_PACK_INFO");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(contentPackInfo.getPackName());

		// download main image for deco pack
		// ============ Show preview deco ==============
		ArrayList<String> decoPreviewList = contentPackInfo.getPreviewDecoList();
		// Only two preview slots exist: the first entry fills pv_deco_pack1 and the second fills
		// pv_deco_pack2. Any later entry reuses the second view, which then receives each further
		// URL in turn. An empty list leaves both views untouched.
		SmartImageView imageLoader = null;
		int order = 1;
		for (String previewDeco : decoPreviewList) {
			if (order == 1) {
				imageLoader = (SmartImageView) findViewById(R.id.pv_deco_pack1);
			}
			if (order == 2) {
				imageLoader = (SmartImageView) findViewById(R.id.pv_deco_pack2);
			}
			imageLoader.setImageUrl(previewDeco);
			order++;
		}
		// ============ End show preview deco ==============

		// ============ Show preview icon ==============
		List<IconPackInfo> iconPackList = contentPackInfo.getIconPackList();
		showIconPack(iconPackList);
		// ============ End show preview icon ==============

		// ============ Show preview wall paper ==============
		ArrayList<WallpaperPackInfo> wallPaperList = contentPackInfo.getWallpaperPackList();
		imageLoader = null;
		order = 1;
		// Same two-slot scheme as the deco previews, using each wallpaper's image URL.
		for (WallpaperPackInfo wallPaper : wallPaperList) {
			if (order == 1) {
				imageLoader = (SmartImageView) findViewById(R.id.pv_wallpaper1);
			}
			if (order == 2) {
				imageLoader = (SmartImageView) findViewById(R.id.pv_wallpaper2);
			}
			imageLoader.setImageUrl(wallPaper.getImage());
			order++;
		}
		// ============ End show preview wall paper ==============

		// config button download
		btDownload = (ImageButton) findViewById(R.id.btDownload);

		try {
			// Boolean.parseBoolean does not throw; it returns true only for "true" in any letter
			// case and returns false for null.
			isFree = Boolean.parseBoolean(contentPackInfo.getFree());
		} catch (Exception e) {

		}

		// check deco pack purchased
		dbHelper = new DatabaseHelper(DecoPackDownloadActivity.this);
		// The pack id is turned into a string to match the stored log's key. A non-null result
		// means this device already has a log for the pack, so the button keeps its default image
		// and acts as a re-download.
		purchaseLogInfo = dbHelper.getPurchaseLogByDeviceIdAndPackageId(
				getDeviceId_2(), "" + contentPackInfo.getPackId());
		if (purchaseLogInfo != null) {
			isPurchased = true;
		} else {
			// Billing is set up only for a paid pack with no log; free and already-logged packs
			// never create mHelper.
			if (!isFree) {
				btDownload.setBackgroundResource(R.drawable.bt_purchase);

				// Purchase set-up
				setupPurchase();
			}
		}

		// On a tap, an existing purchase re-downloads; otherwise a free pack downloads directly;
		// otherwise the billing purchase flow starts. Example: a free pack that already has a log
		// goes to setDownloadAgain, not setDownloadFree.
		btDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					setDownloadAgain();
				} else {
					if (isFree) {
						setDownloadFree();
					} else {
						startPurchase();
					}
				}
			}
		});

		// config button back
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				return;
			}
		});

		// configure favorite button
		isFavorite = dbHelper.isFavorite(contentPackInfo.getPackId());
		// The initial image reflects the stored favorite state read just above.
		btFavorite = (ImageButton) findViewById(R.id.likes);
		if (isFavorite) {
			btFavorite.setBackgroundResource(R.drawable.b_like);
		} else {
			btFavorite.setBackgroundResource(R.drawable.b_unlike);
		}

		btFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFavorite) {
					dbHelper.deleteFavorite(contentPackInfo.getPackId());
					btFavorite.setBackgroundResource(R.drawable.b_unlike);
					isFavorite = false;
				} else {
					dbHelper.insertFavorite(contentPackInfo.getPackId());
					btFavorite.setBackgroundResource(R.drawable.b_like);
					isFavorite = true;
				}
			}
		});

	}

	/**
	 * Show icon pack
	 * 
	 * @param iconPackList
	 */
	private void showIconPack(List<IconPackInfo> iconPackList) {
		// create table
		TableLayout tl = (TableLayout) findViewById(R.id.tableLayout);

		// margin
		TableRow.LayoutParams dp = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// One LayoutParams instance is shared by every frame and icon view. Its one-pixel right
		// margin, together with the grey row background and the row padding, leaves thin grey
		// lines between the white frames. Weight 1 splits the row width evenly.
		dp.setMargins(0, 0, 1, 0);
		dp.weight = 1;
		dp.gravity = Gravity.CENTER;

		TableRow tableRow = new TableRow(this);

		tableRow.setBackgroundColor(Color.parseColor("#e2e3e6"));

		tableRow.setPadding(1, 0, 1, 1);
		int count = 0;

		// Icons fill rows of four, and a row is added to the table when it reaches four cells or
		// when the last icon is placed. Example: six icons give a four-cell row at i = 3 and a
		// two-cell row at i = 5. An empty list adds no row.
		for (int i = 0; i < iconPackList.size(); i++) {

			IconPackInfo iconPack = iconPackList.get(i);

			// frame //
			LinearLayout frame = new LinearLayout(DecoPackDownloadActivity.this);
			frame.setOrientation(LinearLayout.VERTICAL);
			frame.setLayoutParams(dp);
			frame.setBackgroundResource(android.R.color.white);

			// icon
			SmartImageView imageLoader = new SmartImageView(
					DecoPackDownloadActivity.this);
			imageLoader.setLayoutParams(dp);
			imageLoader.setPadding(0, 20, 0, 20);
			Drawable preLoading = getResources().getDrawable(
					R.drawable.pre_loading_icon);
			// The placeholder drawable is set before the URL so the cell shows something at once.
			imageLoader.setImageDrawable(preLoading);
			imageLoader.setImageUrl(iconPack.getImage());
			frame.addView(imageLoader);

			tableRow.addView(frame);

			// four icons per row; the last row may be shorter
			count++;
			if (count == 4 || i == iconPackList.size() - 1) {
				tl.addView(tableRow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				// A fresh row replaces the one just added; after the last icon, this new row is
				// left empty and never attached.
				tableRow = new TableRow(this);

				tableRow.setBackgroundColor(Color.parseColor("#e2e3e6"));

				tableRow.setPadding(1, 0, 1, 1);
				count = 0;
			}
		}
	}

	// Google In App Purchase
	// The helper object
	IabHelper mHelper;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * The same product id is used for every pack shown on this screen, both for buying and for
	 * finding an owned item in the inventory.
	 */
	static final String SKU_DECO_PACK = "theme";
	/**
	 * Passed to launchPurchaseFlow; the helper recognises the matching result in onActivityResult.
	 */
	static final int RC_REQUEST = 10001; // (arbitrary) request code for the
											// purchase flow

	private void setupPurchase() {
		String base64EncodedPublicKey = this.base64EncodedPublicKey;

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(DecoPackDownloadActivity.this,
				base64EncodedPublicKey);

		mHelper.enableDebugLogging(IS_DEBUG);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// A failed setup only shows a dialog. On success, the inventory query lets an item
				// that is owned but not yet consumed be consumed at once, which completes the
				// download without a new purchase.
				if (!result.isSuccess()) {
					alertMessage("Problem setting up in-app billing: "
							+ result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// Button handlers
	protected void startPurchase() {
		// The developer payload sent with the purchase is empty.
		String payload = "";

		// Any exception from launching the flow is caught and dropped, so the tap then has no
		// visible effect.
		try {
			mHelper.launchPurchaseFlow(DecoPackDownloadActivity.this,
					SKU_DECO_PACK, RC_REQUEST, mPurchaseFinishedListener,
					payload);
		} catch (Exception e) {
		}

	}

	/** Verifies the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (!verifyDeveloperPayload(purchase)) {
				alertMessage("Error purchasing. Authenticity verification failed.");
				return;
			}

			// Only a non-null purchase of SKU_DECO_PACK goes on to consumption. Consuming it is
			// what triggers the download, through mConsumeFinishedListener.
			if (purchase != null && purchase.getSku().equals(SKU_DECO_PACK)) {
				// deco pack bought, so consume it
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				alertMessage("Failed to query inventory: " + result);
				return;
			}

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have docopack?
			Purchase docopackPurchase = inventory.getPurchase(SKU_DECO_PACK);
			// An owned item found here is consumed straight away, and the consume listener then
			// marks the pack purchased and downloads it. With nothing owned, the screen waits for
			// a purchase tap.
			if (docopackPurchase != null && verifyDeveloperPayload(docopackPurchase)) {
				// consume docopack
				mHelper.consumeAsync(inventory.getPurchase(SKU_DECO_PACK), mConsumeFinishedListener);
				return;
			}
		}
	};
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// After success, isPurchased routes later taps to setDownloadAgain. A failed consume
			// leaves the pack unmarked and only shows a dialog.
			if (result.isSuccess()) {
				// successfully consumed, so mark the pack as purchased and download it
				isPurchased = true;
				setDownloadPurchase(purchase, result);
			}
			else {
				alertMessage("Error while consuming: " + result);
			}
		}
	};

	/**
	 * The helper returns true for results it handles, such as the purchase flow started with
	 * RC_REQUEST; anything else falls through to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, handle as usual
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mHelper is null when billing was never set up, as for a free or already-logged pack.
		// Exceptions from dispose are ignored, and the field is cleared in every case.
		try {
			if (mHelper != null) mHelper.dispose();
		} catch (Exception e) {

		} finally {
			mHelper = null;
		}

	}

	/**
	 * The OK button has no listener, so tapping it just dismisses the dialog.
	 */
	private void alertMessage(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * The same per-device ANDROID_ID is used for the log lookup in onCreate and is stored in every
	 * log built below, which is what links the two.
	 */
	private String getDeviceId_2() {
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	// Set data when download deco pack purchased
	public void setDownloadPurchase(Purchase purchase, IabResult result) {
		Toast.makeText(this, "Thank you. Payment completed.", Toast.LENGTH_LONG).show();

		// The button switches to the download image here. Its click handler already goes to
		// setDownloadAgain because isPurchased was set before this call.
		btDownload.setBackgroundResource(R.drawable.bt_download_deco_pack);

		// get purchase info
		String orderId = purchase.getOrderId();
		int responseCode = result.getResponse();
		String responseMessage = result.getMessage();
		String packageName = purchase.getPackageName();
		String productId = purchase.getSku();
		long purchaseTime = purchase.getPurchaseTime();
		int purchaseState = purchase.getPurchaseState();
		String developerPayLoad = purchase.getDeveloperPayload();
		String purchaseToken = purchase.getToken();
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		// PurchaseLogInfo
		purchaseLogInfo = new PurchaseLogInfo();
		// Fields are copied from the billing purchase and result; the numeric response code and
		// purchase state are stored as strings.
		purchaseLogInfo.setOrderId(orderId);
		purchaseLogInfo.setResponseCode("" + responseCode);
		purchaseLogInfo.setResponseMessage(responseMessage);
		purchaseLogInfo.setPackageName(packageName);
		purchaseLogInfo.setProductId(productId);
		purchaseLogInfo.setPurchaseTime(purchaseTime);
		purchaseLogInfo.setPurchaseState("" + purchaseState);
		purchaseLogInfo.setDeveloperPayload(developerPayLoad);
		purchaseLogInfo.setPurchaseToken(purchaseToken);
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		// Passes false for isInsertPurchaseLog, as setDownloadFree does; only setDownloadAgain
		// passes true.
		requestContent(purchaseLogInfo, false);

	}

	// Set download free
	public void setDownloadFree() {
		// get info
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		// PurchaseLogInfo
		purchaseLogInfo = new PurchaseLogInfo();
		// No billing order exists for a free pack, so the current time in milliseconds fills the
		// order id and the purchase time. Product id and state are both marked FREE, with a fixed
		// "200"/"SUCCESS" response.
		purchaseLogInfo.setOrderId("" + System.currentTimeMillis());
		purchaseLogInfo.setResponseCode("200");
		purchaseLogInfo.setResponseMessage("SUCCESS");
		purchaseLogInfo.setPackageName(getPackageName());
		purchaseLogInfo.setProductId("FREE");
		purchaseLogInfo.setPurchaseTime(System.currentTimeMillis());
		purchaseLogInfo.setPurchaseState("FREE");
		purchaseLogInfo.setDeveloperPayload("");
		purchaseLogInfo.setPurchaseToken("");
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		requestContent(purchaseLogInfo, false);
	}

	// Set download again
	public void setDownloadAgain() {
		// get info
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		// PurchaseLogInfo
		purchaseLogInfo = new PurchaseLogInfo();
		// Built like the free log but marked AGAIN in product id and state, and sent with
		// isInsertPurchaseLog set to true.
		purchaseLogInfo.setOrderId("" + System.currentTimeMillis());
		purchaseLogInfo.setResponseCode("200");
		purchaseLogInfo.setResponseMessage("SUCCESS");
		purchaseLogInfo.setPackageName(getPackageName());
		purchaseLogInfo.setProductId("AGAIN");
		purchaseLogInfo.setPurchaseTime(System.currentTimeMillis());
		purchaseLogInfo.setPurchaseState("AGAIN");
		purchaseLogInfo.setDeveloperPayload("");
		purchaseLogInfo.setPurchaseToken("");
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		requestContent(purchaseLogInfo, true);
	}

	// Request content
	private void requestContent(PurchaseLogInfo purchaseLogInfo,
			boolean isInsertPurchaseLog) {

		// All of the loader's fields are assigned before execute, so it runs with this activity,
		// the given log, the insert flag and the deco pack type.
		DownloadPageLoader task = new DownloadPageLoader();

		task.activity = DecoPackDownloadActivity.this;
		task.purchaseLogInfo = purchaseLogInfo;
		task.isInsertPurchaseLog = isInsertPurchaseLog;
		task.typePack = Constant.TYPE_DECO_PACK;

		task.execute();
	}

}
