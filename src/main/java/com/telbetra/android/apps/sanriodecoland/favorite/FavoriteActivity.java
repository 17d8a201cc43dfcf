/*
 * Shows the favorites screen: a swipeable pager with a row of four image tabs above it, plus a
 * side navigation drawer that leads to the other main screens. onCreate builds the drawer first,
 * then the pager and tabs. Tab clicks move the pager, and the pager's onPageSelected callback
 * calls setTab, so the tab images follow both taps and swipes. The typed arrays of tab and drawer
 * icons are loaded in onCreate and setupMenuDrawer, kept in fields for later redraws, and recycled
 * in onDestroy. Pressing back asks for confirmation before leaving.
 */
package com.telbetra.android.apps.sanriodecoland.favorite;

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

import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.apps.sanriodecoland.home.MenuDrawerAdapter;
import com.telbetra.android.apps.sanriodecoland.home.MenuDrawerInfo;
import com.telbetra.android.apps.sanriodecoland.mydeco.MyDecoActivity;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.CustomViewPager;

import java.util.ArrayList;

public class FavoriteActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Drawer row positions. They must match the order of the nav_menu_text and icon arrays, and
     * NAV_MENU_LIKE is the row for this screen.
     */
    public static final int NAV_MENU_HOME = 0;
    public static final int NAV_MENU_MYDECO = 1;
    public static final int NAV_MENU_LIKE = 2;
    public static final int NAV_MENU_SETTING = 3;

    /**
     * Pager page indexes, also used as indexes into tabList and into the normal and pressed tab
     * image arrays.
     */
    public final static int PAGE_DECO = 0;
    public final static int PAGE_ICON = 1;
    public final static int PAGE_WALLPAPER = 2;
    public final static int PAGE_STICKER = 3;

    private CustomViewPager viewPager;
    private FavoriteTabsPagerAdapter mAdapter;

    private ImageButton tab;
    private ArrayList<ImageButton> tabList;
    /**
     * Tab images for the unselected and selected states, indexed by page and recycled in
     * onDestroy.
     */
    private TypedArray tabNormal;
    private TypedArray tabDown;

    /**
     * Drawer labels and icons. The icon arrays stay open because the item click handler reads them
     * again to restore and highlight rows.
     */
    private String navMenuTexts[];
    private TypedArray navMenuIcon;
    private TypedArray navMenuIconActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        setupMenuDrawer();

        // Initilization
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Keeps up to four pages on either side of the current one loaded, so with four tabs no
        // page is torn down when switching between them.
        viewPager.setOffscreenPageLimit(4);
        mAdapter = new FavoriteTabsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mAdapter);
        // Registering this activity lets onPageSelected keep the tab images in step with swipes as
        // well as taps.
        viewPager.setOnPageChangeListener(this);
        viewPager.setPagingEnabled(true);

        tabNormal = getResources().obtainTypedArray(R.array.mydeco_menu_normal);
        tabDown = getResources().obtainTypedArray(R.array.mydeco_menu_down);


        // Tabs are looked up by the ids tab0 to tab3, so the layout must define all four. Only the
        // first starts with its pressed image, matching the pager's initial page 0.
        tabList = new ArrayList<ImageButton>();
        for (int i = 0; i < 4; i++) {
            int resId = getResources().getIdentifier("tab" + i, "id", getPackageName());
            tab = (ImageButton) findViewById(resId);
            tabList.add(tab);
            if (i == 0) {
                tab.setImageDrawable(tabDown.getDrawable(0));
            }
            // Copies the loop index into a final variable so each click listener moves the pager
            // to its own tab.
            final int page = i;
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
    }

    private void setupMenuDrawer() {
        navMenuTexts = getResources().getStringArray(R.array.nav_menu_text);
        navMenuIcon = getResources().obtainTypedArray(R.array.nav_menu_icon);
        navMenuIconActive = getResources().obtainTypedArray(R.array.nav_menu_icon_active);
        ArrayList<MenuDrawerInfo> items = new ArrayList<MenuDrawerInfo>();
        // Builds one drawer row per label with gray text and the normal icon. The NAV_MENU_LIKE
        // row instead gets the active icon, white text and the pressed background, to mark the
        // current screen.
        for (int i = 0; i < navMenuTexts.length; i++) {
            String name = navMenuTexts[i];
            int imageRes = navMenuIcon.getResourceId(i, -1);
            ColorStateList textColorRes =
                    getResources().getColorStateList(R.color.font_gray);
            int bgColorRes = 0;
            if (i == NAV_MENU_LIKE) {
                imageRes = navMenuIconActive.getResourceId(i, -1);
                textColorRes = getResources().getColorStateList(R.color.font_white);
                bgColorRes = getResources().getColor(R.color.pressed_color);
            }

            MenuDrawerInfo info = new MenuDrawerInfo(name, imageRes, textColorRes, bgColorRes);
            items.add(info);

        }

        MenuDrawerAdapter adapter = new MenuDrawerAdapter(this,
                R.layout.row_layout, items);
        final DrawerLayout drawer;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ListView navList = (ListView) findViewById(R.id.drawer);
        navList.setAdapter(adapter);
        navList.setSelected(true);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Resets each visible row to a transparent background, gray text and the normal
                // icon before the tapped row is highlighted, so only one row looks selected.
                for (int j = 0; j < parent.getChildCount(); j++) {
                    View view_reset = parent.getChildAt(j);
                    view_reset.setBackgroundColor(Color.TRANSPARENT);

                    TextView txtRowId = (TextView) view_reset
                            .findViewById(R.id.txtRowId);
                    int imageRes = navMenuIcon.getResourceId(j, -1);
                    txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
                    txtRowId.setTextColor(getResources().getColorStateList(R.color.font_gray));
                }
                view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                TextView txtRowId = (TextView) view.findViewById(R.id.txtRowId);
                // The tapped row gets the active icon for its position, white text and the pressed
                // color.
                int imageRes = navMenuIconActive.getResourceId(position, -1);
                txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
                txtRowId.setTextColor(Color.parseColor("#ffffff"));


                DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }
                };
                drawer.setDrawerListener(drawerListener);
                // The drawer closes before any navigation. Choosing NAV_MENU_LIKE falls to the
                // default case and only closes it, since this screen is already open.
                drawer.closeDrawer(navList);

                // Each other choice starts its screen and finishes this one, so the back stack
                // does not grow with every drawer hop.
                switch (position) {
                    case NAV_MENU_HOME:
                        Intent intent_home = new Intent(FavoriteActivity.this, HomeActivity.class);
                        startActivity(intent_home);
                        FavoriteActivity.this.finish();
                        break;

                    case NAV_MENU_MYDECO:
                        Intent intent_mydeco = new Intent(FavoriteActivity.this, MyDecoActivity.class);
                        startActivity(intent_mydeco);
                        FavoriteActivity.this.finish();
                        break;

                    case NAV_MENU_SETTING:
                        Intent intent_setting = new Intent(FavoriteActivity.this, SettingActivity.class);
                        startActivity(intent_setting);
                        FavoriteActivity.this.finish();
                        break;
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

    /**
     * Gives the tab for page its pressed image and the other three their normal images; a page
     * outside 0 to 3 changes nothing.
     */
    protected void setTab(int page) {
        if (page == PAGE_DECO) {
            tabList.get(PAGE_DECO).setImageDrawable(tabDown.getDrawable(PAGE_DECO));
            tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
            tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
            tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
        }
        if (page == PAGE_ICON) {
            tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
            tabList.get(PAGE_ICON).setImageDrawable(tabDown.getDrawable(PAGE_ICON));
            tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
            tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
        }
        if (page == PAGE_WALLPAPER) {
            tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
            tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
            tabList.get(PAGE_WALLPAPER).setImageDrawable(tabDown.getDrawable(PAGE_WALLPAPER));
            tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
        }
        if (page == PAGE_STICKER) {
            tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
            tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
            tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
            tabList.get(PAGE_STICKER).setImageDrawable(tabDown.getDrawable(PAGE_STICKER));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int page) {
        // Runs whenever the selected page changes, whether through a swipe or through
        // setCurrentItem from a tab click.
        setTab(page);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the four typed arrays obtained in onCreate and setupMenuDrawer; the null checks
        // guard each one before recycle is called.
        if (tabNormal != null) {
            tabNormal.recycle();
        }
        if (tabDown != null) {
            tabDown.recycle();
        }
        if (navMenuIcon != null) {
            navMenuIcon.recycle();
        }
        if(navMenuIconActive !=null){
            navMenuIconActive.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Only the positive button runs the default back handling, which
        // finishes the activity; the negative button just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("Really Exit?").setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        FavoriteActivity.super.onBackPressed();
                    }
                }).create().show();
    }
}
