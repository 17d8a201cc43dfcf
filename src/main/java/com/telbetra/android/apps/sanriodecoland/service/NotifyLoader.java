/*
 * Fetches an encrypted XML feed in the background and raises a notification for each pack whose
 * update time the local database accepts. doInBackground passes the URL in params[0] to
 * getFeedByXml, which downloads the text, decrypts it with TrippleDesEncryption and pull-parses it
 * into ContentPackInfo objects stored in contentList. onPostExecute then runs on the UI thread and
 * walks that list. For each pack it replaces the pack's notification row through DatabaseHelper
 * before posting a CreateNotification. Any exception during fetch, decrypt or parse makes the
 * parse return null, which onPostExecute treats like an empty feed.
 */
package com.telbetra.android.apps.sanriodecoland.service;

import android.content.Context;
import android.os.AsyncTask;

import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackInfo;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.util.CreateNotification;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NotifyLoader extends AsyncTask<String, String, String> {

	private static final String LOG_TAG = "NotifyLoader";
	private static final boolean LOG_DEBUG = false;
	public Context context;
	/**
	 * doInBackground writes this list and onPostExecute reads it. AsyncTask runs the two in that
	 * order, so the list is complete before it is walked.
	 */
	public ArrayList<ContentPackInfo> contentList;
	/**
	 * Holds the pack currently being handled in onPostExecute; getFeedByXml uses its own local
	 * variable of the same name.
	 */
	private ContentPackInfo contentPackInfo;


	public NotifyLoader(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is used, as the feed URL. The String result is unused, so null
		// is returned.
		contentList = getFeedByXml(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// notification
		if (contentList != null && contentList.size() > 0) {
			for (int i = 0; i < contentList.size(); i++) {
				contentPackInfo = contentList.get(i);
				
				String updateTime = contentPackInfo.getUpdateTimeNotify();
				String packageId = contentPackInfo.getPackId();
				
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				
				// Nothing is written or shown unless isNotification returns true for this update
				// time.
				boolean isUpdate =  dbHelper.isNotification(updateTime);
				
				if(isUpdate){
					// The old row for this pack is removed and then the new update time is stored.
					// The notification is posted only if both calls return a value above -1, so a
					// failed write suppresses it.
					long delete = dbHelper.deleteNotification(packageId);
					
					if (delete > -1) {
						long insert = dbHelper.insertNotification(packageId,updateTime);
						if (insert > -1) {
							// The title and message are each passed twice, along with the pack
							// itself, and execute() starts the notification task.
							new CreateNotification(context.getApplicationContext(),0,contentPackInfo.getTitleNotify(),contentPackInfo.getMsgNotify(),contentPackInfo.getTitleNotify(),contentPackInfo.getMsgNotify(),contentPackInfo)
							.execute();
						}
					}
				}
			}
		}
	}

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

			// Name of the latest start or end tag seen. Each TEXT event is assigned by this name
			// together with the is* flags, which record which container element is open.
			String tag = "";

			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			// A null response skips parsing and leaves contentPackList null, so the method returns
			// null. A feed with no notify elements gives an empty list instead.
			String encryptedString = Utilities.connectHttpToString(url);
			if (encryptedString != null) {
				TrippleDesEncryption enc = new TrippleDesEncryption();
				encryptedString = enc.decrypt(encryptedString);

				parser.setInput(new InputStreamReader(new ByteArrayInputStream(
						encryptedString.getBytes())));

				this.publishProgress("Parsing...");

				int parserEvent = parser.getEventType();
				contentPackList = new ArrayList<ContentPackInfo>();

				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					// Opening a container creates its object or list and sets its flag; the
					// matching END_TAG attaches it to its parent and clears the flag. For notify
					// containing icon_pack containing icon, this creates a pack, a list and an
					// icon, then adds the icon to the list, the list to the pack and the pack to
					// contentPackList.
					case XmlPullParser.START_TAG:
						tag = parser.getName();
						if (tag.compareTo("notify") == 0) {
							contentPackInfo = new ContentPackInfo();
							isContentPack = true;
						}
						if (tag.compareTo("icon_pack") == 0) {
							iconPackList = new ArrayList<IconPackInfo>();
						}
						if (tag.compareTo("icon") == 0) {
							iconPackInfo = new IconPackInfo();
							isIconPack = true;

						}
						if (tag.compareTo("pv_pack") == 0) {
							previewPackList = new ArrayList<String>();
							isPreviewPack = true;
						}
						if (tag.compareTo("pv_deco") == 0) {
							isPreviewDeco = true;
							previewDecoList = new ArrayList<String>();
						}
						if (tag.compareTo("wallpaper_pack") == 0) {
							wallpaperPackList = new ArrayList<WallpaperPackInfo>();
						}
						if (tag.compareTo("wallpaper") == 0) {
							wallpaperPackInfo = new WallpaperPackInfo();
							isWallpaperPack = true;
						 }
						break;

					case XmlPullParser.END_TAG:

						tag = parser.getName();
						// content pack
						if (tag.compareTo("notify") == 0) {
							// Closing notify is the only place a pack enters the result list.
							contentPackList.add(contentPackInfo);
							isContentPack = false;
						}
						// These setters target the current contentPackInfo, so icon_pack, pv_pack,
						// pv_deco and wallpaper_pack must appear inside a notify element.
						if (tag.compareTo("icon_pack") == 0) {
							contentPackInfo.setIconPackList(iconPackList);
						}
						// icon content
						if (tag.compareTo("icon") == 0) {
							iconPackList.add(iconPackInfo);
							isIconPack = false;
						}
						if (tag.compareTo("pv_pack") == 0) {
							contentPackInfo.setPreviewPackList(previewPackList);
							isPreviewPack = false;
						}
						if (tag.compareTo("pv_deco") == 0) {
							contentPackInfo.setPreviewDecoList(previewDecoList);
							isPreviewDeco = false;
						}
						if (tag.compareTo("wallpaper_pack") == 0) {
							contentPackInfo.setWallpaperPackList(wallpaperPackList);
						}
						if (tag.compareTo("wallpaper") == 0) {
							wallpaperPackList.add(wallpaperPackInfo);
							isWallpaperPack = false;
						}
						break;

					case XmlPullParser.TEXT:
						// store content data 

						String text = parser.getText();
						// Whitespace-only text between tags is skipped, so indentation does not
						// overwrite fields.
						if (text.trim().length() == 0)
							break;

						// Text outside a notify element is dropped.
						if (isContentPack) {
							if (tag.compareTo("pack_id") == 0) {
								contentPackInfo.setPackId(text);
							}
							// A name tag sets the pack name only outside an icon element.
							if (!isIconPack) {
								if (tag.compareTo("name") == 0) {
									contentPackInfo.setPackName(text);
								}
							}
							if (tag.compareTo("free") == 0) {
								contentPackInfo.setFree(text);
							}
							if (tag.compareTo("pack_type_id") == 0) {
								contentPackInfo.setPackTypeId(text);
							}
							if (tag.compareTo("charecter_id") == 0) {
								contentPackInfo.setCategoryId(text);
							}
							if (tag.compareTo("pageIndex") == 0) {
								contentPackInfo.setPageIndex(text);
							}
							if (tag.compareTo("fCurrentPageAmount") == 0) {
								contentPackInfo.setfCurrentPageAmount(text);
							}
							if (tag.compareTo("tCurrentPageAmount") == 0) {
								contentPackInfo.settCurrentPageAmount(text);
							}
							if (tag.compareTo("totalAmount") == 0) {
								contentPackInfo.setTotalAmount(text);
							}
							if (tag.compareTo("totalPage") == 0) {
								contentPackInfo.setTotalPage(text);
							}
							
							// notification
							
							if (tag.compareTo("title") == 0) {
								contentPackInfo.setTitleNotify(text);
							}
							if (tag.compareTo("message") == 0) {
								contentPackInfo.setMsgNotify(text);
							}
							if (tag.compareTo("update_time") == 0) {
								contentPackInfo.setUpdateTimeNotify(text);
							}
							
							// icon content pack
							if (isIconPack) {
								if (tag.compareTo("icon_id") == 0) {
									iconPackInfo.setId(text);
								}
								if (tag.compareTo("icon_name") == 0) {
									iconPackInfo.setName(text);
								}
								if (tag.compareTo("image") == 0) {
									iconPackInfo.setImage(text);
								}
								if (tag.compareTo("url") == 0) {
									iconPackInfo.setUrl(text);
								}
							}

							if (isPreviewPack) {
								if (tag.compareTo("pack") == 0) {
									previewPackList.add(text);
								}
							}
							if (isPreviewDeco) {
								if (tag.compareTo("deco") == 0) {
									previewDecoList.add(text);
								}
							}
							// image and url are tag names shared by icons and wallpapers; the
							// flags decide whether the text fills the current icon or the current
							// wallpaper.
							if (isWallpaperPack) {
								if (tag.compareTo("image") == 0) {
									wallpaperPackInfo.setImage(text);
								}
								if (tag.compareTo("url") == 0) {
									wallpaperPackInfo.setUrl(text);
								}
							}
						}
						break;
					}
					parserEvent = parser.next();
				}
			}

			return contentPackList;
		} catch (Exception e) {
		}

		return null;
	}
}
