package com.telbetra.android.apps.sanriodecoland.mydeco;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyDecoTabsPagerAdapter extends FragmentPagerAdapter {

	public MyDecoTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		MyDecoFragment fragment = new MyDecoFragment();
		switch (index) {
		case 0:
			fragment.initialize(1);
			break;
		case 1:
			fragment.initialize(3);
			break;
		case 2:
			fragment.initialize(2);
			break;
		case 3:
			fragment.initialize(4);
			break;
		default:
			fragment = null;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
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
			break;
		}
		return title;
	}

}
