/*
 * Loads one page of content packs for a list screen. In the background it downloads a feed from a
 * URL, decrypts it with TrippleDesEncryption and parses the XML into ContentPackInfo items; on the
 * UI thread it then appends them to contentAdapter. Callers fill the public fields before execute,
 * because every phase reads them. On page 1 of the deco-pack type, installed theme apps whose
 * package starts with QUERY_PACKAGE_NAME come first, each with a wallpaper, a label and a fixed
 * set of icons read from that app's resources. The parsed totalPage decides whether the scroll
 * listener is told more pages exist.
 */
package com.telbetra.android.apps.sanriodecoland.menucontent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.IconMyThemesInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.MyThemesInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The task's parameter is the feed URL. Its result is always null, and the parsed data reaches the
 * UI thread through the contentList and totalPage fields instead.
 */
public class MenuContentLoader extends AsyncTask<String, String, String> {

	public View rootView;
	private ProgressBar bar;
	public Activity activity;

	/**
	 * Page 1 is the first page. Only on it is the spinner shown and are installed themes put ahead
	 * of the feed items.
	 */
	public int page;
	public int type;
	/**
	 * Holds the raw text of the last totalPage element parsed. If the feed has none it stays null,
	 * and no further page is requested.
	 */
	private String totalPage;

	/**
	 * Written on the background thread and read in onPostExecute. Null means the download or parse
	 * failed; an empty list means the feed held no items.
	 */
	public ArrayList<ContentPackInfo> contentList;
	public MenuContentAdapter contentAdapter;
	public EndlessScrollListener scrollListener;

	private static final String LOG_TAG = "MenuContentLoader";

	/**
	 * Package of the theme currently in use. The matching installed theme is marked active, and a
	 * null value marks none.
	 */
	public String activePackageName;

	private final static boolean LOG_DEBUG = false;

	/**
	 * Matched with startsWith, so any package whose name begins with this text counts as a theme.
	 */
	private static final String QUERY_PACKAGE_NAME = "com.telbetra.android.theme.hellokitty";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The spinner is looked up on every run but shown only for page 1. onPostExecute hides it
		// on every page either way.
		bar = (ProgressBar) rootView.findViewById(R.id.loading);

		if (page == 1) {
			bar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String doInBackground(String... params) {

		// Only the first parameter is read.
		contentList = getFeedByXml(params[0]);

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Themes are added before the feed items, so they head the list. When at least one theme
		// exists, the adapter is no longer empty, so the not-found panel below cannot appear on
		// this page.
		if (page == 1 && type == Constant.TYPE_DECO_PACK) {
			ArrayList<MyThemesInfo> myThemesList = getListTheme();

			if (myThemesList != null) {

				for (int i = 0; i < myThemesList.size(); i++) {
					MyThemesInfo myThemesInfo = myThemesList.get(i);

					ContentPackInfo info = new ContentPackInfo();
					info.setMyThemesInfo(myThemesInfo);
					contentAdapter.add(info);
				}

				contentAdapter.notifyDataSetChanged();
			}
		}

		// A null list skips both adding items and the not-found message, so a failed load leaves
		// the list unchanged.
		if (contentList != null) {
			if (contentList.size() > 0) {
				for (int i = 0; i < contentList.size(); i++) {
					contentAdapter.add(contentList.get(i));
				}
			} else {
				// The message appears only when the adapter holds nothing at all, so an empty
				// later page keeps the items already loaded.
				if (contentAdapter != null && contentAdapter.getCount() == 0) {
					LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.showNotFound);
					ll.setVisibility(View.VISIBLE);
					TextView textView = (TextView) rootView.findViewById(R.id.txtNotFound);
					textView.setText("Data not found.");
				}
			}

			contentAdapter.notifyDataSetChanged();
		}

		// Example: with page 2 and totalPage "5", 2 < 5, so the listener is told to allow another
		// load. With page 5 of 5 nothing is signalled, and paging stops.
		if (totalPage != null) {
			int total = Integer.parseInt(totalPage);
			if (page < total)
				scrollListener.notifyMorePages();
		}
		bar.setVisibility(View.GONE);
	}

	/**
	 * Returns null when there is no HTTP response or when any exception occurs. Otherwise it
	 * returns the items in feed order, which may be an empty list.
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

			// Holds the name of the most recent start or end tag, and every TEXT event is matched
			// against it.
			String tag = "";

			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			String encryptedString;

			encryptedString = Utilities.connectHttpToString(url);

			// contentPackList is still null at this point, so a missing response yields null
			// rather than an empty list.
			if (encryptedString == null)
				return contentPackList;

			TrippleDesEncryption enc = new TrippleDesEncryption();
			encryptedString = enc.decrypt(encryptedString);

			parser.setInput(new InputStreamReader(new ByteArrayInputStream(encryptedString.getBytes())));

			publishProgress(new String[] { "Parsing..." });

			int parserEvent = parser.getEventType();

			// The list is created only after fetching, decrypting and parser setup succeed, which
			// keeps empty apart from failed.
			contentPackList = new ArrayList<ContentPackInfo>();
			while (parserEvent != XmlPullParser.END_DOCUMENT)
				try {
					switch (parserEvent) {
						case XmlPullParser.START_TAG :
							tag = parser.getName();

							// Each is* flag is set at its start tag and cleared at its end tag.
							// The TEXT branch uses the flags to decide which nested object
							// receives a value.
							if (tag.compareTo("item") == 0) {
								contentPackInfo = new ContentPackInfo();
								isContentPack = true;
							}

							// Container lists are created at the container's start tag and
							// attached to the current item at its end tag. Each child is added to
							// its list at the child's own end tag, after its fields are filled.
							if (tag.compareTo("icon_pack") == 0)
								iconPackList = new ArrayList<IconPackInfo>();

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

							if (tag.compareTo("wallpaper_pack") == 0)
								wallpaperPackList = new ArrayList<WallpaperPackInfo>();

							if (tag.compareTo("wallpaper") == 0) {
								wallpaperPackInfo = new WallpaperPackInfo();
								isWallpaperPack = true;
							}

							if (tag.compareTo("sticker_pack") == 0)
								stickerPackList = new ArrayList<StickerPackInfo>();

							if (tag.compareTo("sticker") == 0) {
								stickerPackInfo = new StickerPackInfo();
								isStickerPack = true;
							}

							break;
						case XmlPullParser.END_TAG :
							tag = parser.getName();

							if (tag.compareTo("item") == 0) {
								// The item is added only at its end tag, so it already carries
								// every field and list set by its children.
								contentPackList.add(contentPackInfo);
								isContentPack = false;
							}

							if (tag.compareTo("icon_pack") == 0)
								contentPackInfo.setIconPackList(iconPackList);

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

							if (tag.compareTo("wallpaper_pack") == 0)
								contentPackInfo.setWallpaperPackList(wallpaperPackList);

							if (tag.compareTo("wallpaper") == 0) {
								wallpaperPackList.add(wallpaperPackInfo);
								isWallpaperPack = false;
							}

							if (tag.compareTo("sticker_pack") == 0)
								contentPackInfo.setStickerPackList(stickerPackList);

							if (tag.compareTo("sticker") == 0) {
								stickerPackList.add(stickerPackInfo);
								isStickerPack = false;
							}

							break;
						case XmlPullParser.TEXT :
							String text = parser.getText();
							// Skips whitespace-only text between elements, which would otherwise
							// be stored under the last tag name.
							if (text.trim().length() == 0)
								break;

							if (isContentPack) {

								if (tag.compareTo("pack_id") == 0)
									contentPackInfo.setPackId(text);

								// A name element inside an icon leaves the pack name unchanged.
								if (!isIconPack)
									if (tag.compareTo("name") == 0)
										contentPackInfo.setPackName(text);

								if (tag.compareTo("free") == 0)
									contentPackInfo.setFree(text);

								if (tag.compareTo("pack_type_id") == 0)
									contentPackInfo.setPackTypeId(text);

								if (tag.compareTo("charecter_id") == 0)
									contentPackInfo.setCategoryId(text);

								if (isIconPack) {
									if (tag.compareTo("icon_id") == 0)
										iconPackInfo.setId(text);

									if (tag.compareTo("icon_name") == 0)
										iconPackInfo.setName(text);

									if (tag.compareTo("image") == 0)
										iconPackInfo.setImage(text);

									if (tag.compareTo("url") == 0)
										iconPackInfo.setUrl(text);
								}

								if (isPreviewPack)
									if (tag.compareTo("pack") == 0)
										previewPackList.add(text);

								if (isPreviewDeco)
									if (tag.compareTo("deco") == 0)
										previewDecoList.add(text);

								// image and url are shared tag names for icons, wallpapers and
								// stickers. Only the object whose flag is set receives them.
								if (isWallpaperPack) {

									if (tag.compareTo("image") == 0)
										wallpaperPackInfo.setImage(text);

									if (tag.compareTo("url") == 0)
										wallpaperPackInfo.setUrl(text);
								}

								if (isStickerPack) {

									if (tag.compareTo("image") == 0)
										stickerPackInfo.setImage(text);

									if (tag.compareTo("url") == 0)
										stickerPackInfo.setUrl(text);
								}
							}

							// These paging tags are read outside the isContentPack check and
							// written onto the latest item. Before any item, contentPackInfo is
							// null, so the exception makes the whole parse return null.
							if (tag.compareTo("pageIndex") == 0)
								contentPackInfo.setPageIndex(text);

							if (tag.compareTo("fCurrentPageAmount") == 0)
								contentPackInfo.setfCurrentPageAmount(text);

							if (tag.compareTo("tCurrentPageAmount") == 0)
								contentPackInfo.settCurrentPageAmount(text);

							if (tag.compareTo("totalAmount") == 0)
								contentPackInfo.setTotalAmount(text);

							// Also copied into the field that onPostExecute reads to decide on
							// further paging.
							if (tag.compareTo("totalPage") == 0) {
								totalPage = text;
								contentPackInfo.setTotalPage(text);
							}

							break;
					}
					parserEvent = parser.next();

				} catch (Exception e) {
					// An exception while handling any single event discards everything parsed so
					// far.
					return null;
				}
			return contentPackList;

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns null if setup fails before the list exists. If a later step throws outside the
	 * per-theme catch, it returns the themes collected up to that point.
	 */
	private ArrayList<MyThemesInfo> getListTheme() {

		ArrayList<MyThemesInfo> contentList = null;
		try {
			final PackageManager packageManager = activity.getPackageManager();
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			// Only activities whose intent filters include both DEFAULT and LAUNCHER are matched.
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
			// Sorting by display label makes the themes appear alphabetically by their launcher
			// name.
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));

			contentList = new ArrayList<MyThemesInfo>();

			for (ResolveInfo info : resolveInfos) {
				String packageName = info.activityInfo.packageName;
				String className = info.activityInfo.name;

				if (packageName.startsWith(QUERY_PACKAGE_NAME)) {

					try {
						ComponentName componentName = new ComponentName(packageName, className);
						ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
						// Resources of the theme's own package, so the drawable and string names
						// below are looked up in that app.
						Resources resExternal = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
						int resourceId = resExternal.getIdentifier("wallpaper", "drawable", packageName);

						Bitmap bmp = BitmapFactory.decodeResource(resExternal, resourceId);
						IconMyThemesInfo imgMyThemes = new IconMyThemesInfo();
						imgMyThemes.setImage(bmp);

						resourceId = resExternal.getIdentifier("app_name", "string", packageName);
						// When the app_name string is missing, getIdentifier gives 0 and getString
						// throws Resources.NotFoundException, which skips only this theme.
						String appName = resExternal.getString(resourceId);

						ArrayList<IconMyThemesInfo> iconMyThemesList = getListIconMyThemes(resExternal, packageName);
						MyThemesInfo themeInfo = new MyThemesInfo();

						// Example: package "a.b" with class "a.b.MainActivity" gives
						// "MainActivity".
						String actualClassName = className.replace(packageName + ".", "");

						themeInfo.setClassName(actualClassName);
						themeInfo.setPackageName(packageName);
						themeInfo.setAppName(appName);
						themeInfo.setIconMyThemesList(iconMyThemesList);

						if (activePackageName != null) {
							if (activePackageName.equals(packageName)) {
								themeInfo.setActive(true);
							}
						}

						// Only a theme that was built completely is added. The catch below skips a
						// theme whose package or resources cannot be found, and the loop goes on
						// to the next.
						contentList.add(themeInfo);
					} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e1) {
					}
				}
			}
		} catch (Exception e) {
		}

		return contentList;

	}

	/**
	 * Builds 14 entries in a fixed order. Each label is fixed here rather than read from the
	 * theme.
	 */
	private ArrayList<IconMyThemesInfo> getListIconMyThemes(Resources resExtars,
			String packageName) {

		ArrayList<IconMyThemesInfo> iconMyThemesInfoArrayList = new ArrayList<IconMyThemesInfo>();
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_alarmclock", "Clock"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_calculator", "Calculator"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_browser", "Internet"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_calendar", "Calendar"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_camera", "Camera"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_contacts", "Contact"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_email", "Email"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_gallery", "Gallery"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_maps", "Maps"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_market", "Store"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_messaging", "Messaging"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_music", "Music"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_phone", "Phone"));
		iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName, "icon_settings", "Setting"));

		return iconMyThemesInfoArrayList;
	}

	private IconMyThemesInfo getMyThemesInfo(Resources resExtars, String packageName, String iconName, String appName) {
		IconMyThemesInfo iconMyThemesInfo = new IconMyThemesInfo();
		// Looks up the drawable by its name in the theme's package. For example, "icon_camera" is
		// decoded and paired with the label "Camera".
		int resourceId = resExtars.getIdentifier(iconName, "drawable", packageName);
		Bitmap iconBitmap = BitmapFactory.decodeResource(resExtars, resourceId);

		iconMyThemesInfo.setAppName(appName);
		iconMyThemesInfo.setImage(iconBitmap);

		return iconMyThemesInfo;
	}
}
