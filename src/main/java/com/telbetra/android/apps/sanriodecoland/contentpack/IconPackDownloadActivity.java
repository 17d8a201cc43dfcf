/*
 * Shows one content pack's icons in a four-column grid and drives its download button, plus a
 * favorite toggle stored through DatabaseHelper. At creation the button's action is chosen from
 * three states: a purchase log already saved for this device and pack (download again), a free
 * pack, or a paid pack that needs in-app billing. For a paid pack, setupPurchase starts IabHelper
 * and queries inventory. A click then runs startPurchase, onActivityResult, the purchase listener,
 * the consume listener and setDownloadPurchase in that order. Every path ends in requestContent,
 * which hands a PurchaseLogInfo to a DownloadPageLoader.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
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

import java.util.List;

public class IconPackDownloadActivity extends Activity
{
	private static final String LOG_TAG = IconPackDownloadActivity.class.getName();
	
	IabHelper mHelper;	
	private ImageButton btBack, btDownload,btFavorite;
	
	private ContentPackInfo contentPackInfo;
	private DatabaseHelper dbHelper;
	private boolean isFavorite, isPurchased, isFree;
	private PurchaseLogInfo purchaseLogInfo;
	
	private static final boolean IS_DEBUG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.activity_download_iconpack);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a parcelable ContentPackInfo under this key, because
		// every later step reads contentPackInfo.
		contentPackInfo = bundle.getParcelable("CONTENT_PACK_INFO");
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(contentPackInfo.getPackName());
		
		List<IconPackInfo> iconPackList = contentPackInfo.getIconPackList();
		showIconPack(iconPackList);
		
		btDownload = (ImageButton) findViewById(R.id.btDownload);
		
		try
		{
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other value
			// leaves isFree false, so the pack is treated as paid.
			isFree = Boolean.parseBoolean(contentPackInfo.getFree());
		}
		catch (Exception e)
		{
			
		}
		
		dbHelper = new DatabaseHelper(IconPackDownloadActivity.this);
		// The log is looked up by the device's ANDROID_ID and the pack id turned into a string,
		// the same two keys that every download path writes into its PurchaseLogInfo.
		purchaseLogInfo = dbHelper.getPurchaseLogByDeviceIdAndPackageId(getDeviceId_2(),
				"" + contentPackInfo.getPackId());
		
		// mHelper is created only in the paid and not yet purchased branch, so the billing
		// listeners and startPurchase are reached only for such packs.
		if(purchaseLogInfo!=null)
		{
			isPurchased = true;
		}
		else if(!isFree)
		{
			btDownload.setBackgroundResource(R.drawable.bt_purchase);
			setupPurchase();
		}
		
		btDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The order of the checks matters: a saved purchase log wins over the free flag,
				// and only a pack that is neither purchased nor free starts the billing flow.
				if(isPurchased)
				{
					setDownloadAgain();
				}
				else if(isFree)
				{
					setDownloadFree();
				}
				else
				{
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
		
		// The favorite state is read once here and then kept in isFavorite, which the click
		// handler flips together with the database row and the button image.
		isFavorite = dbHelper.isFavorite(contentPackInfo.getPackId());
		
		btFavorite = (ImageButton) findViewById(R.id.likes);
		
		if(isFavorite)
			btFavorite.setBackgroundResource(R.drawable.b_like);
		else
			btFavorite.setBackgroundResource(R.drawable.b_unlike);
		
		btFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFavorite){					
					dbHelper.deleteFavorite(contentPackInfo.getPackId());	
					btFavorite.setBackgroundResource(R.drawable.b_unlike);
					isFavorite = false;
				}else{
					dbHelper.insertFavorite(contentPackInfo.getPackId());
					btFavorite.setBackgroundResource(R.drawable.b_like);
					isFavorite = true;
				}
			}
		});
	}
	
	private void showIconPack(List<IconPackInfo> list)
	{
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		
		// One params object is shared by every cell and image; weight 1 spreads the cells evenly
		// across a row.
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 1, 0);
		rowParams.weight = 1;
		rowParams.gravity = Gravity.CENTER;
		
		TableRow row = new TableRow(this);
		row.setBackgroundColor(Color.parseColor("#e2e3e6"));		
		row.setPadding(1,0, 1, 1);	
		int count = 0;
		// Each row is flushed to the table once it holds four icons or the last item is reached.
		// For example, 10 icons give rows of 4, 4 and 2. An empty list adds no row.
		for(int i=0;i<list.size();i++)
		{
			IconPackInfo iconPackInfo = list.get(i);
			
			LinearLayout frameLayout = new LinearLayout(this);			
			frameLayout.setOrientation(LinearLayout.VERTICAL);
			frameLayout.setLayoutParams(rowParams);
			frameLayout.setBackgroundResource(android.R.color.white);
			
			SmartImageView image = new SmartImageView(this);
			image.setLayoutParams(rowParams);
			image.setPadding(0, 20, 0, 20);
			image.setBackgroundResource(android.R.color.white);
			
			Drawable loadingImage = getResources().getDrawable(R.drawable.pre_loading_icon);
			image.setImageDrawable(loadingImage);
			// The loading drawable stays visible until SmartImageView shows the image from the
			// URL.
			image.setImageUrl(iconPackInfo.getImage());

			frameLayout.addView(image);
			
			row.addView(frameLayout);
			
			count = count + 1;			
			
			// four icons per row; the last row may be shorter
			if(count==4 || (i==(list.size()-1)))
			{				
				tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));						
				
				// A fresh row is created after each flush because a view added to the table cannot
				// be added to another parent again.
				row = new TableRow(this);						
				row.setBackgroundColor(Color.parseColor("#e2e3e6"));		
				row.setPadding(1,0, 1, 1);					
				
				count=0;
			}				
		
		}
			

	}

	/**
	 * Runs after billing setup succeeds. If the inventory still holds an icon pack purchase, it is
	 * consumed, which goes through the same consume listener as a new purchase and so records the
	 * download.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				// handle error here
				alertMessage("Failed to query inventory: " + result);
			} else {
				// consume any pending icon pack purchase
				Purchase stickerPurchase = inventory.getPurchase(SKU_ICON_PACK);
				if (stickerPurchase != null && verifyDeveloperPayload(stickerPurchase)) {						
					mHelper.consumeAsync(inventory.getPurchase(SKU_ICON_PACK), mConsumeFinishedListener);
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// The SKU check keeps purchases of other products from being consumed or logged here.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {			
			
			if (!verifyDeveloperPayload(purchase)) {				
				alertMessage("Error purchasing. Authenticity verification failed.");
				return;
			}

			if (purchase != null) {
			
				if (purchase.getSku().equals(SKU_ICON_PACK)) {
					
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Setting isPurchased on success makes the next button click go to setDownloadAgain
		// instead of the purchase flow.
		public void onConsumeFinished(Purchase purchase, IabResult result) {				
			if (result.isSuccess()) {
				isPurchased = true;
				setDownloadPurchase(purchase, result);						

			} else {
				alertMessage("Error while consuming: " + result);						
			}
		}
	};

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		// dispose runs inside try with the exception ignored, and mHelper is cleared afterwards so
		// no callback uses a disposed helper.
		super.onDestroy();

		try {
			if (mHelper != null)
				mHelper.dispose();

		} catch (Exception e) {			
		}

		mHelper = null;
	}

	/**
	 * Any exception from launching the flow is swallowed, so the user sees no message when the
	 * flow cannot start. RC_REQUEST is the code that onActivityResult hands back to the helper.
	 */
	protected void startPurchase() {
		try {
			/*
			 * The payload is left empty; verifyDeveloperPayload() accepts
			 * every purchase.
			 */
			String payload = "";		
			
			mHelper.launchPurchaseFlow(IconPackDownloadActivity.this, SKU_ICON_PACK, RC_REQUEST, mPurchaseFinishedListener, payload);
		
		} catch (Exception e) {			
		}
	}

	/** Verifies the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * The helper must see the purchase-flow result for mPurchaseFinishedListener to fire. Results
	 * it does not claim go to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	private void alertMessage(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);			
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);		
		bld.create().show();
	}

	// SKU of the consumable icon pack product
	static final String SKU_ICON_PACK = "iconpack";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * The inventory query is issued only from the setup callback and only on success, because the
	 * helper cannot query before setup has finished.
	 */
	private void setupPurchase() {

		mHelper = new IabHelper(IconPackDownloadActivity.this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(IS_DEBUG);	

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

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	

	/**
	 * Copies the order, response, SKU, time, state, payload and token from the consumed Purchase
	 * and its IabResult into a new log. Numeric codes are stored as strings. It passes false as
	 * the insert flag.
	 */
	public void setDownloadPurchase(Purchase purchase, IabResult result) {
		Toast.makeText(IconPackDownloadActivity.this, "Thank you. Payment completed.", Toast.LENGTH_LONG).show();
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

		// call request download file pack
	
		requestContent(purchaseLogInfo, false);
	}

	/**
	 * ANDROID_ID, read from secure settings, is the device key for both the purchase-log lookup
	 * and every record built here.
	 */
	private String getDeviceId_2() {
		ContentResolver contentResolver = getContentResolver();
		return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
	}

	/**
	 * Builds a log with no billing data: the order id and purchase time both come from the current
	 * millis, and the product id and state are both "FREE".
	 */
	public void setDownloadFree() {

		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		purchaseLogInfo = new PurchaseLogInfo();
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

		// call request download file pack

		requestContent(purchaseLogInfo, false);		

		
	}

	/**
	 * Same shape as the free record, marked "AGAIN". It is the only path that passes true as the
	 * insert flag to requestContent.
	 */
	public void setDownloadAgain() {
		
		String deviceId = getDeviceId_2();
		String packageId = "" + contentPackInfo.getPackId();

		purchaseLogInfo = new PurchaseLogInfo();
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

		// call request download file pack

		requestContent(purchaseLogInfo, true);		

		
	}

	/**
	 * All loader fields, including the icon-pack type, are set before execute so the loader starts
	 * with the finished request.
	 */
	private void requestContent(PurchaseLogInfo purchaseLogInfo, boolean isInsertPurchaseLog) {


		DownloadPageLoader downloadPageLoader = new DownloadPageLoader();
		downloadPageLoader.activity = IconPackDownloadActivity.this;
		downloadPageLoader.purchaseLogInfo = purchaseLogInfo;
		downloadPageLoader.isInsertPurchaseLog = isInsertPurchaseLog;
		// pack type of icon packs
		downloadPageLoader.typePack = Constant.TYPE_ICON_PACK;				
		downloadPageLoader.execute();	
		
	}

}
