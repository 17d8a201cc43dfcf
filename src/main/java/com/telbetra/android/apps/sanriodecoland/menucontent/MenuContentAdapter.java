/*
 * Binds ContentPackInfo items to grid cells that show a preview image and, for packs other than
 * icon packs, a free badge. Items that carry MyThemesInfo name an installed package. Their cell
 * instead shows the drawable called wallpaper, read from that package's own resources.
 * getItemViewType and getView choose layouts in the same order, so a recycled cell has the views
 * its item expects. ViewCache is stored as each cell's tag and finds those views lazily, once per
 * cell. The list is held by reference, and getCount reads its live size.
 */
package com.telbetra.android.apps.sanriodecoland.menucontent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.MyThemesInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.BitmapImage;
import com.telbetra.android.image.SmartImageView;

import java.util.ArrayList;

public class MenuContentAdapter extends ArrayAdapter<ContentPackInfo> {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * rowView, viewCache and contentPackInfo hold only the cell currently being bound, and every
	 * getView call overwrites them.
	 */
	View rowView;
	ViewCache viewCache;	

	private ArrayList<ContentPackInfo> contentPackList;
	private ContentPackInfo contentPackInfo;
	
	public MenuContentAdapter(Context context, int textViewResourceId, ArrayList<ContentPackInfo> items) {
		super(context, textViewResourceId, items);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		contentPackList = items;
	}

	@Override
	public int getCount() {
		return contentPackList.size();
	}

	// A recycled row only comes back for an item of the same kind: 0 packs, 1 icon packs, 2 themes.
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		ContentPackInfo info = contentPackList.get(position);
		if (info.getMyThemesInfo() != null) {
			return 2;
		}
		// A null pack type gives 0, since "3".equals(null) is false, which matches the null check
		// in getView.
		return "3".equals(info.getPackTypeId()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		contentPackInfo = contentPackList.get(position);

		rowView = convertView;
		// The layout is chosen only when inflating. A theme item is inflated a second time with
		// the theme layout, which replaces the first choice, giving themes the same precedence as
		// in getItemViewType.
		if (rowView == null) {
			if (contentPackInfo.getPackTypeId() != null &&  contentPackInfo.getPackTypeId().equals("3")) {
				rowView = mInflater.inflate(R.layout.layout_grid_icon_content, null);
			} else {
				rowView = mInflater.inflate(R.layout.layout_grid_menu_content, null);
			}
			
			if(contentPackInfo.getMyThemesInfo() != null){
				rowView = mInflater.inflate(R.layout.old_themes_layout, null);
			}
			
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		
		
		
		if (contentPackInfo != null) {

			ArrayList<String> previewList = contentPackInfo.getPreviewPackList();
			// The placeholder is set before any URL is loaded, so a recycled cell does not keep
			// the previous item's picture. A null first preview or one equal to "#" leaves the
			// placeholder in place.
			viewCache.getImageDecoPack().setImageResource(R.drawable.pre_loading_theme);
			if (previewList != null && previewList.size() > 0) {
				String url = previewList.get(0);
				if (url != null && !url.equals("#"))
					viewCache.getImageDecoPack().setImageUrl(url);
			}
			
			
			boolean isFree = false;
			String free = contentPackInfo.getFree();
			if (free != null)
				isFree = free.equals("true");

			String typePack = contentPackInfo.getPackTypeId();
			// A missing or non-numeric type falls back to -1 instead of throwing.
			int typePackId = -1;
			try {
				typePackId = Integer.parseInt(typePack);
			} catch (Exception e) {}

			ImageView imageView = viewCache.getImageFree();
			// Only free packs that are not icon packs show the badge. INVISIBLE keeps the badge's
			// space in the layout, and the null check covers layouts that have no imageFree view.
			if (imageView != null) {
				if (isFree && typePackId != Constant.TYPE_ICON_PACK)
					imageView.setVisibility(View.VISIBLE);
				else 
					imageView.setVisibility(View.INVISIBLE);
			}
			
			
			
			MyThemesInfo myThemesInfo = contentPackInfo.getMyThemesInfo();
			if(myThemesInfo != null){
				SmartImageView imageView2 = viewCache.getImageDecoPack();
				
				// The image view is sized to the placeholder drawable's intrinsic size, so theme
				// cells match the size of the placeholder.
				Drawable dr = getContext().getResources().getDrawable(R.drawable.pre_loading_theme);
				int width = dr.getIntrinsicWidth();
				int height = dr.getIntrinsicHeight();
				imageView2.getLayoutParams().width = width;
				imageView2.getLayoutParams().height = height;
				
				
				String pkg = null;
				Resources resExtars = null;
				int wallpaperID = 0;
				try {
					pkg = myThemesInfo.getPackageName();
					final Resources res = mContext.getPackageManager().getResourcesForApplication(pkg);
					resExtars = res;
					// The wallpaper drawable is looked up by name in the theme package's
					// resources, and getIdentifier returns 0 when there is no such drawable.
					wallpaperID = resExtars.getIdentifier("wallpaper", "drawable", pkg);
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 2 decodes at half width and half height, a quarter of the
				// pixels, so a 1080x1920 image becomes 540x960.
				options.inSampleSize = 2;
				
				Bitmap b = BitmapFactory.decodeResource(resExtars, wallpaperID, options);
				BitmapImage image = new BitmapImage(b);
				
	
				imageView2.setImage(image);
				
			}
		}
		
		
		return rowView;
	}

	public class ViewCache {

		private View baseView;
		private SmartImageView imageDecoPack;
		private ImageView imageFree;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public SmartImageView getImageDecoPack() {
			// The view is looked up once per cell, and that first lookup also sets the placeholder
			// and a grey background.
			if (imageDecoPack == null) {
				imageDecoPack = (SmartImageView) baseView.findViewById(R.id.imageDecoPack);
				imageDecoPack.setImageResource(R.drawable.pre_loading_theme);
				imageDecoPack.setBackgroundColor(Color.parseColor("#bdbdbd"));
			}
			return imageDecoPack;
		}

		public ImageView getImageFree() {
			if (imageFree == null) {
				imageFree = (ImageView) baseView.findViewById(R.id.imageFree);
			}
			return imageFree;
		}

	}

}
