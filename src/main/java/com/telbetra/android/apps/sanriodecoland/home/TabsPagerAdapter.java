package com.telbetra.android.apps.sanriodecoland.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbetra.android.util.CustomViewPager;

/**
 * Five fixed pages. Their order must match getPageTitle and the setCurrentItem indices used in
 * MenuHomeFragment.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
	private CustomViewPager viewPager;
	
    public TabsPagerAdapter(FragmentManager fm, CustomViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int index) {
    	// Any index outside 0 to 4 returns null. getCount keeps the pager inside that range.
    	Fragment fragment = null;
    	
        switch (index) {
        case 0:
        	MenuHomeFragment homeFragment = new MenuHomeFragment();
        	fragment = homeFragment; 
        	// Only the home page gets the pager, because its "see all" links switch pages. This
        	// must happen before its view is created.
        	homeFragment.initialize(viewPager);
            break;
            case 1:
            	fragment = new MenuDecoFragment();
                break;
            case 2:
            	fragment = new MenuIconFragment();
                break;
            case 3:
            	fragment = new MenuWallpaperFragment();
                break;
            case 4:
            	fragment = new MenuStickerFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle.
        return 5;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	String name = null;
    	
        switch (position) {
            case 0:
            	name = "Home";
                break;
            case 1:
            	name = "Theme";
                break;
            case 2:
            	name = "Icon";
                break;
            case 3:
            	name = "Wallpaper";
                break;
            case 4:
            	name = "Sticker";
                break;
        }
    	
        return name;
    }
}
