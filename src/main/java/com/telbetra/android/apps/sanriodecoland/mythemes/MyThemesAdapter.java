/*
 * Shows one placeholder tile per installed theme. Row views are inflated only when none is offered
 * for reuse, and each carries a ViewCache in its tag. Binding sizes the tile to the intrinsic size
 * of the pre_loading_theme drawable.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;

import java.util.ArrayList;

public class MyThemesAdapter extends ArrayAdapter<MyThemesInfo> {

	private ArrayList<MyThemesInfo> items;
	private Context mContext;
	private LayoutInflater mInflater;
	private MyThemesInfo myThemesInfo;
	View rowView;
	ViewCache viewCache;

	public MyThemesAdapter(final Context context,
			final int textViewResourceId, final ArrayList<MyThemesInfo> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.items = items;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		rowView = convertView;

		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.old_themes_layout, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		myThemesInfo = items.get(position);
		// A null entry leaves the recycled view as it was.
		if (myThemesInfo != null) {
			SmartImageView imageView = viewCache.getImageDecoPack();
			if (imageView != null) {
		       // A drawable whose intrinsic size is 200 by 120 makes the tile 200 pixels wide and
		       // 120 high, written into the view's existing layout params.
		       Drawable image=getContext().getResources().getDrawable(R.drawable.pre_loading_theme);
		       int width=image.getIntrinsicWidth();
		       int height=image.getIntrinsicHeight();
		       imageView.getLayoutParams().width=width;
		       imageView.getLayoutParams().height=height;
			}
		}

		return rowView;
	}

	public class ViewCache {
		private View baseView;
		private SmartImageView imageDecoPack;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public SmartImageView getImageDecoPack() {
			if (imageDecoPack == null) {
				// The placeholder image and grey background are set only on the first lookup for
				// this row view, and recycled rows keep them from then on.
				imageDecoPack = (SmartImageView) baseView.findViewById(R.id.imageDecoPack);
				imageDecoPack.setImageResource(R.drawable.pre_loading_theme);
				imageDecoPack.setBackgroundColor(Color.parseColor("#bdbdbd"));
			}
			return imageDecoPack;
		}
		
	}

}
