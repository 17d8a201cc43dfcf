/*
 * Pairs each icon of the chosen theme with an installed app off the UI thread, then hands the rows
 * to the list adapter. The caller must set contentAdapter before execute. onPreExecute shows the
 * loading bar, and doInBackground builds the rows with matched icons first. onPostExecute adds the
 * rows to the adapter, or shows a not-found message when there are none, and then hides the bar.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IconMyThemesMatchLoader extends AsyncTask<String, String, String> {
	private static final boolean LOG_DEBUG = false;
	private static final String LOG_TAG = "IconMyThemesMatchLoader";
	private ProgressBar bar;
	public ArrayList<AppDecoLandMyThemesInfo> appDecoLandList;
	public AppMyThemesInfoAdapter contentAdapter;

	private List<ResolveInfo> resolveInfoList;
	private Activity activity;
	private ContentPackInfo contentPackInfo;

	public IconMyThemesMatchLoader(Activity activity, ContentPackInfo contentPackInfo) {
		this.activity = activity;
		this.contentPackInfo = contentPackInfo;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		bar = (ProgressBar) activity.findViewById(R.id.loading);
		bar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(String... params) {
		ArrayList<IconMyThemesInfo> iconPackList = contentPackInfo.getMyThemesInfo().getIconMyThemesList();
		resolveInfoList = Utilities.getListApplication(activity);
		if (iconPackList != null) {
			// A fresh list replaces the one the caller assigned, so rows reach the adapter only
			// through add in onPostExecute.
			appDecoLandList = new ArrayList<AppDecoLandMyThemesInfo>();
			ArrayList<AppDecoLandMyThemesInfo> tempList = new ArrayList<AppDecoLandMyThemesInfo>();
			for (int i = 0; i < iconPackList.size(); i++) {
				IconMyThemesInfo iconPackInfo = iconPackList.get(i);
				AppDecoLandMyThemesInfo info = new AppDecoLandMyThemesInfo();

				Bitmap fileIconName = iconPackInfo.getImage();
				String iconName = iconPackInfo.getAppName();

				info.setIconFileName(fileIconName);
				info.setIconName(iconName);
				info.setHasApps(false); // Default

				for (ResolveInfo resolveInfo : resolveInfoList) {
					String appName = (String) resolveInfo.activityInfo.loadLabel(activity.getPackageManager());

					// This is a case-insensitive substring test on the label: the icon name
					// alarmclock matches the label AlarmClock Plus. The first activity in list
					// order that matches wins.
					boolean hasApps = appName.toLowerCase(Locale.getDefault()).contains(iconName.toLowerCase(Locale.getDefault()));
					// This is the activity's class name, so a class such as
					// com.example.AlarmClockActivity also matches.
					String packageName = resolveInfo.activityInfo.name;
					boolean hasAppsPackage = packageName.toLowerCase(Locale.getDefault()).contains(iconName.toLowerCase(Locale.getDefault()));
					if (hasApps || hasAppsPackage) {
						info.setHasApps(true);
						info.setResolveInfo(resolveInfo);
						break;
					}
				}

				if (info.isHasApps()) {
					appDecoLandList.add(info);

				} else {
					tempList.add(info);
				}
			}
			// Matched rows come first, then unmatched ones, each group in theme order: icons A
			// unmatched, B matched and C unmatched give B, A, C.
			appDecoLandList.addAll(tempList);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (appDecoLandList != null) {
			// A theme with no icon list leaves the list null, so neither the adapter nor the
			// not-found message is touched and only the bar is hidden.
			if (appDecoLandList.size() > 0) {
				for (int i = 0; i < appDecoLandList.size(); i++) {
					contentAdapter.add(appDecoLandList.get(i));
				}
			} else {
				LinearLayout showNotFound = (LinearLayout) activity.findViewById(R.id.showNotFound);
				showNotFound.setVisibility(View.VISIBLE);
				TextView txtNotFound = (TextView) activity.findViewById(R.id.txtNotFound);
				txtNotFound.setText("Data not found.");
			}
			contentAdapter.notifyDataSetChanged();
		}
		bar.setVisibility(View.GONE);
	}

}
