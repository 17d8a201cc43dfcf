/*
 * Binds each icon-to-app row to a recycled list item that shows a checkbox, the chosen app's label
 * and launcher icon, and the theme icon. A row view is inflated only when none is offered for
 * reuse, and its ViewCache rides in the view's tag so each child view is found only once. getCount
 * and getItem read the list given to the constructor directly.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.BitmapImage;
import com.telbetra.android.image.SmartImageView;

import java.util.List;

public class AppMyThemesInfoAdapter extends ArrayAdapter<AppDecoLandMyThemesInfo> {

	private List<AppDecoLandMyThemesInfo> mListAppInfo;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Scratch state that every getView call overwrites; nothing outside a single call relies on
	 * it.
	 */
	private AppDecoLandMyThemesInfo appInfo;
	View rowView;
	ViewCache viewCache;


	public AppMyThemesInfoAdapter(final Context context, final int textViewResourceId, final List<AppDecoLandMyThemesInfo> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListAppInfo = items;
	}

	@Override
	public int getCount() {
		return mListAppInfo.size();
	}

	@Override
	public AppDecoLandMyThemesInfo getItem(int position) {
		return mListAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		// For display Item in list
		appInfo = mListAppInfo.get(position);
		rowView = convertView;
		// Reuse
		if (rowView == null) {
			// Only inflate layout when there is no view to reuse
			rowView = mInflater.inflate(R.layout.layout_appinfo, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		if (appInfo != null) {
			CheckBox ckBox = viewCache.getCheckBox();

			if (ckBox != null) {
				// A fresh listener on each bind reads its item from the checkbox tag, so a
				// recycled checkbox always writes to the row it currently shows.
				ckBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AppDecoLandMyThemesInfo appInfo = (AppDecoLandMyThemesInfo) cb.getTag();
						appInfo.setChecked(cb.isChecked());
					}
				});
				// Restoring the saved state here does not fire the click listener, so binding
				// never changes the model.
				ckBox.setChecked(appInfo.isChecked());
				ckBox.setTag(appInfo);

			}
			ResolveInfo resolveInfo = appInfo.getResolveInfo();
			// A row counts as assigned whenever a ResolveInfo is attached, whether the loader
			// matched it or the user picked it.
			boolean isApps = false;
			if (resolveInfo != null) {
				isApps = true;
			}

			// App name
			TextView appsName = viewCache.getAppsName();
			if (appsName != null) {
				// Unassigned rows show the tab_to_assign prompt instead of an app label.
				String text = mContext.getResources().getString(R.string.tab_to_assign);
				if (isApps) {
					text = (String) resolveInfo.activityInfo.loadLabel(mContext.getPackageManager());
				}
				appsName.setText(text);
			}

			// Icon apps
			ImageView imageViewIconApps = viewCache.getIconApps();
			if (imageViewIconApps != null) {
				Drawable drawable = null;
				if (isApps) {
					drawable = resolveInfo.activityInfo.loadIcon(mContext.getPackageManager());
				}
				// A null drawable clears an icon left over from the row this view showed before.
				imageViewIconApps.setImageDrawable(drawable);
			}

			Bitmap bitmap = appInfo.getIconFileName();
			if (bitmap != null) {
				SmartImageView imageView = viewCache.getIconDeco();
				BitmapImage image = new BitmapImage(bitmap);
				imageView.setImage(image);
			} else {
				// Cleared for the same reason when the theme gives no icon.
				viewCache.getIconDeco().setImageDrawable(null);
			}

		}

		return rowView;
	}

	/**
	 * Each getter looks up its child view on the first call and returns the kept reference after
	 * that.
	 */
	public class ViewCache {
		private View baseView;
		private TextView appsName;
		private ImageView iconApps;
		private SmartImageView iconDeco;
		private CheckBox check;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getAppsName() {
			if (appsName == null) {
				appsName = (TextView) baseView.findViewById(R.id.appsName);
			}
			return appsName;
		}

		public ImageView getIconApps() {
			if (iconApps == null) {
				iconApps = (ImageView) baseView.findViewById(R.id.iconApps);
			}
			return iconApps;
		}

		public SmartImageView getIconDeco() {
			if (iconDeco == null) {
				iconDeco = (SmartImageView) baseView.findViewById(R.id.iconDeco);
			}
			return iconDeco;
		}

		public CheckBox getCheckBox() {
			if (check == null) {
				check = (CheckBox) baseView.findViewById(R.id.check);
			}
			return check;
		}

	}

}
