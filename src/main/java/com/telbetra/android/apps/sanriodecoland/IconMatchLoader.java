/*
 * In the background, matches each icon of a content pack against the app entries from
 * Utilities.getListApplication and orders the results; on the main thread it then appends them to
 * the adapter. onPreExecute shows the progress bar and onPostExecute hides it, so the bar field is
 * set before it is read. The caller must set contentAdapter before execute, since onPostExecute
 * adds to it without a null check.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IconMatchLoader extends AsyncTask<String, String, String> {

	private static final String LOG_TAG = IconMatchLoader.class.getSimpleName();
	private static final boolean LOG_DEBUG = false;
	private Activity activity;
	private List<ResolveInfo> resolveInfoList;
	public ArrayList<AppDecoLandInfo> appDecoLandList;
	private ContentPackInfo contentPackInfo;
	private ProgressBar bar;
	public AppInfoAdapter contentAdapter;

	public IconMatchLoader(Activity activity, ContentPackInfo contentPackInfo) {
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
		List<IconPackInfo> iconPackList = contentPackInfo.getIconPackList();
		resolveInfoList = Utilities.getListApplication(activity);
		// With no icon list, appDecoLandList keeps whatever the caller assigned, so an empty list
		// passed in leads to the not-found panel.
		if(iconPackList != null) {
			appDecoLandList = new ArrayList<AppDecoLandInfo>();
			ArrayList<AppDecoLandInfo> tempList = new ArrayList<AppDecoLandInfo>();
			for (int i = 0; i < iconPackList.size(); i++) {
				IconPackInfo iconPackInfo = iconPackList.get(i);
				AppDecoLandInfo info = new AppDecoLandInfo();
				String fileIconName = iconPackInfo.getImage();
				String iconName = iconPackInfo.getName();
				info.setIconFileName(fileIconName);
				info.setIconName(iconName);
				info.setHasApps(false);
				// An icon matches the first app whose label or activity class name contains the
				// icon name, both lower-cased under the default locale; for example, icon name
				// "Camera" matches the label "My Camera".
				for (ResolveInfo resolveInfo : resolveInfoList) {
					String appName = (String) resolveInfo.activityInfo.loadLabel(activity.getPackageManager());
					boolean hasApps = appName.toLowerCase(Locale.getDefault()).contains(iconName.toLowerCase(Locale.getDefault()));
					String packageName = resolveInfo.activityInfo.name;
					boolean hasAppsPackage = packageName.toLowerCase(Locale.getDefault()).contains(iconName.toLowerCase(Locale.getDefault()));
					if (hasApps || hasAppsPackage) {
						info.setHasApps(true);
						info.setResolveInfo(resolveInfo);
						break;
					}
				}
				// Matched icons go first and unmatched ones after, each group in pack order: pack
				// entries A unmatched, B matched, C matched become B, C, A.
				if(info.isHasApps()) {
					appDecoLandList.add(info);
				} else {
					tempList.add(info);
				}
			}
			appDecoLandList.addAll(tempList);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (appDecoLandList != null) {
			if (appDecoLandList.size() > 0) {
				for (int i = 0; i < appDecoLandList.size(); i++) {
					AppDecoLandInfo appInfo = appDecoLandList.get(i);
					// Each add appends to the adapter's backing list; notifyDataSetChanged below
					// refreshes the view once, for both the filled and the empty case.
					contentAdapter.add(appInfo);
				}
			} else {
				LinearLayout show = (LinearLayout) activity.findViewById(R.id.showNotFound);
				show.setVisibility(View.VISIBLE);
				TextView txtNotFound = (TextView) activity.findViewById(R.id.txtNotFound);
				txtNotFound.setText("Data not found.");
			}
			contentAdapter.notifyDataSetChanged();
		}
		bar.setVisibility(View.GONE);
	}
}
