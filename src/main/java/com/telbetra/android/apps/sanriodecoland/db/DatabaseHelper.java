/*
 * Stores the app's records in a local SQLite database with four tables: a purchase log, a download
 * log, favorite package ids, and notification entries keyed by package id. SQLiteOpenHelper calls
 * onCreate once to build the tables, and calls onUpgrade when DATABASE_VERSION rises, which wipes
 * and rebuilds them. Each data method opens the database, runs one insert, query or delete, closes
 * it, and returns a row id, count, flag, object or list, so no connection is held between calls.
 * Readers map columns by position, which relies on the column order declared in onCreate.
 */
package com.telbetra.android.apps.sanriodecoland.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The file name and schema version handed to SQLiteOpenHelper; raising the version makes the
	 * helper call onUpgrade on devices that still have an older file.
	 */
	private static final String DATABASE_NAME = "sanriodecoland.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Table and column names are shared by the DDL in onCreate and by every query, so a rename
	 * needs changing only here; the favorite and notification tables reuse colPackageId as their
	 * key.
	 */
	static final String purchaseLogTable = "PURCHASE_LOG";
	static final String colOrderId = "ORDER_ID";
	static final String colResponseCode = "RESPONSE_CODE";
	static final String colResponseMessage = "RESPONSE_MESSAGE";
	static final String colPackageName = "PACKAGE_NAME";
	static final String colProductId = "PRODUCT_ID";
	static final String colPurchaseTime = "PURCHASE_TIME";
	static final String colPurchaseState = "PURCHASE_STATE";
	static final String colDeveloperPlayload = "DEVELOPER_PAYLOAD";
	static final String colPurchaseToken = "PURCHASE_TOKEN";
	static final String colDeviceId = "DEVICE_ID";
	static final String colPackageId = "PACKAGE_ID";

	static final String downloadLogTable = "DOWNLOAD_LOG";
	static final String colToken = "TOKEN";
	static final String colUrlToken = "URL_TOKEN";

	static final String favoriteTable = "FAVORITE";

    static final String notificationTable = "NOTIFICATION";
    static final String colUpdateTime = "UPDATE_TIME";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the positions readers use: in PURCHASE_LOG, ORDER_ID is index 0
		// and PACKAGE_ID is index 10, and PURCHASE_TIME is the only INTEGER column. ORDER_ID is
		// the primary key, so a second purchase with the same order id cannot be inserted.
		db.execSQL("CREATE TABLE " + purchaseLogTable + " (" + colOrderId
				+ " TEXT PRIMARY KEY" + ", " + colResponseCode + " TEXT" + ", "
				+ colResponseMessage + " TEXT" + ", " + colPackageName
				+ " TEXT" + ", " + colProductId + " TEXT" + ", "
				+ colPurchaseTime + " INTEGER" + ", " + colPurchaseState
				+ " TEXT" + ", " + colDeveloperPlayload + " TEXT" + ", "
				+ colPurchaseToken + " TEXT" + ", " + colDeviceId + " TEXT"
				+ ", " + colPackageId + " TEXT" + ")");
		// DOWNLOAD_LOG rows are keyed by TOKEN and are read back as indexes 0 to 3 in this
		// declared order.
		db.execSQL("CREATE TABLE " + downloadLogTable + " (" + colToken
				+ " TEXT PRIMARY KEY" + ", " + colUrlToken + " TEXT" + ", "
				+ colDeviceId + " TEXT" + ", " + colPackageId + " TEXT" + ")");
		// FAVORITE holds only package ids, and the primary key keeps each id present at most once.
		db.execSQL("CREATE TABLE " + favoriteTable + " (" + colPackageId
				+ " TEXT PRIMARY KEY" + " )");
		// NOTIFICATION pairs a package id with its update time; the time is stored as text and
		// compared by exact string equality in isNotification.
		db.execSQL("CREATE TABLE " + notificationTable + " ("+ colPackageId
                + " TEXT PRIMARY KEY" +", "+ colUpdateTime
                + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// Every table is dropped before onCreate rebuilds them, so any version change discards all
		// logged purchases, downloads, favorites and notifications.
		db.execSQL("DROP TABLE IF EXISTS " + purchaseLogTable);
		db.execSQL("DROP TABLE IF EXISTS " + downloadLogTable);
		db.execSQL("DROP TABLE IF EXISTS " + favoriteTable);
		db.execSQL("DROP TABLE IF EXISTS " + notificationTable);
		onCreate(db);
	}

	/*
	 * purchaseLog
	 */
	public long insertPurchaseLogInfo(PurchaseLogInfo purchaseLogInfo) {
		// Inserts one purchase row and returns its row id, or -1 if the insert fails, for example
		// when ORDER_ID already exists.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(colOrderId, purchaseLogInfo.getOrderId());
		cv.put(colResponseCode, purchaseLogInfo.getResponseCode());
		cv.put(colResponseMessage, purchaseLogInfo.getResponseMessage());
		cv.put(colPackageName, purchaseLogInfo.getPackageName());
		cv.put(colProductId, purchaseLogInfo.getProductId());
		cv.put(colPurchaseTime, purchaseLogInfo.getPurchaseTime());
		cv.put(colPurchaseState, purchaseLogInfo.getPurchaseState());
		cv.put(colDeveloperPlayload, purchaseLogInfo.getDeveloperPayload());
		cv.put(colPurchaseToken, purchaseLogInfo.getPurchaseToken());
		cv.put(colDeviceId, purchaseLogInfo.getDeviceId());
		cv.put(colPackageId, purchaseLogInfo.getPackageId());
		long row = db.insert(purchaseLogTable, colOrderId, cv);
		db.close();
		return row;
	}

	/**
	 * Returns every purchase row in table order, mapping cursor positions 0 to 10 back onto the
	 * columns as declared in onCreate; an empty table gives an empty list.
	 */
	public ArrayList<PurchaseLogInfo> getAllPurchaseLog() {
		ArrayList<PurchaseLogInfo> itemList = null;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + purchaseLogTable, null);
		if (cur != null) {
			itemList = new ArrayList<PurchaseLogInfo>();
			// On an empty result, moveToFirst leaves the cursor past the last row, so isAfterLast
			// is already true and the loop body never runs.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				PurchaseLogInfo purchaseLogInfo = new PurchaseLogInfo();
				purchaseLogInfo.setOrderId(cur.getString(0));
				purchaseLogInfo.setResponseCode(cur.getString(1));
				purchaseLogInfo.setResponseMessage(cur.getString(2));
				purchaseLogInfo.setPackageName(cur.getString(3));
				purchaseLogInfo.setProductId(cur.getString(4));
				purchaseLogInfo.setPurchaseTime(cur.getLong(5));
				purchaseLogInfo.setPurchaseState(cur.getString(6));
				purchaseLogInfo.setDeveloperPayload(cur.getString(7));
				purchaseLogInfo.setPurchaseToken(cur.getString(8));
				purchaseLogInfo.setDeviceId(cur.getString(9));
				purchaseLogInfo.setPackageId(cur.getString(10));
				itemList.add(purchaseLogInfo);
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();

		return itemList;
	}

	/**
	 * Looks up purchases for one device and package. The loop overwrites purchaseLogInfo on each
	 * row, so the last matching row wins, and null comes back when nothing matches.
	 */
	public PurchaseLogInfo getPurchaseLogByDeviceIdAndPackageId(String deviceId,
			String packageId) {
		PurchaseLogInfo purchaseLogInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + purchaseLogTable
				+ " WHERE " + colDeviceId + " =? AND " + colPackageId + "=?",
				new String[] { deviceId, packageId });
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				purchaseLogInfo = new PurchaseLogInfo();
				purchaseLogInfo.setOrderId(cur.getString(0));
				purchaseLogInfo.setResponseCode(cur.getString(1));
				purchaseLogInfo.setResponseMessage(cur.getString(2));
				purchaseLogInfo.setPackageName(cur.getString(3));
				purchaseLogInfo.setProductId(cur.getString(4));
				purchaseLogInfo.setPurchaseTime(cur.getLong(5));
				purchaseLogInfo.setPurchaseState(cur.getString(6));
				purchaseLogInfo.setDeveloperPayload(cur.getString(7));
				purchaseLogInfo.setPurchaseToken(cur.getString(8));
				purchaseLogInfo.setDeviceId(cur.getString(9));
				purchaseLogInfo.setPackageId(cur.getString(10));
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		return purchaseLogInfo;
	}

	/*
	 * download Log
	 */
	public long insertDownloadLogInfo(DownloadLogInfo downloadLogInfo) {
		// Inserts one download record; it returns -1 if the insert fails, such as on a repeated
		// TOKEN.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(colToken, downloadLogInfo.getToken());
		cv.put(colUrlToken, downloadLogInfo.getUrlToken());
		cv.put(colDeviceId, downloadLogInfo.getDeviceId());
		cv.put(colPackageId, downloadLogInfo.getPackageId());
		long row = db.insert(downloadLogTable, colToken, cv);
		db.close();
		return row;
	}

	/**
	 * Returns the download record for a package: the last row read if several share the package
	 * id, or null if there is none.
	 */
	public DownloadLogInfo getDownloadLogByPackageId(String packageId) {
		DownloadLogInfo downloadLogInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + downloadLogTable
				+ " WHERE " + colPackageId + "=?", new String[] { packageId });
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				downloadLogInfo = new DownloadLogInfo();
				downloadLogInfo.setToken(cur.getString(0));
				downloadLogInfo.setUrlToken(cur.getString(1));
				downloadLogInfo.setDeviceId(cur.getString(2));
				downloadLogInfo.setPackageId(cur.getString(3));
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		return downloadLogInfo;
	}

	/*
	 * MyDeco
	 */
	public ArrayList<String> getMyDeco(String deviceId) {
		// Collects PACKAGE_ID (column 10) from this device's purchases whose state is the text '0'
		// or 'FREE'; a package with two qualifying rows appears twice.
		ArrayList<String> packageIdList = null;
		String[] selectionArgs = {deviceId};
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db
				.rawQuery(
						"SELECT * FROM "
								+ purchaseLogTable
								+ " WHERE "
								+ colDeviceId
								+ " = ? AND (" + colPurchaseState
								+ " = '0' OR " + colPurchaseState + "= 'FREE')",
						selectionArgs);
		if (cur != null) {
			packageIdList = new ArrayList<String>();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				packageIdList.add(cur.getString(10));
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		return packageIdList;
	}

	/*
	 * favorite
	 */

	public long insertFavorite(String packageId) {
		// Marks a package as a favorite; inserting an id that is already present fails on the
		// primary key and returns -1.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(colPackageId, packageId);
		long row = db.insert(favoriteTable, colPackageId, cv);
		db.close();
		return row;
	}

	/**
	 * Returns the number of favorite rows removed, which the primary key limits to 0 or 1.
	 */
	public long deleteFavorite(String packageId) {
		SQLiteDatabase db = getWritableDatabase();
		// a null id matches no row
		long row = packageId == null ? 0 : db.delete(favoriteTable,
				colPackageId + " = ?", new String[] { packageId });
		db.close();
		return row;
	}

	/**
	 * The flag becomes true as soon as the cursor holds any row for the id; the loop only walks to
	 * the end, leaving it set.
	 */
	public boolean isFavorite(String packageId) {
		boolean isFavorite = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + favoriteTable + " WHERE "
				+ colPackageId + " = ?", new String[] { packageId });
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				isFavorite = true;
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		return isFavorite;
	}

	/**
	 * Lists all favorite package ids from column 0, in the order the query returns them.
	 */
	public ArrayList<String> getFavorite() {
		ArrayList<String> packageIdList = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + favoriteTable, null);
		if (cur != null) {
			packageIdList = new ArrayList<String>();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				packageIdList.add(cur.getString(0));
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		return packageIdList;
	}

    /*
     * Notification
     */

    public long insertNotification(String packageId, String updateTime) {
        // Stores a package's update time. A second insert for the same package id fails with -1
        // rather than replacing the time, so a new time takes effect only after
        // deleteNotification.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(colPackageId, packageId);
        cv.put(colUpdateTime, updateTime);
        long row = db.insert(notificationTable, colPackageId, cv);
        db.close();
        return row;
    }

    /**
     * Removes the notification row for a package and returns how many rows were deleted, 0 or 1.
     */
    public long deleteNotification(String packageId) {
        SQLiteDatabase db = getWritableDatabase();
        // a null id matches no row
        long row = packageId == null ? 0 : db.delete(notificationTable,
                colPackageId + " = ?", new String[] { packageId });
        db.close();
        return row;
    }

    /**
     * Returns true when no stored row has this exact update time, and false once one does, which
     * is the reverse of how isFavorite reports a match.
     */
    public boolean isNotification(String updateTime) {
        boolean isNotification = true;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM " + notificationTable + " WHERE "
                + colUpdateTime + " = ?", new String[] { updateTime });
        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                isNotification = false;
                cur.moveToNext();
            }
        }
        cur.close();
        db.close();
        return isNotification;
    }

    /**
     * Lists the package ids (column 0) of all notification rows; their update times are not
     * returned.
     */
    public ArrayList<String> getNotificationList() {
        ArrayList<String> packageIdList = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM " + notificationTable, null);
        if (cur != null) {
            packageIdList = new ArrayList<String>();
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                packageIdList.add(cur.getString(0));
                cur.moveToNext();
            }
        }
        cur.close();
        db.close();
        return packageIdList;
    }

	/*
	 * purchaseLog
	 */
	public long deletePurchaseLog() {
		// Deletes from PURCHASE_LOG and returns the number of rows SQLite reports as removed.
		SQLiteDatabase db = getWritableDatabase();
		long row = db.delete(purchaseLogTable, "",
				null);
		db.close();
		return row;
	}



}
