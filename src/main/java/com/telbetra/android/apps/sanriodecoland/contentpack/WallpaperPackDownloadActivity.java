/*
 * Shows a preview of one content pack and lets the user mark it as a favourite or obtain it. The
 * download button takes one of three routes. If a purchase log for this device and pack exists, it
 * downloads again. If the pack's free flag is true, it downloads for free. Otherwise it runs an
 * in-app billing purchase. Billing is set up only on that last route: setup queries the inventory,
 * and any owned wallpaper SKU, whether left over or newly bought, is consumed before
 * setDownloadPurchase runs. Each route builds a PurchaseLogInfo and hands it to requestContent.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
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

public class WallpaperPackDownloadActivity extends Activity {
	private static final String LOG_TAG = WallpaperPackDownloadActivity.class.getName();
	private static final boolean IS_DEBUG = false;
	private ImageButton btDownload;
	private ContentPackInfo contentPackInfo;
	private WallpaperPackInfo info;
	private ImageButton btBack;
	/**
	 * True when a log row already exists or after a consume succeeds. The download button checks
	 * it before isFree, so a logged pack always takes the download-again route.
	 */
	private boolean isPurchased;
	private boolean isFree;
	private DatabaseHelper dbHelper;
	private PurchaseLogInfo purchaseLogInfo;
	private ImageButton btFavorite;
	private boolean isFavorite;
	/**
	 * Created only by setupPurchase, so it stays null for packs that are free or already logged.
	 */
	IabHelper mHelper;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// SKU of the wallpaper pack (consumable)
	static final String SKU_WALLPAPER_PACK = "wallpaperpack";
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_wallpaperpack);

		contentPackInfo = getIntent().getExtras().getParcelable("CONTENT_PACK_INFO");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(contentPackInfo.getPackName());

		ArrayList<WallpaperPackInfo> wallpaperPackList = contentPackInfo.getWallpaperPackList();

		SmartImageView wallpaper = (SmartImageView) findViewById(R.id.wallpaper);

		if (wallpaperPackList != null) {
			// Only the first wallpaper entry is previewed.
			info = wallpaperPackList.get(0);

			if (info != null) {
				wallpaper.setImageUrl(info.getImage());
			}
		}

		btDownload = (ImageButton) findViewById(R.id.btDownload);

		try {
			// Boolean.parseBoolean gives true for "true" in any letter case, and false for null or
			// any other text. For example, "TRUE" makes the pack free and "yes" does not.
			isFree = Boolean.parseBoolean(contentPackInfo.getFree());
		} catch (Exception e) {

		}

		dbHelper = new DatabaseHelper(this);

		// The lookup key is this device's ANDROID_ID plus the pack id turned into text, so pack id
		// 7 is looked up as "7". A log written on another device is not found here.
		purchaseLogInfo = dbHelper.getPurchaseLogByDeviceIdAndPackageId(getDeviceId_2(),
				"" + contentPackInfo.getPackId());

		if (purchaseLogInfo != null) {
			isPurchased = true;
		} else {

			// Billing setup starts at screen creation, so the inventory query can finish before
			// the user taps purchase.
			if (!isFree) {
				btDownload.setBackgroundResource(R.drawable.bt_purchase);
				this.setupPurchase();
			}

		}

		btDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPurchased) {
					setDownloadAgain();
				} else if (isFree) {
					setDownloadFree();
				} else {
					startPurchase();
				}
			}

		});

		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// The favourite state is read from the database once. After that the isFavorite field and
		// the button background are kept in step with each toggle.
		isFavorite = dbHelper.isFavorite(contentPackInfo.getPackId());

		btFavorite = (ImageButton) findViewById(R.id.likes);

		if (isFavorite) {
			btFavorite.setBackgroundResource(R.drawable.b_like);
		} else {
			btFavorite.setBackgroundResource(R.drawable.b_unlike);
		}

		btFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the database row, the icon and the field together, so the next
				// tap takes the opposite branch.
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
	 * Setup is asynchronous, and the inventory query is started only from the success callback.
	 * That means mGotInventoryListener never runs if setup fails.
	 */
	private void setupPurchase() {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(IS_DEBUG);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					alertMessage("Problem setting up in-app billing: " + result);
					return;
				}

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * The payload is empty. The purchase result comes back through onActivityResult, which passes
	 * it to mHelper, and mHelper then calls mPurchaseFinishedListener.
	 */
	protected void startPurchase() {
		String payload = "";

		try {

			mHelper.launchPurchaseFlow(this, SKU_WALLPAPER_PACK, RC_REQUEST,
					mPurchaseFinishedListener, payload);

		} catch (Exception e) {
		}

	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// A wallpaper pack still owned from an earlier purchase is consumed here. The consume
		// callback then records it and starts the download, just as a fresh purchase would.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if (result.isFailure()) {
				alertMessage("Failed to query inventory: " + result);
				return;
			}

			// A wallpaper pack that is still owned is consumed right away
			Purchase stickerPurchase = inventory.getPurchase(SKU_WALLPAPER_PACK);
			if (stickerPurchase != null && verifyDeveloperPayload(stickerPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_WALLPAPER_PACK),
						mConsumeFinishedListener);
				return;
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A purchase of any SKU other than the wallpaper pack is ignored, with no message shown.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (!verifyDeveloperPayload(purchase)) {
				alertMessage("Error purchasing. Authenticity verification failed.");
				return;
			}

			if (purchase != null) {
				if (purchase.getSku().equals(SKU_WALLPAPER_PACK)) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only a successful consume marks the pack purchased and writes the log. A failed consume
		// leaves isPurchased false, so the next tap tries the purchase again.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The wallpaper pack is the only SKU consumed here
			if (result.isSuccess()) {
				isPurchased = true;

				setDownloadPurchase(purchase, result);
			} else {
				alertMessage("Error while consuming: " + result);
			}
		}
	};

	/** Accepts every purchase; the developer payload is not checked. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the first chance at each result, matched by RC_REQUEST. Results it does
		// not handle go to the default Activity handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// dispose runs only when billing was set up. Setting mHelper to null afterwards drops the
		// reference whether or not dispose succeeded.
		try {
			if (mHelper != null)
				mHelper.dispose();
		} catch (Exception e) {
		}
		mHelper = null;
	}

	/**
	 * Shows a modal message whose single OK button just closes the dialog.
	 */
	private void alertMessage(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * ANDROID_ID identifies the device, and every purchase log built in this activity is keyed by
	 * it.
	 */
	private String getDeviceId_2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Copies the billing order, response and token fields into a new log. Numeric values are
	 * stored as text, so response code 0 becomes "0". The log is then passed on with
	 * isInsertPurchaseLog false.
	 */
	public void setDownloadPurchase(Purchase purchase, IabResult result) {
		Toast.makeText(this, "Thank you. Payment completed.", Toast.LENGTH_LONG).show();
		btDownload.setBackgroundResource(R.drawable.bt_download_wallpaper);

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

		purchaseLogInfo = new PurchaseLogInfo();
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

		this.requestContent(purchaseLogInfo, false);
	}

	/**
	 * No billing takes place, so the order id and purchase time both come from the current clock.
	 * Product and state are set to "FREE" to tell this log apart from a paid one.
	 */
	public void setDownloadFree() {
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		purchaseLogInfo = new PurchaseLogInfo();
		purchaseLogInfo.setOrderId("" + System.currentTimeMillis());
		purchaseLogInfo.setResponseCode("200");
		purchaseLogInfo.setResponseMessage("SUCCESS");
		purchaseLogInfo.setPackageName(this.getPackageName());
		purchaseLogInfo.setProductId("FREE");
		purchaseLogInfo.setPurchaseTime(System.currentTimeMillis());
		purchaseLogInfo.setPurchaseState("FREE");
		purchaseLogInfo.setDeveloperPayload("");
		purchaseLogInfo.setPurchaseToken("");
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		this.requestContent(purchaseLogInfo, false);
	}

	/**
	 * This is the only route that passes true for isInsertPurchaseLog. Its product and state are
	 * "AGAIN", and its order id is made from the current time.
	 */
	public void setDownloadAgain() {
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		purchaseLogInfo = new PurchaseLogInfo();
		purchaseLogInfo.setOrderId("" + System.currentTimeMillis());
		purchaseLogInfo.setResponseCode("200");
		purchaseLogInfo.setResponseMessage("SUCCESS");
		purchaseLogInfo.setPackageName(this.getPackageName());
		purchaseLogInfo.setProductId("AGAIN");
		purchaseLogInfo.setPurchaseTime(System.currentTimeMillis());
		purchaseLogInfo.setPurchaseState("AGAIN");
		purchaseLogInfo.setDeveloperPayload("");
		purchaseLogInfo.setPurchaseToken("");
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		this.requestContent(purchaseLogInfo, true);
	}

	/**
	 * Each call creates and runs a new loader, handing it this activity and the log. A second tap
	 * therefore starts a second, separate request.
	 */
	private void requestContent(PurchaseLogInfo purchaseLogInfo, boolean isInsertPurchaseLog) {
		DownloadPageLoader downloadPageLoader = new DownloadPageLoader();
		downloadPageLoader.activity = this;
		downloadPageLoader.purchaseLogInfo = purchaseLogInfo;
		downloadPageLoader.isInsertPurchaseLog = isInsertPurchaseLog;
		// 2 marks a wallpaper pack
		downloadPageLoader.typePack = Constant.TYPE_WALLPAPER_PACK;
		downloadPageLoader.execute();
	}

}
