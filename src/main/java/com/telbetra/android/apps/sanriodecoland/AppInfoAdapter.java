/*
 * Binds each AppDecoLandInfo to a row showing the matched app's label and icon, the pack's
 * decoration icon and a check box. Rows are reused through the view tag, which holds a ViewCache
 * that looks up each child view once. Ticking the box writes straight back into the item, so
 * callers later read the checked state from the items themselves rather than from the views.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;

import java.util.List;

public class AppInfoAdapter extends ArrayAdapter<AppDecoLandInfo> {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The same list is handed to ArrayAdapter, so items appended through add() land here, and
	 * getCount and getItem see them.
	 */
	private List<AppDecoLandInfo> mListAppInfo;

	public AppInfoAdapter(Context context, int textViewResourceId,
			List<AppDecoLandInfo> listAppInfo) {
		super(context, textViewResourceId, listAppInfo);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListAppInfo = listAppInfo;
	}

	@Override
	public int getCount() {
		return mListAppInfo.size();
	}

	@Override
	public AppDecoLandInfo getItem(int position) {
		return mListAppInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These fields are overwritten on every getView call and only ever hold the most recently
	 * bound row.
	 */
	ViewCache viewCache;
	private AppDecoLandInfo appInfo;
	View rowView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		appInfo = mListAppInfo.get(position);
		rowView = convertView;
		// A null convertView means a fresh row, so it is inflated and given a new ViewCache;
		// otherwise the cache stored in its tag is reused.
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.layout_appinfo, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		if (appInfo != null) {

			CheckBox ckBox = viewCache.getCheckBox();
			if (ckBox != null) {
				// The listener reads the item from the box's tag instead of capturing it, so a
				// recycled row updates whichever item was bound to it last.
				ckBox.setOnClickListener(new CheckBox.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AppDecoLandInfo appInfo = (AppDecoLandInfo) cb.getTag();
						appInfo.setChecked(cb.isChecked());
					}
				});
				// setChecked does not fire an OnClickListener, so restoring the stored state here
				// does not write back into the item.
				ckBox.setChecked(appInfo.isChecked());
				ckBox.setTag(appInfo);
			}
			ResolveInfo resolveInfo = appInfo.getResolveInfo();
			// A row without a ResolveInfo has no app assigned yet: its label falls back to the
			// tab_to_assign string and its app icon is cleared.
			boolean isApps = false;
			if(resolveInfo != null) {
				isApps = true;
			}
			TextView appsName = viewCache.getAppsName();
			if (appsName != null) {
				String text = mContext.getResources().getString(R.string.tab_to_assign);
				if(isApps) {
					text = (String) resolveInfo.activityInfo.loadLabel(mContext.getPackageManager());
				} 
				appsName.setText(text);
			}

			ImageView imageViewIconApps = viewCache.getIconApps();
			if(imageViewIconApps != null) {
				Drawable drawable = null;
				if(isApps) {
					drawable = resolveInfo.activityInfo.loadIcon(mContext.getPackageManager());
				}
				imageViewIconApps.setImageDrawable(drawable);
			}
			String imageUrl = appInfo.getIconFileName();
			// Both null and "#" mean there is no deco icon file, and the deco image is cleared.
			if (imageUrl != null && !imageUrl.equals("#")) {
				SmartImageView imageView = viewCache.getIconDeco();
				imageView.setImageUrl(imageUrl);
			} else {
				viewCache.getIconDeco().setImageDrawable(null);
			}
		}
		return rowView;
	}

	public class ViewCache {
		private View baseView;
		private TextView appsName;
		private ImageView iconApps;
		private SmartImageView iconDeco;
		private CheckBox check;

		/**
		 * Each getter runs findViewById only until it has found its view; after that, later calls
		 * reuse the cached reference.
		 */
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
