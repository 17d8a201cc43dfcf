/*
 * Handles the server side of a completed purchase on a background thread, then downloads the
 * purchased content. The outer task may store the purchase locally and reports it to the server in
 * an HTTP query. It decrypts the reply, saves the returned token and download URL as a download
 * log, and on the UI thread reads that log back to start the inner task. The inner task fetches
 * and decrypts an XML feed, builds content pack objects from it and opens a screen chosen by
 * typePack for the first pack. The caller must set activity, purchaseLogInfo and typePack before
 * execute(), because onPreExecute already uses activity.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.SetDecoPackActivity;
import com.telbetra.android.apps.sanriodecoland.SetStickerPackActivity;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.db.DownloadLogInfo;
import com.telbetra.android.apps.sanriodecoland.db.PurchaseLogInfo;
import com.telbetra.android.util.AddWallpaperLoader;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Carries a purchase from reporting to content download; doInBackground's String result is always
 * null, so outcomes travel through the downloadLogInfo field instead.
 */
public class DownloadPageLoader extends AsyncTask<String, String, String> {
	private static final String LOG_TAG = "DownloadPageLoader";
	private static final boolean LOG_DEBUG = false;
	
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; nulled afterwards so a dismissed
	 * dialog is not reused.
	 */
	private ProgressDialog progressDialog;
	
	public Activity activity;
	/**
	 * Supplies every query parameter sent to the server and the package id used to look up the
	 * download log.
	 */
	public PurchaseLogInfo purchaseLogInfo;
    /**
     * Stays null unless doInBackground got far enough to create it; onPostExecute treats null as a
     * network failure.
     */
    private DownloadLogInfo downloadLogInfo;
    
    private DatabaseHelper dbHelper;
    /**
     * When true, doInBackground skips storing purchaseLogInfo locally and only reports it.
     */
    public boolean isInsertPurchaseLog = false;
    /**
     * Compared against the Constant pack types in DownloadContent.onPostExecute to pick which
     * screen or loader handles the downloaded pack.
     */
    public int typePack;
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
		// Show Progress dialog
		progressDialog = ProgressDialog.show(activity, null, "Loading, Please wait...", true);	
		// Built on the UI thread before doInBackground runs, since both doInBackground and
		// onPostExecute use this same helper.
		dbHelper = new DatabaseHelper(activity);
    }
    
    @Override
	protected String doInBackground(String... params) {
    	// Stores the purchase only when the caller has not flagged it as already stored, so a
    	// retried report does not store it twice.
    	if (!isInsertPurchaseLog) {
			dbHelper.insertPurchaseLogInfo(purchaseLogInfo);
		}
		StringBuilder reqURL = new StringBuilder("http://android.decoserver.example/SanrioDecoServer/SendPurchaseContentLog");
		reqURL.append("?sCode=" + this.purchaseLogInfo.getResponseCode());
		reqURL.append("&sDetail=Successful");
		reqURL.append("&ordId=" + this.purchaseLogInfo.getOrderId());
		reqURL.append("&packId=" + this.purchaseLogInfo.getPackageId());
		reqURL.append("&prodId=" + this.purchaseLogInfo.getProductId());
		reqURL.append("&purcTime=" + this.purchaseLogInfo.getPurchaseTime());
		reqURL.append("&purcState=" + this.purchaseLogInfo.getPurchaseState());
		reqURL.append("&devPayload=" + this.purchaseLogInfo.getDeveloperPayload());
		reqURL.append("&purcToken=" + this.purchaseLogInfo.getPurchaseToken());
		reqURL.append("&deviceId=" + this.purchaseLogInfo.getDeviceId());
		// Device icon and wallpaper size ids from Utilities go along with the purchase fields,
		// appended in their string form.
		reqURL.append("&iconSizeId=" + Utilities.getIconSize(activity));
		reqURL.append("&wppSizeId=" + Utilities.getWallpaperSize(activity));
		try {
			// The reply body arrives encrypted and is decrypted with TrippleDesEncryption before
			// reading. If anything throws before downloadLogInfo is created, the field stays null;
			// a failure after that point still leaves it non-null.
			String encryptedString = Utilities.connectHttpToString(reqURL.toString());
			TrippleDesEncryption enc = new TrippleDesEncryption();
			encryptedString = enc.decrypt(encryptedString);
			downloadLogInfo = new DownloadLogInfo();
			downloadLogInfo.setPackageId(this.purchaseLogInfo.getPackageId());
			downloadLogInfo.setDeviceId(this.purchaseLogInfo.getDeviceId());
			// The decrypted reply is XML; its token and url_request values become the download
			// credentials for this package and device.
			downloadLogInfo.setToken(Utilities.getDataFromXml(encryptedString, "token"));
			downloadLogInfo.setUrlToken(Utilities.getDataFromXml(encryptedString, "url_request"));
			dbHelper.insertDownloadLogInfo(downloadLogInfo);
				
		} catch (Exception e) {}
		return null;
	}
    
    @Override
	protected void onPostExecute(String arr) {
		super.onPostExecute(arr);
	
		// hide progress dialog
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
		// A non-null record means the report reached the point of building the download log.
		if (downloadLogInfo != null) {
			// The log is read back from the database by package id rather than taken from memory;
			// if the lookup finds nothing, neither the download nor the warning dialog happens.
			downloadLogInfo = dbHelper.getDownloadLogByPackageId(
					purchaseLogInfo.getPackageId());
			if (downloadLogInfo != null) {
				String downloadUrl = downloadLogInfo.getUrlToken();
				// Second stage: the stored url token is the address of the encrypted content feed.
				DownloadContent loader = new DownloadContent();
				loader.execute(downloadUrl);
			}
		} else {
			// Shown only when the first stage never built a download log.
			new AlertDialog.Builder(activity)
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle("Warning")
		    .setMessage("Unable to connect to the network.")		    
		    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		           // Retry reruns the flow by finishing the activity and starting it again with
		           // its own original intent.
		           activity.finish();
		           activity.startActivity(activity.getIntent());
		        }             
		    })
		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        // Cancel just closes the dialog and leaves the activity as it is.
		        public void onClick(DialogInterface dialog, int which) { 
		        }
		    })
		    .show();
		}
	}
	
	/**
	 * Fetches and parses the content feed off the UI thread, then acts on the result on the UI
	 * thread using the outer activity and typePack.
	 */
	private class DownloadContent extends AsyncTask<String, String, String> {
		/**
		 * Written by doInBackground, read by onPostExecute. Null means the fetch or parse failed;
		 * an empty list means a readable feed without any item element.
		 */
		ArrayList<ContentPackInfo> contentPackList;
		
		@Override
		protected void onPreExecute() {

		}
		
		@Override
		protected String doInBackground(String... params) {
			contentPackList = getFeedByXml(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String arr) {
			if (contentPackList != null && contentPackList.size() > 0) {
				if (contentPackList != null) {
					// Only the first pack in the feed is used, even when the feed holds several
					// items.
					ContentPackInfo contentPackInfo = contentPackList.get(0);
					switch (typePack) {
					case Constant.TYPE_DECO_PACK: {
						Intent intent = new Intent(activity, SetDecoPackActivity.class);
						intent.putExtra("CONTENT_PACK_INFO", contentPackInfo);
						activity.startActivity(intent);
						break;
					}
					case Constant.TYPE_WALLPAPER_PACK: {
						// The first wallpaper of the first pack is handed to AddWallpaperLoader
						// together with its pack, which then does the work instead of an activity
						// being opened here.
						WallpaperPackInfo wallpaperPackInfo = contentPackInfo.getWallpaperPackList().get(0);
						AddWallpaperLoader addWallpaperLoader = new AddWallpaperLoader();
						addWallpaperLoader.activity = activity;
						addWallpaperLoader.wallpaperPackInfo = wallpaperPackInfo;
						addWallpaperLoader.contentPackInfo = contentPackInfo;
						addWallpaperLoader.execute();
						break;
					}
					// Icon packs open the same screen as deco packs, with the whole pack passed as
					// an extra.
					case Constant.TYPE_ICON_PACK: {
						Intent intent = new Intent(activity, SetDecoPackActivity.class);
						intent.putExtra("CONTENT_PACK_INFO", contentPackInfo);
						activity.startActivity(intent);
						break;
					}
					case Constant.TYPE_STICKER_PACK: {
						Intent intent = new Intent(activity, SetStickerPackActivity.class);
						intent.putExtra("CONTENT_PACK_INFO", contentPackInfo);
						activity.startActivity(intent);
						break;
					}
					// An unknown typePack leaves the downloaded feed unused with no message.
					default:
						break;
					}
				}
			} else if (contentPackList == null) {
				Toast.makeText(activity, "Unable to connect to the network.", Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Streams the feed with a pull parser. Container start tags such as icon_pack create fresh
		 * lists and their end tags attach them to the current pack; element start tags such as
		 * icon create an object and their end tags append it. Any exception anywhere makes the
		 * method return null.
		 */
		private ArrayList<ContentPackInfo> getFeedByXml(String url) {
			try {
				ArrayList<ContentPackInfo> contentPackList = null;
				ContentPackInfo contentPackInfo = null;
				boolean isContentPack = false;
				
				ArrayList<IconPackInfo> iconPackList = null;
				IconPackInfo iconPackInfo = null;
				boolean isIconPack = false;
				
				ArrayList<String> previewPackList = null;
				boolean isPreviewPack = false;
				ArrayList<String> previewDecoList = null;
				boolean isPreviewDeco = false;
				
				ArrayList<WallpaperPackInfo> wallpaperPackList = null;
				WallpaperPackInfo wallpaperPackInfo = null;
				boolean isWallpaperPack = false;
				
				ArrayList<StickerPackInfo> stickerPackList = null;
				StickerPackInfo stickerPackInfo = null;
				boolean isStickerPack = false;
				
				// Holds the name of the last start tag and is not cleared at end tags, so text
				// events are credited to the most recently opened element.
				String tagName = "";
				XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
				XmlPullParser parser = parserCreator.newPullParser();
				// A null response returns null before decryption is attempted.
				String encryptedString = Utilities.connectHttpToString(url);
				if (encryptedString == null) {
					return null;
				}
				TrippleDesEncryption enc = new TrippleDesEncryption();
				encryptedString = enc.decrypt(encryptedString);
				// The decrypted string is turned back into bytes with the platform default charset
				// for the parser.
				parser.setInput(new InputStreamReader(new ByteArrayInputStream(encryptedString.getBytes())));
				publishProgress("Parsing...");
				//parse XML
				int parserEvent = parser.getEventType();
				// Created before the loop, so a feed with no item element returns an empty list
				// rather than null.
				contentPackList = new ArrayList<ContentPackInfo>();
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
						case XmlPullParser.START_TAG:
							try {
								tagName = parser.getName();
	
								//Content Pack
								if (tagName.compareTo("item")==0) {
									contentPackInfo = new ContentPackInfo();
									isContentPack = true;
								}
								//Icon Pack
								if (tagName.compareTo("icon_pack") == 0) {
									iconPackList = new ArrayList<IconPackInfo>();
								}
								if (tagName.compareTo("icon")==0) {
									iconPackInfo = new IconPackInfo();
									isIconPack = true;
								}
								//Preview Pack
								if (tagName.compareTo("pv_pack") == 0) {
									previewPackList = new ArrayList<String>();
									isPreviewPack = true;
								}
								//Preview Deco
								if (tagName.compareTo("pv_deco") == 0) {
									isPreviewDeco = true;
									previewDecoList = new ArrayList<String>();
								}
								//Wallpaper Pack
								if (tagName.compareTo("wallpaper_pack") == 0) {
									wallpaperPackList = new ArrayList<WallpaperPackInfo>();
								}
								if (tagName.compareTo("wallpaper") == 0) {
									wallpaperPackInfo = new WallpaperPackInfo();
									isWallpaperPack = true;
								}
								//Sticker Pack
								if (tagName.compareTo("sticker_pack") == 0) {
									stickerPackList = new ArrayList<StickerPackInfo>();
								}
								if (tagName.compareTo("sticker") == 0) {
									stickerPackInfo = new StickerPackInfo();
									isStickerPack = true;
								}
	
							} catch (Exception io) {
								return null;
							}
	
							break;
						case XmlPullParser.END_TAG:
							try {
								tagName = parser.getName();
								//Content Pack
								if (tagName.compareTo("item") == 0) {
									// The pack is added only at its end tag, after all its child
									// lists have been attached.
									contentPackList.add(contentPackInfo);
									isContentPack = false;
								}
								//Icon Pack
								if (tagName.compareTo("icon_pack") == 0) {
									contentPackInfo.setIconPackList(iconPackList);
								}
								if (tagName.compareTo("icon") == 0) {
									iconPackList.add(iconPackInfo);
									isIconPack = false;
								}
								//Preview Pack
								if (tagName.compareTo("pv_pack") == 0) {
									contentPackInfo.setPreviewPackList(previewPackList);
									isPreviewPack = false;
								}
								//Preview Deco
								if (tagName.compareTo("pv_deco") == 0) {
									contentPackInfo.setPreviewDecoList(previewDecoList);
									isPreviewDeco = false;
								}
								//Wallpaper Pack
								if (tagName.compareTo("wallpaper_pack") == 0) {
									contentPackInfo.setWallpaperPackList(wallpaperPackList);
								}
								if (tagName.compareTo("wallpaper") == 0) {
									wallpaperPackList.add(wallpaperPackInfo);
									isWallpaperPack = false;
								}
								//Sticker Pack
								if (tagName.compareTo("sticker_pack") == 0) {
									contentPackInfo.setStickerPackList(stickerPackList);
								}
								if (tagName.compareTo("sticker") == 0) {
									stickerPackList.add(stickerPackInfo);
									isStickerPack = false;
								}
	
							} catch (Exception io) {
								return null;
							}
	
							break;
						case XmlPullParser.TEXT:
							try {
								String text = parser.getText();
								// Skips whitespace-only text, such as the indentation between
								// tags.
								if (text.trim().length() != 0) {
									if (isContentPack) {
										//Content Pack Info
										if (tagName.compareTo("pack_id") == 0) {
											contentPackInfo.setPackId(text);
										}
										// A name inside an icon is not taken as the pack name.
										if (!isIconPack && tagName.compareTo("name") == 0) {
											contentPackInfo.setPackName(text);
										}
										if (tagName.compareTo("free") == 0) {
											contentPackInfo.setFree(text);
										}
										if (tagName.compareTo("pack_type_id") == 0) {
											contentPackInfo.setPackTypeId(text);
										}
										if (tagName.compareTo("charecter_id") == 0) {
											contentPackInfo.setCategoryId(text);
										}
										//Icon Pack Info
										if (isIconPack) {
											if (tagName.compareTo("icon_id") == 0) {
												iconPackInfo.setId(text);
											}
											if (tagName.compareTo("icon_name") == 0) {
												iconPackInfo.setName(text);
											}
											if (tagName.compareTo("image") == 0) {
												iconPackInfo.setImage(text);
											}
											if (tagName.compareTo("url") == 0) {
												iconPackInfo.setUrl(text);
											}
										}
										//Preview Pack
										if (isPreviewPack && tagName.compareTo("pack") == 0) {
											previewPackList.add(text);
										}
										//Preview Deco
										if (isPreviewDeco && tagName.compareTo("deco") == 0) {
											previewDecoList.add(text);
										}
										//Wallpaper Pack
										if (isWallpaperPack) {
											if (tagName.compareTo("image") == 0) {
												wallpaperPackInfo.setImage(text);
											}
											if (tagName.compareTo("url") == 0) {
												wallpaperPackInfo.setUrl(text);
											}
										}
										//Sticker Pack
										if (isStickerPack) {
											if (tagName.compareTo("image") == 0) {
												stickerPackInfo.setImage(text);
											}
											if (tagName.compareTo("url") == 0) {
												stickerPackInfo.setUrl(text);
											}
										}
									}
									// Paging tags are read even outside an item and go to the most
									// recently started pack. Before any item has started,
									// contentPackInfo is null, so the call throws and the whole
									// method returns null.
									if (tagName.compareTo("pageIndex") == 0) {
										contentPackInfo.setPageIndex(text);
									}
									if (tagName.compareTo("fCurrentPageAmount") == 0) {
										contentPackInfo.setfCurrentPageAmount(text);
									}
									if (tagName.compareTo("tCurrentPageAmount") == 0) {
										contentPackInfo.settCurrentPageAmount(text);
									}
									if (tagName.compareTo("totalAmount") == 0) {
										contentPackInfo.setTotalAmount(text);
									}
									if (tagName.compareTo("totalPage") == 0) {
										contentPackInfo.setTotalPage(text);
									}
								}
							} catch (Exception io) {
								return null;
							}
	
							break;
						}//END SWITCH
					try {
						// Advances to the next event; a parse error here also makes the method
						// return null.
						parserEvent = parser.next();
					} catch (Exception io) {
						return null;
					}
				}//END PARSER.NEXT()
				return contentPackList;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
