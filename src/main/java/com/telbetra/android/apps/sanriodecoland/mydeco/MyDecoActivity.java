/*
 * Hosts a four-page swipeable pager of saved-pack grids with a row of image tabs, plus a side
 * drawer for moving to the other top-level screens. onCreate builds the drawer first, then the
 * pager and tabs. Tab clicks call setCurrentItem on the pager. Each page change reaches
 * onPageSelected, which calls setTab to redraw the tab images, so the tab highlight is driven only
 * by the pager. The four TypedArrays obtained while building are recycled in onDestroy.
 */
package com.telbetra.android.apps.sanriodecoland.mydeco;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.favorite.FavoriteActivity;
import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.apps.sanriodecoland.home.MenuDrawerAdapter;
import com.telbetra.android.apps.sanriodecoland.home.MenuDrawerInfo;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.CustomViewPager;

import java.util.ArrayList;

public class MyDecoActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private CustomViewPager viewPager;
	private MyDecoTabsPagerAdapter mAdapter;
	private ImageButton tab;
	/**
	 * Indexed by page number: element i is the unselected image for tab i, and tabDown holds the
	 * selected image at the same index.
	 */
	private TypedArray tabNormal;
	private TypedArray tabDown;
	private ArrayList<ImageButton> tabList;
	/**
	 * These values double as pager positions and tabList indexes, so the tab order in the layout
	 * and in both image arrays must match them.
	 */
	public static final int PAGE_DECO = 0;
	public static final int PAGE_ICON = 1;
	public static final int PAGE_WALLPAPER = 2;
	public static final int PAGE_STICKER = 3;
	private TypedArray navMenuIcon;
	private TypedArray navMenuIconActive;
	private String[] navMenuTexts;
	/**
	 * Positions in the drawer list, which follow the order of the nav_menu_text entries.
	 */
	public static final int NAV_MENU_HOME = 0;
	public static final int NAV_MENU_MYDECO = 1;
	public static final int NAV_MENU_LIKE = 2;
	public static final int NAV_MENU_SETTING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_deco);

		setupMenuDrawer();

		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		// With four pages, a limit of 4 keeps every page's fragment alive, so swiping never
		// destroys a grid and its loaded content.
		viewPager.setOffscreenPageLimit(4);
		mAdapter = new MyDecoTabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setPagingEnabled(true);

		tabNormal = getResources().obtainTypedArray(R.array.mydeco_menu_normal);
		tabDown = getResources().obtainTypedArray(R.array.mydeco_menu_down);
		tabList = new ArrayList<ImageButton>();

		// Looks up the buttons by resource name "tab0" to "tab3", so the layout must define
		// exactly those ids. A missing one gives a null tab and fails at setOnClickListener.
		for (int i = 0; i < 4; i++) {

			int resId = getResources().getIdentifier("tab" + i, "id",
					getPackageName());
			tab = (ImageButton) findViewById(resId);
			tabList.add(tab);
			// The pager starts on page 0 without firing onPageSelected, so the first tab is given
			// its selected image here by hand.
			if (i == 0)
				tab.setImageDrawable(tabDown.getDrawable(0));

			// A per-iteration final copy is needed because the anonymous listener cannot capture
			// the changing loop variable.
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
	}

	// NAVIGATION MENU DRAWER action
	private void setupMenuDrawer() {
		// Builds one MenuDrawerInfo row per menu text, taking the icon from the same index of the
		// icon arrays. Text and icon arrays must be the same length, or getResourceId returns -1
		// for missing icons.
		navMenuTexts = getResources().getStringArray(R.array.nav_menu_text);
		navMenuIcon = getResources().obtainTypedArray(R.array.nav_menu_icon);
		navMenuIconActive = getResources().obtainTypedArray(
				R.array.nav_menu_icon_active);

		ArrayList<MenuDrawerInfo> items = new ArrayList<MenuDrawerInfo>();
		for (int i = 0; i < navMenuTexts.length; i++) {
			String name = navMenuTexts[i];
			int imageRes = navMenuIcon.getResourceId(i, -1);
			ColorStateList textColorRes = getResources().getColorStateList(
					R.color.font_gray);
			int bgColorRes = 0;
			// Row 1 is this screen, so it starts with the active icon, white text and pressed
			// background.
			if (i == 1) {
				imageRes = navMenuIconActive.getResourceId(i, -1);
				textColorRes = getResources().getColorStateList(
						R.color.font_white);
				bgColorRes = getResources().getColor(R.color.pressed_color);
			}
			MenuDrawerInfo info = new MenuDrawerInfo(name, imageRes,
					textColorRes, bgColorRes);
			items.add(info);
		}
		MenuDrawerAdapter adapter = new MenuDrawerAdapter(this,
				R.layout.row_layout, items);
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView navList = (ListView) findViewById(R.id.drawer);
		navList.setAdapter(adapter);
		navList.setSelected(true);

		navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// reset color row navigation menu
				for (int i = 0; i < parent.getChildCount(); i++) {
					// Turns every visible row back to gray text, no background and its normal
					// icon. The icon is looked up by child index i, not by list position.
					View view_reset = parent.getChildAt(i);
					view_reset.setBackgroundColor(0);
					TextView txtRowId = ((TextView) view_reset
							.findViewById(R.id.txtRowId));
					int imageRes = navMenuIcon.getResourceId(i, -1);
					txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes,
							0, 0, 0);
					txtRowId.setTextColor(getResources().getColorStateList(
							R.color.font_gray));
				}

				// Then marks only the clicked row with the pressed background, active icon and
				// white text.
				view.setBackgroundColor(getResources().getColor(
						R.color.pressed_color));
				TextView txtRowId = ((TextView) view.findViewById(R.id.txtRowId));
				int imageRes = navMenuIconActive.getResourceId(position, -1);
				txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0,
						0);
				txtRowId.setTextColor(Color.parseColor("#ffffff"));

				drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
					}
				});
				// The drawer closes first. For home, favorites and settings the next screen is
				// then started and this activity is finished, so it does not stay on the back
				// stack.
				drawer.closeDrawer(navList);

				Intent intent;
				switch (position) {
				case NAV_MENU_HOME:
					intent = new Intent(MyDecoActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
					break;
				case NAV_MENU_LIKE:
					intent = new Intent(MyDecoActivity.this,
							FavoriteActivity.class);
					startActivity(intent);
					finish();
					break;
				case NAV_MENU_SETTING:
					intent = new Intent(MyDecoActivity.this,
							SettingActivity.class);
					startActivity(intent);
					finish();
					break;
				// Position 1, this screen, falls through here: only the highlight and the drawer
				// close happen.
				default:
					break;
				}
			}
		});

		ImageButton btDrawer = (ImageButton) findViewById(R.id.btDrawer);
		btDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(navList);
			}
		});
	}

	// Method to set tab properties at specified position
	protected void setTab(int page) {

		// Gives the selected image to the tab at page and the unselected image to the other three.
		// A page outside 0 to 3 matches no branch and leaves the tabs unchanged. For example, page
		// 2 sets tab 2 from tabDown and tabs 0, 1 and 3 from tabNormal.
		if (page == PAGE_DECO) {
			tabList.get(PAGE_DECO).setImageDrawable(
					tabDown.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(
					tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(
					tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(
					tabNormal.getDrawable(PAGE_STICKER));
		}
		if (page == PAGE_ICON) {
			tabList.get(PAGE_DECO).setImageDrawable(
					tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(
					tabDown.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(
					tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(
					tabNormal.getDrawable(PAGE_STICKER));

		}
		if (page == PAGE_WALLPAPER) {
			tabList.get(PAGE_DECO).setImageDrawable(
					tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(
					tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(
					tabDown.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(
					tabNormal.getDrawable(PAGE_STICKER));
		}
		if (page == PAGE_STICKER) {
			tabList.get(PAGE_DECO).setImageDrawable(
					tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(
					tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(
					tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(
					tabDown.getDrawable(PAGE_STICKER));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// method that will be called when someone swipes a viewPager
	@Override
	public void onPageSelected(int page) {
		// Fires for swipes and for setCurrentItem calls from the tab buttons, but only when the
		// page actually changes.
		setTab(page);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each array is checked for null so a partly run onCreate does not break teardown.
		if (tabNormal != null)
			tabNormal.recycle();
		if (tabDown != null)
			tabDown.recycle();
		if (navMenuIcon != null)
			navMenuIcon.recycle();
		if (navMenuIconActive != null)
			navMenuIconActive.recycle();
	}

	// confirmation dialog exit apps
	@Override
	public void onBackPressed() {
		// The negative button has a null listener, so it only dismisses the dialog and the
		// activity stays open.
		new AlertDialog.Builder(this)
				.setTitle("Really Exit?")
				.setMessage("Are you sure you want to exit?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// The outer class's super call is needed here: calling
								// onBackPressed on the activity would show this dialog again
								// instead of closing it.
								MyDecoActivity.super.onBackPressed();
							}
						}).create().show();
	}
}
