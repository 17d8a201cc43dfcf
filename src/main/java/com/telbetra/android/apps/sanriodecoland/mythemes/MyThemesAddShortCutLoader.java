/*
 * Applies the checked assignments by broadcasting a home-screen shortcut request for each row that
 * has an attached activity. Then, on the UI thread, it dismisses the progress dialog, sets the
 * theme package's wallpaper drawable as the system wallpaper when contentPackInfo is set, and
 * finishes the activity. The caller must assign activity before execute; listApps and
 * contentPackInfo may be left null to skip their steps.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;

import java.util.ArrayList;

public class MyThemesAddShortCutLoader extends AsyncTask<String, String, String> {
	public Activity activity;
	public ArrayList<AppDecoLandMyThemesInfo> listApps;
	public ContentPackInfo contentPackInfo;
	private ProgressDialog progressDialog;

	@Override
	protected String doInBackground(String... params) {
		if (listApps != null) {
			for (AppDecoLandMyThemesInfo appDecoLandInfo : listApps) {
				ResolveInfo resInfo = appDecoLandInfo.getResolveInfo();
				// Rows without a picked or matched app are skipped.
				if (resInfo != null) {
					ActivityInfo activityInfo = resInfo.activityInfo;
					if (activityInfo != null) {
						// The shortcut takes the target app's own label, while its image is the
						// theme icon.
						String iconName = (String) activityInfo.loadLabel(activity.getPackageManager());
						Bitmap icon = appDecoLandInfo.getIconFileName();
						addShortcut(resInfo, iconName, icon);
					}
				}

			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown before the background work starts and dismissed in onPostExecute.
		progressDialog = ProgressDialog.show(activity, "", "Loading...");

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
		if (contentPackInfo != null) {
			Resources resExtars = null;
			int resId = 0;
			try {
				String packageName = contentPackInfo.getMyThemesInfo().getPackageName();
				resExtars = activity.getPackageManager().getResourcesForApplication(packageName);
				resId = resExtars.getIdentifier("wallpaper", "drawable", packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap wallpaper = BitmapFactory.decodeResource(resExtars, resId);
			try {
				// A failure to set the wallpaper is only printed, so the screen still finishes.
				WallpaperManager.getInstance(activity).setBitmap(wallpaper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.finish();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private void addShortcut(ResolveInfo resInfo, String iconName, Bitmap icon) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut launches exactly this activity, by package and class name.
		shortcutIntent.setComponent(new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name));

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, iconName);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		// The request is a broadcast, so only a launcher that listens for this action adds the
		// shortcut.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		activity.sendBroadcast(addIntent);
	}

}
