/*
 * Adds a home-screen shortcut for each app in listApps on a background thread, then either opens
 * the wallpaper screen or just closes the calling activity. Callers set listApps, activity and
 * optionally contentPackInfo before calling execute. The activity is used at every step: for the
 * progress dialog, for label lookup and broadcasts, and for navigation and finish. Each shortcut
 * icon is fetched and decoded through getBitmapFromURL.
 */
package com.telbetra.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.telbetra.android.apps.sanriodecoland.AppDecoLandInfo;
import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.SetDecoPackWallpaperActivity;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class AddShortCutLoader extends AsyncTask<String, String, String>
{
	/**
	 * Apps to add shortcuts for; null makes doInBackground do nothing, and entries with no
	 * ResolveInfo or ActivityInfo are skipped.
	 */
	public ArrayList<AppDecoLandInfo> listApps;
	public Activity activity;
	/**
	 * Optional; when present and its pack type id parses to Constant.TYPE_DECO_PACK, the wallpaper
	 * screen opens after the shortcuts are added.
	 */
	public ContentPackInfo contentPackInfo;
	private ProgressDialog progressDialog;

	@Override
	protected String doInBackground(String... params)
	{
		if (listApps != null)
		{
			String iconName = "";
			String iconUrl = "";
			for (AppDecoLandInfo appDecoLandInfo : listApps)
			{
				ResolveInfo resInfo = appDecoLandInfo.getResolveInfo();
				if (resInfo != null)
				{
					ActivityInfo activityInfo = resInfo.activityInfo;
					if (activityInfo != null)
					{
						// The shortcut name is the app's label as the package manager reports it.
						iconName = (String) activityInfo
								.loadLabel(activity.getPackageManager());
						iconUrl = appDecoLandInfo.getIconFileName();
						addShortcut(resInfo, iconName, iconUrl);
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (contentPackInfo != null)
		{
			// Stays -1 when the pack type id is missing or not a number, so the wallpaper screen
			// is skipped and the activity only finishes.
			int packTypeId = -1;
			try
			{
				packTypeId = Integer.parseInt(contentPackInfo.getPackTypeId());
			}
			catch (Exception e)
			{
			}
			// Pack type 1 continues with the wallpaper screen
			if (packTypeId == Constant.TYPE_DECO_PACK)
			{
				Intent intent = new Intent(activity,
						SetDecoPackWallpaperActivity.class);
				intent.putExtra("CONTENT_PACK_INFO",
						contentPackInfo);
				activity.startActivity(intent);
			}
		}
		// The calling activity finishes in every case, after any new screen has been started.
		activity.finish();
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	private void addShortcut(ResolveInfo resInfo, String iconName, String urlIcon)
	{
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setComponent(new ComponentName(
				resInfo.activityInfo.applicationInfo.packageName,
				resInfo.activityInfo.name));
		Intent addIntent = new Intent();
		addIntent
				.putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, iconName);
		// A failed download or decode leaves bm null, and the broadcast is still sent with that
		// null icon.
		Bitmap bm = getBitmapFromURL(urlIcon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		activity.sendBroadcast(addIntent);
	}

	public static Bitmap getBitmapFromURL(String url)
	{
		Bitmap image = null;
		try
		{
			String encryptedString = Utilities.connectHttpToString(url);
			if (encryptedString == null)
			{
				image = null;
			}
			else
			{
				byte[] imagesBytes = null;
				TrippleDesEncryption enc = new TrippleDesEncryption();
				try
				{
					imagesBytes = enc.decryptImage(encryptedString.getBytes());
				}
				catch (Exception e)
				{
				}

				// If decryption threw, imagesBytes stays null, the stream constructor throws, and
				// the outer catch returns a null bitmap.
				image = BitmapFactory.decodeStream(new ByteArrayInputStream(
						imagesBytes));
			}
		}
		catch (Exception e)
		{

		}
		return image;
	}
}
