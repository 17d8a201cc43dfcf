/*
 * Finds installed theme packages in the background and appends them to the theme list adapter on
 * the UI thread. getListTheme keeps launcher activities whose package starts with
 * QUERY_PACKAGE_NAME. For each one it reads the package's app_name string and icon_alarmclock
 * drawable into a MyThemesInfo, and flags the one equal to activePackageName as active. The caller
 * must set activity and contentAdapter before execute.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyThemesLoader extends AsyncTask<String, String, String> {
	private static final boolean LOG_DEBUG = false;
	private static final String LOG_TAG = "ThemeLoader";
	private static final String QUERY_PACKAGE_NAME = "com.telbetra.android.theme.hellokitty";

	public MyThemesAdapter contentAdapter;
	public ArrayList<MyThemesInfo> contentList;
	public String activePackageName;
	public Activity activity;

	@Override
	protected String doInBackground(String... params) {
		// All the work happens in getListTheme, and the result travels through contentList, not
		// through the return value.
		getListTheme();
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (contentList != null && contentList.size() > 0) {
			contentAdapter.notifyDataSetChanged();
			for (int i = 0; i < contentList.size(); i++) {
				contentAdapter.add(contentList.get(i));
			}
		}
		// Runs even when nothing was found; entries are appended to whatever the adapter already
		// holds.
		contentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private void getListTheme() {
		try {
			PackageManager packageManager = activity.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			// Intent resolution requires every listed category to be in the filter, so only
			// activities that declare both DEFAULT and LAUNCHER are returned.
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
			// Sorting by display label makes the theme list alphabetical.
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
			// A new list is built on each run; a failure outside the per-theme catch leaves
			// whatever was collected so far.
			contentList = new ArrayList<MyThemesInfo>();
			for (ResolveInfo info : resolveInfos) {
				// choose only activities of apps with package starting with
				// QUERY_PACKAGE_NAME
				String packageName = info.activityInfo.packageName;
				String className = info.activityInfo.name;

				// This is a prefix test: "com.telbetra.android.theme.hellokittypink" matches as well.
				if (packageName.startsWith(QUERY_PACKAGE_NAME)) {
					try {
						ComponentName componentName = new ComponentName(packageName, className);
						ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
						// These are the resources of the theme package itself, so the identifiers
						// below resolve against that package.
						Resources resExtars = packageManager.getResourcesForApplication(activityInfo.applicationInfo);

						// Background theme
						int resId = resExtars.getIdentifier("wallpaper", "drawable", packageName);
						BitmapFactory.decodeResource(resExtars, resId);

						// Test Name app
						resId = resExtars.getIdentifier("app_name", "string", packageName);
						String appName = resExtars.getString(resId);

						// Test Icon
						ArrayList<IconMyThemesInfo> iconMyThemesInfoArrayList = new ArrayList<IconMyThemesInfo>();
						IconMyThemesInfo iconMyThemesInfo = new IconMyThemesInfo();
						resId = resExtars.getIdentifier("icon_alarmclock", "drawable", packageName);
						Bitmap iconBitmap = BitmapFactory.decodeResource(resExtars, resId);
						// Each theme contributes one icon, named alarmclock; the match loader
						// compares this name with app labels and class names.
						String iconName = "alarmclock";
						iconMyThemesInfo.setAppName(iconName);
						iconMyThemesInfo.setImage(iconBitmap);
						iconMyThemesInfoArrayList.add(iconMyThemesInfo);

						// Add to content list
						MyThemesInfo themeInfo = new MyThemesInfo();

						// Strips the package prefix: the class
						// com.telbetra.android.theme.hellokitty.MainActivity in that package
						// becomes MainActivity.
						String className1 = className.replace(packageName + ".", "");
						themeInfo.setClassName(className1);
						themeInfo.setPackageName(packageName);
						themeInfo.setAppName(appName);
						themeInfo.setIconMyThemesList(iconMyThemesInfoArrayList);

						// When activePackageName is null, no theme is flagged active.
						if (activePackageName != null && activePackageName.equals(packageName)) {
							themeInfo.setActive(true);
						}

						// A NameNotFoundException, or a missing app_name, skips only that theme.
						contentList.add(themeInfo);
					} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {

					}
				}
			}

		} catch (Exception e) {

		}

	}
}
