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
import android.view.ViewGroup.LayoutParams;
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

import java.util.List;

public class StickerPackDownloadActivity extends Activity {
	private static final String LOG_TAG = StickerPackDownloadActivity.class
			.getName();
	private static final boolean IS_DEBUG = false;

	private DatabaseHelper dbHelper;
	private ContentPackInfo contentPackInfo;
	private ImageButton btDownload;
	private ImageButton btBack;
	private ImageButton btFavorite;
	private PurchaseLogInfo purchaseLogInfo;

	private boolean isPurchased;
	private boolean isFree;
	private boolean isFavorite;

	IabHelper mHelper;
	final static String SKU_ICON_PACK = "stickerpack";
	static final int RC_REQUEST = 10001;

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (!verifyDeveloperPayload(purchase)) {
				alertMessage("Error purchasing. Authenticity verification failed.");
				return;
			}

			// Checking for Purchase finish.
			if (purchase != null) {
				if (purchase.getSku().equals(SKU_ICON_PACK)) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}

			}

		}
	};
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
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

			// Do we own the sticker pack?
			Purchase premiumPurchase = inventory.getPurchase(SKU_ICON_PACK);
			if (premiumPurchase != null
					&& verifyDeveloperPayload(premiumPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_ICON_PACK),
						mConsumeFinishedListener);
				return;
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				isPurchased = true;
				setDownloadPurchase(purchase, result);
			} else {
				alertMessage("Error while consuming: " + result);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_download_stickerpack);

		Bundle bundle = this.getIntent().getExtras();
		contentPackInfo = bundle.getParcelable("CONTENT_PACK_INFO");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(contentPackInfo.getPackName());

		List<StickerPackInfo> listIconPack = contentPackInfo
				.getStickerPackList();
		showStickerPack(listIconPack);

		btDownload = (ImageButton) findViewById(R.id.btDownload);

		// check isFree
		try {
			isFree = Boolean.parseBoolean(contentPackInfo.getFree());
		} catch (Exception e) {
		}

		// Check for Purchase.
		dbHelper = new DatabaseHelper(this);
		purchaseLogInfo = dbHelper.getPurchaseLogByDeviceIdAndPackageId(
				getDeviceId_2(), contentPackInfo.getPackId() + "");
		if (purchaseLogInfo != null) {
			// Already purchased: pressing download starts the download again.
			isPurchased = true;
		} else {
			if (!isFree) {
				// Set back ground "Download Purchase"
				// Press and start download purchase.
				btDownload.setBackgroundResource(R.drawable.bt_purchase);
				setupPurchase();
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
				StickerPackDownloadActivity.this.finish();
			}
		});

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
				if (isFavorite) {
					// Remove from favorites
					dbHelper.deleteFavorite(contentPackInfo.getPackId());
					btFavorite.setBackgroundResource(R.drawable.b_unlike);
					isFavorite = false;
				} else {
					// Add to favorites
					dbHelper.insertFavorite(contentPackInfo.getPackId());
					btFavorite.setBackgroundResource(R.drawable.b_like);
					isFavorite = true;
				}
			}
		});

	}

	private void showStickerPack(List<StickerPackInfo> listIconPack) {

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);

		TableRow.LayoutParams layoutImageView = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutImageView.setMargins(0, 0, 1, 0);
		layoutImageView.weight = 1;
		layoutImageView.gravity = Gravity.CENTER;

		TableRow row = new TableRow(this);
		row.setBackgroundColor(Color.parseColor("#e2e3e6"));
		row.setPadding(1, 0, 1, 1);

		int cntLoad = 0;

		for (int f = 0; f < listIconPack.size(); f++) {
			StickerPackInfo stkInfo = listIconPack.get(f);

			LinearLayout vewWraper = new LinearLayout(this);
			vewWraper.setOrientation(LinearLayout.VERTICAL);
			vewWraper.setLayoutParams(layoutImageView);
			vewWraper.setBackgroundResource(android.R.color.white);

			final SmartImageView imgview = new SmartImageView(this);
			imgview.setLayoutParams(layoutImageView);
			imgview.setPadding(0, 20, 0, 20);

			imgview.setBackgroundResource(android.R.color.white);

			Drawable drDefault = this.getResources().getDrawable(
					R.drawable.pre_loading_sticker);
			int imageWidth = drDefault.getIntrinsicWidth();
			int imageHeight = drDefault.getIntrinsicHeight();

			imgview.setImageDrawable(drDefault);
			imgview.setImageUrl(stkInfo.getImage());
			imgview.getLayoutParams().width = imageWidth;
			imgview.getLayoutParams().height = imageHeight;

			vewWraper.addView(imgview);
			row.addView(vewWraper);

			cntLoad++;
			// Three stickers per row; the last row may hold fewer.
			if (cntLoad == 3 || f == (listIconPack.size() - 1)) {

				TableLayout.LayoutParams layoutTable = new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tableLayout.addView(row, layoutTable);

				row = new TableRow(this);
				row.setBackgroundColor(Color.parseColor("#e2e3e6"));
				row.setPadding(1, 0, 1, 1);

				cntLoad = 0;
			}
		}

	}

	// If need purchase, go this method.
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
					// Oh noes, there was a problem.
					alertMessage("Problem setting up in-app billing: " + result);
					return;
				}
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	// Starts the purchase flow for the sticker pack.
	protected void startPurchase() {
		/*
		 * TODO: for security, generate your payload here for verification. See
		 * the comments on verifyDeveloperPayload() for more info. An empty
		 * string is used for now.
		 */
		String payload = "";
		try {
			mHelper.launchPurchaseFlow(this, SKU_ICON_PACK, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		} catch (Exception e) {
		}
	}

	boolean verifyDeveloperPayload(Purchase p) {
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		try {
			if (mHelper != null)
				mHelper.dispose();

		} catch (Exception e) {
		}
		mHelper = null;
	}

	private void alertMessage(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	private String getDeviceId_2() {
		return Settings.Secure.getString(
				this.getContentResolver(),
				Settings.Secure.ANDROID_ID);

	}

	public void setDownloadPurchase(Purchase purchase, IabResult result) {
		/*
		 * (1) Response code (2) Response message (3) Order ID (4) Package name
		 * (5) Product ID (6) Purchase time (7) Purchase state (8) Developer
		 * payload (9) Purchase token
		 */
		Toast mToast = Toast.makeText(this,
				"Thank you. Payment completed.", Toast.LENGTH_LONG);
		mToast.show();
		btDownload.setBackgroundResource(R.drawable.bt_download_icon);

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
		String packageId = contentPackInfo.getPackId() + "";

		purchaseLogInfo = new PurchaseLogInfo();
		purchaseLogInfo.setOrderId(orderId);
		purchaseLogInfo.setResponseCode(responseCode + "");
		purchaseLogInfo.setResponseMessage(responseMessage);
		purchaseLogInfo.setPackageName(packageName);
		purchaseLogInfo.setProductId(productId);
		purchaseLogInfo.setPurchaseTime(purchaseTime);
		purchaseLogInfo.setPurchaseState(purchaseState + "");
		purchaseLogInfo.setDeveloperPayload(developerPayLoad);
		purchaseLogInfo.setPurchaseToken(purchaseToken);
		purchaseLogInfo.setDeviceId(deviceId);
		purchaseLogInfo.setPackageId(packageId);

		requestContent(purchaseLogInfo, false);

	}

	public void setDownloadFree() {

		String deviceId = getDeviceId_2();
		String packageId = contentPackInfo.getPackId() + "";

		purchaseLogInfo = new PurchaseLogInfo();
		purchaseLogInfo.setOrderId(System.currentTimeMillis() + "");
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

		requestContent(purchaseLogInfo, false);

	}

	public void setDownloadAgain() {

		String deviceId = getDeviceId_2();
		String packageId = contentPackInfo.getPackId() + "";

		purchaseLogInfo = new PurchaseLogInfo();
		purchaseLogInfo.setOrderId(System.currentTimeMillis() + "");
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

		requestContent(purchaseLogInfo, true);

	}

	private void requestContent(PurchaseLogInfo purchaseLogInfo,
			boolean isInsertPurchaseLog) {

		DownloadPageLoader loader = new DownloadPageLoader();
		loader.activity = this;
		loader.purchaseLogInfo = purchaseLogInfo;
		loader.isInsertPurchaseLog = isInsertPurchaseLog;
		// 4 selects the sticker pack type
		loader.typePack = Constant.TYPE_STICKER_PACK;

		loader.execute();

	}

}
