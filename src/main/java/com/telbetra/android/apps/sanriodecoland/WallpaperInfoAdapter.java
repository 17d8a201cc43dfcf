/*
 * Shows each WallpaperPackInfo in a list as a row whose SmartImageView loads the pack's image URL.
 * getView reuses recycled rows and keeps a ViewCache on each row as its tag, so the image view is
 * looked up once per row rather than on every bind.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.SmartImageView;

import java.util.ArrayList;

public class WallpaperInfoAdapter extends ArrayAdapter<WallpaperPackInfo> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * wallpaperPackInfo, viewCache and rowView are overwritten on each getView call, so they only
     * ever hold the row bound last.
     */
    private WallpaperPackInfo wallpaperPackInfo;
    ViewCache viewCache;
    View rowView;
    private ArrayList<WallpaperPackInfo> wallpaperPackList;

    public WallpaperInfoAdapter(Context context, int textViewResourceId,
            ArrayList<WallpaperPackInfo> items) {
        super(context, textViewResourceId, items);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        wallpaperPackList = items;
    }

    @Override
    public int getCount() {
        // Counts the list kept by this adapter, the one passed to the constructor.
        return wallpaperPackList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        wallpaperPackInfo = wallpaperPackList.get(position);
        rowView = convertView;
        if (rowView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are ignored.
            rowView = mInflater.inflate(R.layout.layout_wallpaper, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        if(wallpaperPackInfo != null) {
            String imageUrl = wallpaperPackInfo.getImage();
            // A null or "#" URL clears the image, so a reused row does not keep the previous
            // pack's picture.
            if (imageUrl != null && !imageUrl.equals("#")) {
                SmartImageView imageView = viewCache.getImageDecoPack();
                imageView.setImageUrl(imageUrl);
            } else {
                viewCache.getImageDecoPack().setImageDrawable(null);
            }
        }
        return rowView;
    }

    /**
     * Finds each child view on first request and keeps it, so later binds of the same row skip
     * findViewById.
     */
    public class ViewCache {

        private View baseView;
        private TextView appsName;
        private SmartImageView imageDecoPack;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getAppsName() {
            if (appsName == null) {
                appsName = (TextView) baseView.findViewById(R.id.appsName);
            }
            return appsName;
        }

        public SmartImageView getImageDecoPack() {
            if (imageDecoPack == null) {
                imageDecoPack = (SmartImageView) baseView
                        .findViewById(R.id.wallpaperDeco);
            }
            return imageDecoPack;
        }
    }
}
