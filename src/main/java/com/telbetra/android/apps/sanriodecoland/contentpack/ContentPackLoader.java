/*
 * Fetches a feed of content packs off the UI thread, decrypts and parses it, then adds one
 * tappable preview tile per preview URL to a layout in rootView. onPreExecute chooses the progress
 * bar, target layout, margin, placeholder and download activity from typePack; doInBackground
 * passes params[0] to getFeedByXml and stores the result in contentList; onPostExecute reads
 * contentList on the UI thread to build the tiles. rootView, activity and typePack must be
 * assigned before execute() is called, since onPreExecute reads them at once.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentPackLoader extends AsyncTask<String, String, String> {

	/**
	 * Written by doInBackground and read by onPostExecute; it is null when the response was null
	 * or parsing threw, and empty when the feed held no item elements.
	 */
	public ArrayList<ContentPackInfo> contentList;

	public int page;
	/**
	 * rootView, activity and typePack are read in onPreExecute, so they must be set before the
	 * task starts.
	 */
	public View rootView;
	public Activity activity;
	public int typePack;

	/**
	 * These six fields are filled only by the matching case in onPreExecute and are left unset
	 * when typePack matches none of the four constants.
	 */
	private ProgressBar bar;
	private Intent intent;
	private LinearLayout layoutContentPack;
	private ContentPackInfo contentPackInfo;
	/**
	 * Right margin given to each tile through setMargins: 20 for icon packs and 40 for the other
	 * three types.
	 */
	private int marginsRight;
	private Drawable imageLoading;

	private final static String LOG_TAG = "ContentPackLoader";
	private final static boolean LOG_DEBUG = false;

	/**
	 * Runs on the UI thread before the background work, so the progress bar is visible while the
	 * feed downloads.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		switch (typePack) {

			case Constant.TYPE_DECO_PACK:

				bar = (ProgressBar) rootView.findViewById(R.id.loadingDecoPack);
				bar.setVisibility(View.VISIBLE);
				layoutContentPack = (LinearLayout) rootView.findViewById(R.id.layoutDecoPack);
				marginsRight = 40;
				imageLoading = activity.getResources().getDrawable(R.drawable.pre_loading_theme);
				intent = new Intent(activity, DecoPackDownloadActivity.class);
				break;

			case Constant.TYPE_WALLPAPER_PACK:

				bar = (ProgressBar) rootView.findViewById(R.id.loadingWallpaperPack);
				bar.setVisibility(View.VISIBLE);
				layoutContentPack = (LinearLayout) rootView.findViewById(R.id.layoutWallpaperPack);
				marginsRight = 40;
				imageLoading = activity.getResources().getDrawable(R.drawable.pre_loading_theme);
				intent = new Intent(activity, WallpaperPackDownloadActivity.class);
				break;

			// Icon packs get half the spacing (20 instead of 40) and their own placeholder
			// drawable.
			case Constant.TYPE_ICON_PACK:

				bar = (ProgressBar) rootView.findViewById(R.id.loadingIconPack);
				bar.setVisibility(View.VISIBLE);
				layoutContentPack = (LinearLayout) rootView.findViewById(R.id.layoutIconPack);
				marginsRight = 20;
				imageLoading = activity.getResources().getDrawable(R.drawable.pre_loading_icon);
				intent = new Intent(activity, IconPackDownloadActivity.class);
				break;

			case Constant.TYPE_STICKER_PACK:

				bar = (ProgressBar) rootView.findViewById(R.id.loadingStickerPack);
				bar.setVisibility(View.VISIBLE);
				layoutContentPack = (LinearLayout) rootView.findViewById(R.id.layoutStickerPack);
				marginsRight = 40;
				imageLoading = activity.getResources().getDrawable(R.drawable.pre_loading_sticker);
				intent = new Intent(activity, StickerPackDownloadActivity.class);
				break;
		}
	}

	/**
	 * Only the first argument is used, as the feed URL; the String return value is always null, so
	 * the parsed data reaches onPostExecute through the contentList field instead.
	 */
	@Override
	protected String doInBackground(String... params) {

		contentList = getFeedByXml(params[0]);

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null list means the fetch or the parse failed; in that case no tiles are added and
		// only the progress bar is hidden.
		if (contentList != null) {

			if (contentList.size() > 0) {

				for (int i = 0; i < contentList.size(); i++) {

					// The shared contentPackInfo field is overwritten on each iteration, which is
					// why the click listener below captures its own final copy.
					contentPackInfo = contentList.get(i);

					ArrayList<String> previewPackList = contentPackInfo.getPreviewPackList();

					// One tile is built per preview URL, so a pack with three pv_pack entries
					// gives three tiles that all open the same pack.
					for (String url : previewPackList) {

						FrameLayout frameLayout = new FrameLayout(activity);

						SmartImageView image = new SmartImageView(activity);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						// setMargins takes pixels, so the gap between tiles is a fixed pixel count
						// rather than scaled by screen density.
						params.setMargins(0, 0, marginsRight, 0);
						image.setLayoutParams(params);
						// The placeholder drawable and the grey background are applied before the
						// URL is handed to SmartImageView.
						image.setImageDrawable(imageLoading);
						image.setBackgroundColor(Color.parseColor("#bdbdbd"));
						image.setImageUrl(url);
						// Without this final local, every listener would read the field, which
						// after the loop holds the last pack in the list.
						final ContentPackInfo info = contentPackInfo;
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// All tiles share one Intent; putExtra replaces the earlier value
								// under the same key, so each tap sends the pack of the tile that
								// was tapped.
								intent.putExtra("CONTENT_PACK_INFO", info);
								activity.startActivity(intent);
							}
						});
						frameLayout.addView(image);

						// The free flag arrives as text; only the exact, case-sensitive string
						// "true" marks a pack as free, and a null value counts as not free.
						boolean isFree = false;

						if (contentPackInfo.getFree() != null) {
							isFree = contentPackInfo.getFree().equals("true");
						}

						if (isFree) {

							ImageView imageFree = new ImageView(activity);

							// For icon packs the overlay ImageView is still added, but it is given
							// no image.
							if (typePack != Constant.TYPE_ICON_PACK) {
								imageFree.setImageResource(R.drawable.fr_pack);
							}

							frameLayout.addView(imageFree);
						}

						layoutContentPack.addView(frameLayout);
					}
				}
			} else {
				// An empty list hides the sticker title and "see all" views whatever typePack is.
				rootView.findViewById(R.id.txtStickerTitle).setVisibility(View.INVISIBLE);
				rootView.findViewById(R.id.txtStickerSeeAll).setVisibility(View.INVISIBLE);
			}
		}

		// Reached on every path, so the bar is hidden after success, an empty feed or a failure.
		bar.setVisibility(View.GONE);
	}

	/**
	 * Downloads the feed, decrypts it and walks it with a pull parser: START_TAG creates objects
	 * and raises flags, TEXT stores values according to the current tag and flags, and END_TAG
	 * attaches finished objects to their parents. It returns the item list, or null when the
	 * response is null or any exception is thrown.
	 */
	private ArrayList<ContentPackInfo> getFeedByXml(String url) {
		try {
			// contentPackList
			ArrayList<ContentPackInfo> contentPackList = null;
			ContentPackInfo contentPackInfo = null;
			// The is* flags record which element the parser is inside, so that child names shared
			// by several elements, such as image and url, go to the right object.
			boolean isContentPack = false;

			// iconPackList
			ArrayList<IconPackInfo> iconPackList = null;
			IconPackInfo iconPackInfo = null;
			boolean isIconPack = false;

			// previewPackList
			ArrayList<String> previewPackList = null;
			boolean isPreviewPack = false;

			// previewDecoList
			ArrayList<String> previewDecoList = null;
			boolean isPreviewDeco = false;

			// wallpaperPackList
			ArrayList<WallpaperPackInfo> wallpaperPackList = null;
			WallpaperPackInfo wallpaperPackInfo = null;
			boolean isWallpaperPack = false;

			// stickerPackList
			ArrayList<StickerPackInfo> stickerPackList = null;
			StickerPackInfo stickerPackInfo = null;
			boolean isStickerPack = false;

			// Holds the name of the latest start or end tag; TEXT events are matched against it,
			// and whitespace-only text between tags is skipped further down.
			String tag = "";

			// create XmlPullParser
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();

			String result = Utilities.connectHttpToString(url);

			// check data
			if (result != null) {

				TrippleDesEncryption enc = new TrippleDesEncryption();
				// The decrypted string replaces the raw response and is what the parser reads.
				result = enc.decrypt(result);

				// decrypted data stream
				ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes());
				// input stream reader
				InputStreamReader reader = new InputStreamReader(bis);

				parser.setInput(reader);

				// This class does not override onProgressUpdate, so the message has no visible
				// effect here.
				publishProgress("Parsing...");

				// get parserEvent
				int parserEvent = parser.getEventType();

				// parsing feed data
				contentPackList = new ArrayList<ContentPackInfo>();

				while (parserEvent != XmlPullParser.END_DOCUMENT) {

					switch (parserEvent) {

						case XmlPullParser.START_TAG:

							// get name element(tag)
							tag = parser.getName();

							// item start
							if (tag.compareTo("item") == 0) {

								// create ContentPackInfo object
								contentPackInfo = new ContentPackInfo();
                                // isContentPack gates all TEXT handling, so text outside an item
                                // element is ignored.
                                isContentPack = true;
							}

                            // The nested lists are created fresh when their container opens and
                            // are attached to the current pack when it closes, so each item gets
                            // its own lists.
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

                            if (tag.compareTo("sticker_pack") == 0) {
                                stickerPackList = new ArrayList<StickerPackInfo>();
                            }

                            if (tag.compareTo("sticker") == 0) {
                                stickerPackInfo = new StickerPackInfo();
                                isStickerPack = true;
                            }
							break;

						case XmlPullParser.END_TAG:

							tag = parser.getName();

							// item end
							if (tag.compareTo("item") == 0) {

								// The pack is added at its end tag, once all of its child values
								// have been assigned.
								contentPackList.add(contentPackInfo);
                                isContentPack = false;
							}

                            if (tag.compareTo("icon_pack") == 0) {
                                contentPackInfo.setIconPackList(iconPackList);
                            }

                            if (tag.compareTo("icon") == 0) {
                                // An icon is added to the list only when it closes, so its id,
                                // name, image and url are all set by then.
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

                            if (tag.compareTo("sticker_pack") == 0) {
                                contentPackInfo.setStickerPackList(stickerPackList);
                            }

                            if (tag.compareTo("sticker") == 0) {
                                stickerPackList.add(stickerPackInfo);
                                isStickerPack = false;
                            }
							break;

						case XmlPullParser.TEXT:

							// get text
							String text = parser.getText();

							// text clean
							if (text.trim().length() == 0) {
								break;
							}

                            // Each check below compares the same text against one tag name; since
                            // tag names differ, at most one pack-level setter fires per text node.
                            if (isContentPack) {
                                // data - pack_id
                                if (tag.compareTo("pack_id") == 0) {
                                    contentPackInfo.setPackId(text);
                                }

                                // data - name
                                if (!isIconPack) {
                                    if (tag.compareTo("name") == 0) {
                                        contentPackInfo.setPackName(text);
                                    }
                                }

                                // data - free
                                if (tag.compareTo("free") == 0) {
                                    contentPackInfo.setFree(text);
                                }

                                // data - pack_type_id
                                if (tag.compareTo("pack_type_id") == 0) {
                                    contentPackInfo.setPackTypeId(text);
                                }

                                // data - charecter_id
                                if (tag.compareTo("charecter_id") == 0) {
                                    contentPackInfo.setCategoryId(text);
                                }

                                // data - pageIndex
                                if (tag.compareTo("pageIndex") == 0) {
                                    contentPackInfo.setPageIndex(text);
                                }

                                // data - fCurrentPageAmount
                                if (tag.compareTo("fCurrentPageAmount") == 0) {
                                    contentPackInfo.setfCurrentPageAmount(text);
                                }

                                // data - tCurrentPageAmount
                                if (tag.compareTo("tCurrentPageAmount") == 0) {
                                    contentPackInfo.settCurrentPageAmount(text);
                                }

                                // data - totalAmount
                                if (tag.compareTo("totalAmount") == 0) {
                                    contentPackInfo.setTotalAmount(text);
                                }

                                // data - totalPage
                                if (tag.compareTo("totalPage") == 0) {
                                    contentPackInfo.setTotalPage(text);
                                }

                                // image and url are shared names; the flags route them, so for
                                // example image text inside a wallpaper element sets only
                                // wallpaperPackInfo's image.
                                if (isIconPack) {
                                    // data - icon_id
                                    if (tag.compareTo("icon_id") == 0) {
                                        iconPackInfo.setId(text);
                                    }

                                    // data - icon_name
                                    if (tag.compareTo("icon_name") == 0) {
                                        iconPackInfo.setName(text);
                                    }

                                    // data - image
                                    if (tag.compareTo("image") == 0) {
                                        iconPackInfo.setImage(text);
                                    }

                                    // data - url
                                    if (tag.compareTo("url") == 0) {
                                        iconPackInfo.setUrl(text);
                                    }
                                }

                                // pv_pack list
                                if (isPreviewPack) {
                                    // Each pack element under pv_pack becomes one preview URL, and
                                    // onPostExecute later turns each of these into one tile.
                                    if (tag.compareTo("pack") == 0) {
                                        previewPackList.add(text);
                                    }
                                }

                                // pv_deco list
                                if (isPreviewDeco) {
                                    // deco entries are collected into the pack's preview deco
                                    // list, which onPostExecute does not read.
                                    if (tag.compareTo("deco") == 0) {
                                        previewDecoList.add(text);
                                    }
                                }

                                if (isWallpaperPack) {
                                    // data - image
                                    if (tag.compareTo("image") == 0) {
                                        wallpaperPackInfo.setImage(text);
                                    }

                                    // data - url
                                    if (tag.compareTo("url") == 0) {
                                        wallpaperPackInfo.setUrl(text);
                                    }
                                }

                                if (isStickerPack) {
                                    // data - image
                                    if (tag.compareTo("image") == 0) {
                                        stickerPackInfo.setImage(text);
                                    }

                                    // data - url
                                    if (tag.compareTo("url") == 0) {
                                        stickerPackInfo.setUrl(text);
                                    }
                                }
                            }

							break;
						default:
							break;
					}

					// to next point
					parserEvent = parser.next();
				}

				// Returned after END_DOCUMENT, holding every item closed during the parse.
				return contentPackList;

			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
