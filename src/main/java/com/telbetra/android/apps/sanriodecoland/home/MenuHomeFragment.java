/*
 * Builds the home page: a horizontally scrolling category strip with arrow images, category
 * buttons that open CategoryActivity, four highlight sections each filled by its own
 * ContentPackLoader request, and "see all" links that switch tabs. The host must call initialize
 * with the pager before the view is built for the links to be wired, and the links read that pager
 * field when tapped. The two TypedArrays obtained while building the view are kept in fields so
 * that onDestroy can recycle them.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackLoader;
import com.telbetra.android.apps.sanriodecoland.menucategory.CategoryActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.CustomViewPager;

public class MenuHomeFragment extends Fragment {
	private View rootView;
    private ImageView btLeft;
    private ImageView btRight;
    private HorizontalScrollView horizontalScroll;
    /**
     * Names and ids are read by the same index, so the two arrays must line up entry by entry.
     */
    private TypedArray categoryNames;
    private TypedArray categoryIds;
    private CustomViewPager viewPager;
	
	/**
	 * Must run before onCreateView; TabsPagerAdapter calls it right after constructing the
	 * fragment.
	 */
	public void initialize(CustomViewPager viewPager){
		setViewPager(viewPager);
	}
	
	private void setViewPager(CustomViewPager viewPager){
		this.viewPager = viewPager;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_menu_home, container, false);
    	
        btLeft = (ImageView)rootView.findViewById(R.id.previous);
        btRight = (ImageView)rootView.findViewById(R.id.next);
        horizontalScroll = (HorizontalScrollView)rootView.findViewById(R.id.horizontalScroll);
        // The arrow images are refreshed on each touch of the strip, using the scroll position at
        // that moment.
        horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // At the left edge (scrollX 0) the left arrow shows its down image; otherwise it
                // shows the normal one.
                if (horizontalScroll.getScrollX() > 0) {
                    btLeft.setImageResource(R.drawable.b_back);
                }
                else {
                    btLeft.setImageResource(R.drawable.b_back_down);
                }

                // The right limit is the child width minus the viewport width; a 1000 px strip in
                // a 400 px viewport is at its end when scrollX is 600, and then the right arrow
                // shows its down image.
                if (horizontalScroll.getScrollX() == horizontalScroll.getChildAt(0).getMeasuredWidth() - horizontalScroll.getMeasuredWidth()) {
                    btRight.setImageResource(R.drawable.b_next_down);
                }
                else {
                    btRight.setImageResource(R.drawable.b_next);
                }

                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }

        });
        
        categoryNames = getResources().obtainTypedArray(R.array.menu_category_name);
        categoryIds = getResources().obtainTypedArray(R.array.menu_category_id);
        // Buttons are found by the id name "btCategory" plus the index, so the layout needs
        // btCategory0 up to one less than the name count, and the id array must be at least as
        // long as the name array; if an id name is missing, getIdentifier returns 0 and the lookup
        // yields null.
        for (int i=0; i<categoryNames.length(); i++) {
        	int resId = getResources().getIdentifier("btCategory" + i, "id", getActivity().getPackageName());
        	ImageButton btCategory = (ImageButton)rootView.findViewById(resId);
        	// Copied into final locals so each listener keeps the values for its own index.
        	final String categoryId = categoryIds.getString(i);
        	final String categoryName = categoryNames.getString(i);
        	btCategory.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent itemintent = new Intent(getActivity(), CategoryActivity.class);
        			itemintent.putExtra("category_id", categoryId);
        			itemintent.putExtra("category_name", categoryName);
        			startActivity(itemintent);
        		}
        	});
        }

        // One query string serves all four highlight requests, always for page 1 with
        // LOAD_LIMIT_HIGHLIGHT entries; only ptid in the base URL differs between them.
        StringBuilder param = new StringBuilder();
		param.append("&appId=" + Constant.APPS_ID);
		param.append("&iconSizeId=" + Utilities.getIconSize(getActivity()));
		param.append("&wppSizeId=" + Utilities.getWallpaperSize(getActivity()));
		param.append("&pageIndex=" + "1");
		param.append("&limit=" + Constant.LOAD_LIMIT_HIGHLIGHT);
        
        String urlDecoPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=1" + param.toString();
        // Each loader receives the shared root view and a pack type; ptid 1, 3, 2 and 4 are paired
        // with the deco, icon, wallpaper and sticker types.
        ContentPackLoader decoPackLoader = new ContentPackLoader();
        decoPackLoader.activity = getActivity();
        decoPackLoader.rootView = rootView;
        decoPackLoader.typePack = Constant.TYPE_DECO_PACK;
        // The four requests are started one after another without waiting for each other.
        decoPackLoader.execute(new String[] {urlDecoPack});

        String urlIconPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=3" + param.toString();
        ContentPackLoader iconPackLoader = new ContentPackLoader();
        iconPackLoader.activity = getActivity();
        iconPackLoader.rootView = rootView;
        iconPackLoader.typePack = Constant.TYPE_ICON_PACK;
        iconPackLoader.execute(new String[] {urlIconPack});

        String urlWallpaperPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=2" + param.toString();
        ContentPackLoader wallpaperPackLoader = new ContentPackLoader();
        wallpaperPackLoader.activity = getActivity();
        wallpaperPackLoader.rootView = rootView;
        wallpaperPackLoader.typePack = Constant.TYPE_WALLPAPER_PACK;
        wallpaperPackLoader.execute(new String[] {urlWallpaperPack});

        String urlStickerPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=4" + param.toString();
        ContentPackLoader stickerPackLoader = new ContentPackLoader();
        stickerPackLoader.activity = getActivity();
        stickerPackLoader.rootView = rootView;
        stickerPackLoader.typePack = Constant.TYPE_STICKER_PACK;
        stickerPackLoader.execute(new String[] {urlStickerPack});
        
        // Null when initialize was not called, and then the see-all links get no listeners.
        if (viewPager != null) {
            //action see all
            TextView txtDecoSeeAll = (TextView)rootView.findViewById(R.id.txtDecoSeeAll);
            txtDecoSeeAll.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				// Jumps the pager to the deco tab, the same page constant TabsPagerAdapter
    				// maps to MenuDecoFragment.
    				viewPager.setCurrentItem(HomeActivity.PAGE_DECO);
    			}
    		});
            TextView txtIconSeeAll = (TextView)rootView.findViewById(R.id.txtIconSeeAll);
            txtIconSeeAll.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				viewPager.setCurrentItem(HomeActivity.PAGE_ICON);
    			}
    		});
            TextView txtWallpaperSeeAll = (TextView)rootView.findViewById(R.id.txtWallpaperSeeAll);
            txtWallpaperSeeAll.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				viewPager.setCurrentItem(HomeActivity.PAGE_WALLPAPER);
    			}
    		});
            TextView txtStickerSeeAll = (TextView)rootView.findViewById(R.id.txtStickerSeeAll);
            txtStickerSeeAll.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				viewPager.setCurrentItem(HomeActivity.PAGE_STICKER);
    			}
    		});
        }

        return rootView;
    }
    
    @Override
    public void onDestroy() {
    	// The parent call runs before the typed arrays are released.
    	super.onDestroy();
    	
		// The null checks cover the case where the fragment is destroyed without onCreateView
		// having run.
		if(categoryNames != null){
			categoryNames.recycle();
		}

    	if(categoryIds != null){
    		categoryIds.recycle();
		}
    }
}
