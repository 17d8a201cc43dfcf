/*
 * Backs an app-search list in which each row shows the label and icon of a ResolveInfo, and typing
 * narrows the rows by label. The constructor keeps the caller's list as the live list that
 * ArrayAdapter and getCount read, plus a private copy of the full set. The filter matches against
 * that copy, then publishResults empties the live list and refills it with the matches, or with
 * the whole copy for an empty query. getView recycles rows through a ViewCache stored in each
 * row's tag.
 */
package com.telbetra.android.apps.sanriodecoland.search;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends ArrayAdapter<ResolveInfo> implements Filterable {

	/**
	 * This is the same list object passed to super, so clearing and refilling it in publishResults
	 * changes what ArrayAdapter and getCount see.
	 */
	private List<ResolveInfo> resovleInfoList;
	/**
	 * Snapshot of every entry, taken at construction. Filtering always searches this copy and
	 * never the narrowed live list, so shortening a query can bring rows back.
	 */
	private ArrayList<ResolveInfo> arraylist;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Scratch fields that each getView call overwrites; they only hold meaning during that call.
	 */
	ViewCache viewCache;
	View rowView;
	private ResolveInfo resolveInfo;

	public SearchAdapter(Context context, int textViewResourceId,
			List<ResolveInfo> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.resovleInfoList = objects;
		this.arraylist = new ArrayList<ResolveInfo>();
		this.arraylist.addAll(resovleInfoList);
	}

	@Override
	public int getCount() {
		return resovleInfoList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		resolveInfo = resovleInfoList.get(position);
		rowView = convertView;
		// With no recycled row a new one is inflated and gets a fresh ViewCache; otherwise the
		// cache already in the row's tag is reused.
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.layout_search_content, null);

			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		if (resolveInfo != null) {
			String appName = (String) resolveInfo.activityInfo.loadLabel(mContext
					.getPackageManager());
			TextView txtPackName = viewCache.getAppsName();
			txtPackName.setText(appName);

			Drawable drawable = resolveInfo.activityInfo.loadIcon(mContext
					.getPackageManager());
			ImageView iconApps = viewCache.getIconApps();
			iconApps.setImageDrawable(drawable);
		}

		return rowView;
	}

	/**
	 * Looks up each child view once, on first request, and keeps it, so recycled rows skip
	 * repeated findViewById calls.
	 */
	public class ViewCache {
		private View baseView;
		private TextView appsName;
		private ImageView iconApps;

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
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				resovleInfoList.clear();
				// An empty query restores the full snapshot instead of reading results, which
				// performFiltering leaves empty in that case.
				if (constraint.length() == 0) {
					resovleInfoList.addAll(arraylist);
				} else {
					ArrayList<ResolveInfo> newlist = (ArrayList<ResolveInfo>) results.values;
					resovleInfoList.addAll(newlist);
				}
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<ResolveInfo> FilteredStartWith = new ArrayList<ResolveInfo>();
				ArrayList<ResolveInfo> FilteredIndexOf = new ArrayList<ResolveInfo>();

				CharSequence sequence = constraint.toString().toLowerCase(
						Locale.getDefault());
				for (int i = 0; i < arraylist.size(); i++) {
					ResolveInfo info = arraylist.get(i);
					String appName = (String) info.activityInfo
							.loadLabel(mContext.getPackageManager());

					if (sequence.length() > 0) {
						if (appName.toLowerCase(Locale.getDefault())
								.startsWith(sequence.toString())) {
							FilteredStartWith.add(info);
						} else if (appName.toLowerCase(Locale.getDefault())
								.indexOf(sequence.toString()) > -1) {
							FilteredIndexOf.add(info);
						}
					}
				}
				// Prefix matches come first, then the other substring matches. For the query "ca",
				// "Camera" lands in the first group and "Google Cast" in the second.
				FilteredStartWith.addAll(FilteredIndexOf);
				results.count = FilteredStartWith.size();
				results.values = FilteredStartWith;
				return results;
			}
		};
		return filter;
	}

}
