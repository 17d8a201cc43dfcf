/*
 * Supplies the five home tabs to the pager, where each position yields a new fragment and a title
 * matched by the HomeActivity page constants. The pager given to the constructor is passed only to
 * the home fragment, so that its see-all links can change the current page.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbetra.android.util.CustomViewPager;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	private CustomViewPager viewPager;
	
    public TabsPagerAdapter(FragmentManager fm, CustomViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int index) {
    	// Stays null for any position that matches no page constant.
    	Fragment fragment = null;
    	
        switch (index) {
        case HomeActivity.PAGE_HOME:
        	MenuHomeFragment homeFragment = new MenuHomeFragment();
        	fragment = homeFragment; 
        	// The fragment is brand new here, so the pager is set before its onCreateView can run.
        	homeFragment.initialize(viewPager);
            break;
            case HomeActivity.PAGE_DECO:
            	fragment = new MenuDecoFragment();
                break;
            case HomeActivity.PAGE_ICON:
            	fragment = new MenuIconFragment();
                break;
            case HomeActivity.PAGE_WALLPAPER:
            	fragment = new MenuWallpaperFragment();
                break;
            case HomeActivity.PAGE_STICKER:
            	fragment = new MenuStickerFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of page cases handled in getItem and getPageTitle.
        return 5;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	// Stays null for a position outside the page constants.
    	String name = null;
    	
        switch (position) {
            case HomeActivity.PAGE_HOME:
            	name = "Home";
                break;
            case HomeActivity.PAGE_DECO:
            	// The deco page is titled "Theme".
            	name = "Theme";
                break;
            case HomeActivity.PAGE_ICON:
            	name = "Icon";
                break;
            case HomeActivity.PAGE_WALLPAPER:
            	name = "Wallpaper";
                break;
            case HomeActivity.PAGE_STICKER:
            	name = "Sticker";
                break;
        }
    	
        return name;
    }
}
