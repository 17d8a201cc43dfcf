/*
 * Supplies the favorites pager with four pages, each a FavoriteFragment set to one pack type,
 * along with their tab titles. Positions 0 to 3 map to deco, icon, wallpaper and sticker in both
 * getItem and getPageTitle. Those two switches and the count of 4 in getCount must change
 * together.
 */
package com.telbetra.android.apps.sanriodecoland.favorite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.telbetra.android.apps.sanriodecoland.Constant;

public class FavoriteTabsPagerAdapter extends FragmentPagerAdapter {

	public FavoriteTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int index) {
		// A new fragment is built on each call. FragmentPagerAdapter calls getItem only when it
		// has no existing fragment for that position.
		FavoriteFragment fragment = new FavoriteFragment();
		switch (index) {
		case 0:
			fragment.initialize(Constant.TYPE_DECO_PACK);
			break;
		case 1:
			fragment.initialize(Constant.TYPE_ICON_PACK);
			break;
		case 2:
			fragment.initialize(Constant.TYPE_WALLPAPER_PACK);
			break;
		case 3:
			fragment.initialize(Constant.TYPE_STICKER_PACK);
			break;
		default:
			fragment = null;
		}
		return fragment;
	}
	@Override
	public int getCount() {
		return 4;
	}
	@Override
	public CharSequence getPageTitle(int position){
		String title = null;
		switch (position) {
		case 0:
			title = "Deco";
			break;
		case 1:
			title = "Icon";
			break;
		case 2:
			title = "Wallpaper";
			break;
		case 3:
			title = "Sticker";
			break;
		default:
			title = null;
			break;
		}
		return title;
	}
}
