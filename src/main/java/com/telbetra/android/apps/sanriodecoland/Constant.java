/*
 * Shared constants: intent extra keys, server endpoints, the external storage folder name, paging
 * limits, and numeric codes for pack types, wallpaper sizes and icon sizes.
 */
package com.telbetra.android.apps.sanriodecoland;

public interface Constant {
	String CONTENT_PACK_INFO = "CONTENT_PACK_INFO";
	String NOTIFICATION_DATA = "NOTIFICATION_DATA";
	String URL_REQUEST_BY_PACK_ID = "http://content.example/DecoServer/RequestListPackageById";
	String URL_REQUEST = "http://content.example/DecoServer/RequestListPackage";
	String URL_CHECK_UPDATE = "http://content.example/DecoServer/CheckUpdate";
	String URL_NOTIFICATION = "http://content.example/DecoServer/ListNotifyPackage";
	String URL_SEND_PURCHASE = "http://content.example/DecoServer/SendPurchaseContentLog";
	
	
	
	String DIRECTORY_NAME = "Hello Kitty Icon Home";
	
	int APPS_ID = 1;
	
	int LOAD_LIMIT = 12;
	int LOAD_LIMIT_HIGHLIGHT = 8;
	/**
	 * Pack types, wallpaper sizes and icon sizes use separate ranges, 1 to 4, 11 to 17 and 21 to
	 * 26, so a code from one group never equals one from another.
	 */
	int TYPE_DECO_PACK = 1;
	int TYPE_WALLPAPER_PACK = 2;
	int TYPE_ICON_PACK = 3;
	int TYPE_STICKER_PACK = 4;
	
	int WP_SIZE_SMALL_LDPI = 11;
	int WP_SIZE_NORMAL_MDPI = 12;
	int WP_SIZE_NORMAL_LDPI = 13;
	int WP_SIZE_NORMAL_HDPI = 14;
	int WP_SIZE_NORMAL_XHDPI = 15;
	int WP_SIZE_LARGE_MDPI = 16;
	int WP_SIZE_XLARGE_MDPI = 17;
	
	int ICON_SIZE_36X36 = 21;
	int ICON_SIZE_48X48 = 22;
	int ICON_SIZE_72X72 = 23;
	int ICON_SIZE_96X96 = 24;
	int ICON_SIZE_144X144 = 25;
	int ICON_SIZE_192x192 = 26;
	
	int TIME_FOR_NOTIFICATION = 10800000;// 3 Hours
    
}
