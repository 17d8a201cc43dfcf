/*
 * Fetches a purchase log from a URL in the background, decrypts the response and parses it as XML
 * into PurchaseLogInfo items. On the UI thread it then records a preference flag that the check
 * ran. When any items came back, it replaces the stored purchase log with them, tagged with this
 * device's id. A null list, from a failed request or any parsing exception, leaves both the flag
 * and the database untouched.
 */
package com.telbetra.android.apps.sanriodecoland.mydeco;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.db.PurchaseLogInfo;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseLogLoader extends AsyncTask<String, String, String> {
	/** logging data */
	private static final String LOG_TAG = "PurchaseLogLoader";
	private static final boolean LOG_DEBUG = false;

	/**
	 * onPostExecute uses this context for preferences, the database and the device id, so it must
	 * stay valid until the task finishes.
	 */
	public Context context;
	private ArrayList<PurchaseLogInfo> contentList;
	private PurchaseLogInfo purchaseLogInfo;

	private String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** Constructor */
	public PurchaseLogLoader(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// The result is kept in a field, not returned, and onPostExecute reads it from there.
		contentList = getFeedByXml(params[0]);

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (contentList != null) {

			// The flag is written whenever the list is non-null, even when it is empty.
			SharedPreferences settings = context
					.getSharedPreferences(
							"HELLO_KITTY_ICON",
							0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isCheckPurchaseLog", true);
			editor.commit();

			// The old log is deleted only when new items exist, so an empty reply keeps the
			// previous rows.
			if (contentList.size() > 0) {
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				dbHelper.deletePurchaseLog();

				for (int i = 0; i < contentList.size(); i++) {
					purchaseLogInfo = contentList.get(i);
					purchaseLogInfo.setDeviceId(getDeviceId());
					dbHelper.insertPurchaseLogInfo(purchaseLogInfo);
				}
			}
		}
	}

	// Parsing
	private ArrayList<PurchaseLogInfo> getFeedByXml(String url) {
		try {
			String text = null;
			PurchaseLogInfo contentPackInfo = null;
			ArrayList<PurchaseLogInfo> contentPackList = null;
			boolean isContentPack = false;
			String tag = "";

			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			String encryptedString = Utilities.connectHttpToString(url);
			// contentPackList is still null at this point, so a failed request returns null, the
			// same as the exception path.
			if (encryptedString == null)
				return contentPackList;

			TrippleDesEncryption enc = new TrippleDesEncryption();
			encryptedString = enc.decrypt(encryptedString);

			InputStreamReader input = new InputStreamReader(
					new ByteArrayInputStream(encryptedString.getBytes()));
			parser.setInput(input);
			// No onProgressUpdate is overridden, so this progress message has no visible effect.
			publishProgress("Parsing...");
			int parserEvent = parser.getEventType();

			contentPackList = new ArrayList<PurchaseLogInfo>();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// An "item" start tag begins a new record. Text is then assigned by the name
					// of the latest tag seen, so purchase_state, order_id and pack_id must be
					// direct text children.
					if (tag.compareTo("item") == 0) {
						contentPackInfo = new PurchaseLogInfo();
						isContentPack = true;
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					// Whitespace-only text, such as indentation between tags, is skipped so it
					// does not overwrite a field.
					if (text.trim().length() == 0)
						break;

					if (isContentPack) {
						if (tag.compareTo("purchase_state") == 0)
							contentPackInfo.setPurchaseState(text);
						if (tag.compareTo("order_id") == 0)
							contentPackInfo.setOrderId(text);
						if (tag.compareTo("pack_id") == 0)
							contentPackInfo.setPackageId(text);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					// The record is added when its item tag closes. Text that arrives outside any
					// item is ignored because isContentPack is false.
					if (tag.compareTo("item") == 0) {
						contentPackList.add(contentPackInfo);
						isContentPack = false;
					}
					break;
				}
				parserEvent = parser.next();
			}
			return contentPackList;

		} catch (Exception e) {
		}
		return null;
	}

}
