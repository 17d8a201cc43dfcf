/*
 * Main screen. On first creation it may open a pack named by a notification extra or a theme named
 * by intent extras. It requests the purchase log while a preference flag is still false. It then
 * builds the navigation drawer and a five-page pager switched by image-button tabs, requests an
 * update check, and schedules a repeating broadcast alarm. Tab images come from two typed arrays
 * indexed by page number, and drawer icons from two more; all four are recycled in onDestroy.
 * Choosing any drawer entry other than home starts another screen and finishes this one.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.favorite.FavoriteActivity;
import com.telbetra.android.apps.sanriodecoland.mydeco.MyDecoActivity;
import com.telbetra.android.apps.sanriodecoland.mydeco.PurchaseLogLoader;
import com.telbetra.android.apps.sanriodecoland.mythemes.IconMyThemesInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.MyThemesInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.SetMyThemesActivity;
import com.telbetra.android.apps.sanriodecoland.service.NotifyReceiver;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;
import com.telbetra.android.apps.sanriodecoland.update.UpdateAppsLoader;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.CustomViewPager;

import java.util.ArrayList;

public class HomeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private static final String LOG_TAG = "HomeActivity";
	private static final boolean LOG_DEBUG = false;

	private CustomViewPager viewPager;
	/**
	 * Holds the five tab buttons in page order, so tabList.get(PAGE_ICON) is the view with id
	 * "tab2".
	 */
	private ArrayList<ImageButton> tabList;
	private TabsPagerAdapter mAdapter;
	/**
	 * Normal-state tab drawables, indexed by the same page constants as tabList. tabDown holds the
	 * selected-state drawables in the same order.
	 */
	private TypedArray tabNormal;
	private TypedArray tabDown;

	private String[] navMenuTexts;
	private TypedArray navMenuIcon;
	private TypedArray navMenuIconActive;

	/**
	 * These values are the pager positions and also the suffixes of the tab view ids tab0 to tab4.
	 */
	public static final int PAGE_HOME = 0;
	public static final int PAGE_DECO = 1;
	public static final int PAGE_ICON = 2;
	public static final int PAGE_WALLPAPER = 3;
	public static final int PAGE_STICKER = 4;

	/**
	 * These values are row positions in the drawer, in the order of the nav_menu_text array.
	 */
	public static final int NAV_MENU_HOME = 0;
	public static final int NAV_MENU_MYDECO = 1;
	public static final int NAV_MENU_LIKE = 2;
	public static final int NAV_MENU_SETTING = 3;
	
	/**
	 * Returns the Settings.Secure ANDROID_ID, which is sent as deviceId with the purchase-log
	 * request.
	 */
	private String getDeviceId_2() {
	    return Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		ContentPackInfo notifyInfo = getIntent().getParcelableExtra("NOTIFICATION_DATA");
		// A recreated activity (after a rotation) has already opened these once.
		if(notifyInfo != null && savedInstanceState == null){
			openNotification(notifyInfo);
		}

		// The request below runs on every onCreate, including recreation, until the
		// isCheckPurchaseLog flag in these private preferences becomes true.
		SharedPreferences sp = getSharedPreferences("HELLO_KITTY_ICON",MODE_PRIVATE);
		boolean isCheckPurchaseLog = sp.getBoolean("isCheckPurchaseLog", false);
		if(!isCheckPurchaseLog){
			PurchaseLogLoader purchaseLogLoader = new PurchaseLogLoader(this);
			purchaseLogLoader.execute("http://content-server.example/SanrioDecoServer/ListPurchaseContentLog?iconSizeId="
					+ Utilities.getIconSize(this)
					+ "&wppSizeId="
					+ Utilities.getWallpaperSize(this)
					+ "&deviceId="
					+ getDeviceId_2());
		}
		// As with the notification, a recreated activity skips opening the theme again.
		if(savedInstanceState == null){
			openThemes();
		}
		
		setupMenuDrawer();

		// Initialization
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		
		// With five pages, a limit of 4 on each side keeps every page alive once it has been
		// created, so no page fragment is torn down while the user switches tabs.
		viewPager.setOffscreenPageLimit(4);

		// Initilization TabsPagerAdapter
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), viewPager);
		viewPager.setAdapter(mAdapter);
		// Binding Event on Swipe View
		viewPager.setOnPageChangeListener(this);
		// Page changes come from the tab buttons set up below, each of which calls setCurrentItem.
		viewPager.setPagingEnabled(false);
		tabNormal = getResources().obtainTypedArray(R.array.menu_normal);
		tabDown = getResources().obtainTypedArray(R.array.menu_down);
		tabList = new ArrayList<ImageButton>();
		// Tab views are found by the names "tab0" to "tab4". The layout must declare all five,
		// because getIdentifier returns 0 for a missing name and findViewById then yields null.
		for (int i = 0; i < 5; i++) {
			int resId = getResources().getIdentifier("tab" + i, "id",
					getPackageName());

			ImageButton tab = (ImageButton) findViewById(resId);
			tabList.add(tab);

			// Only tab 0 starts with its selected image, which matches the pager's initial page.
			// setTab handles every later change.
			if(i==0){
				tab.setImageDrawable(tabDown.getDrawable(0));
			}
			
			// The loop index is copied into a final local so each anonymous listener captures its
			// own page number.
			final int page = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		
		checkUpdateApps();
		setNotificationAlarm();
	}
	
	/**
	 * Maps the pack's type id to a download screen. A null or non-numeric id leaves typePack at
	 * -1, and a type matching no case leaves intent null, so nothing is started.
	 */
	private void openNotification(ContentPackInfo info){
		Intent intent = null;
		int typePack = -1;
		try {
			typePack = Integer.parseInt(info.getPackTypeId());
		}catch (Exception e) {

		}
		switch (typePack) {
		case Constant.TYPE_DECO_PACK:
			intent = new Intent(HomeActivity.this,
					DecoPackDownloadActivity.class);
			break;
		case Constant.TYPE_WALLPAPER_PACK:
			intent = new Intent(HomeActivity.this,
					WallpaperPackDownloadActivity.class);
			break;
		case Constant.TYPE_ICON_PACK:
			intent = new Intent(HomeActivity.this,
					IconPackDownloadActivity.class);
			break;
		case Constant.TYPE_STICKER_PACK:
			intent = new Intent(HomeActivity.this,
					StickerPackDownloadActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("CONTENT_PACK_INFO", info);
			startActivity(intent);
		}
	}

	/**
	 * Builds one drawer row per entry in nav_menu_text. Row 0 starts highlighted with its active
	 * icon, white text and the pressed background. All other rows get the normal icon, gray text
	 * and background 0.
	 */
	private void setupMenuDrawer() {
		navMenuTexts = getResources().getStringArray(
					R.array.nav_menu_text);

		navMenuIcon = getResources()
				.obtainTypedArray(R.array.nav_menu_icon);
		navMenuIconActive = getResources().obtainTypedArray(
					R.array.nav_menu_icon_active);

		ArrayList<MenuDrawerInfo> items = new ArrayList<MenuDrawerInfo>();
		for (int i = 0; i < navMenuTexts.length; i++) {
			MenuDrawerInfo item = null;

			String name = navMenuTexts[i];
			// getResourceId returns the default -1 when the array has no resource at that index.
			int imageRes = navMenuIcon.getResourceId(i, -1);
			ColorStateList textColorRes = getResources().getColorStateList(R.color.font_gray);
			int bgColorRes =0;
			if(i == 0){
				imageRes = navMenuIconActive.getResourceId(i, -1);
				textColorRes = getResources().getColorStateList(R.color.font_white);
				bgColorRes = getResources().getColor(R.color.pressed_color);
			}
			item = new MenuDrawerInfo(name, imageRes,textColorRes,bgColorRes);
			items.add(item);
		}
		MenuDrawerAdapter listDrawerAdapter = new MenuDrawerAdapter(this,R.layout.row_layout, items);
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView navList = (ListView) findViewById(R.id.drawer);
		navList.setAdapter(listDrawerAdapter);
		navList.setSelected(true);
		navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every visible row is first reset to the normal look, then the tapped row is
				// given the active icon, white text and pressed background. This way only one row
				// appears selected.
				for (int j = 0; j < parent.getChildCount(); j++) {
					View view_reset = parent.getChildAt(j);
					view_reset.setBackgroundColor(0);
					TextView txtRowId = (TextView) view_reset.findViewById(R.id.txtRowId);
					int imageRes = navMenuIcon.getResourceId(j, -1);
					txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
					txtRowId.setTextColor(getResources().getColorStateList(R.color.font_gray));
				}
				view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
				TextView txtRowId = (TextView) view.findViewById(R.id.txtRowId);
				int imageRes = navMenuIconActive.getResourceId(position, -1);
				txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
				txtRowId.setTextColor(Color.parseColor("#ffffff"));
				drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
					@Override
					public void onDrawerClosed(View drawerView) {
						super.onDrawerClosed(drawerView);
						// nothing to do when drawer is closed 
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						// nothing to do when drawer is open
					}
				});
				// The drawer is closed before any navigation, so it is already shut if the tapped
				// entry is home and the activity stays.
				drawer.closeDrawer(navList);
				switch (position) {
				case NAV_MENU_HOME:
					
					break;
				// Each non-home entry starts its screen and then finishes this activity, so
				// HomeActivity is not left underneath in the back stack.
				case NAV_MENU_MYDECO:
					Intent intent = new Intent(
							HomeActivity.this,
							MyDecoActivity.class);
					startActivity(intent);
					finish();
					break;
				case NAV_MENU_LIKE:
					intent = new Intent(
							HomeActivity.this,
							FavoriteActivity.class);
					startActivity(intent);
					finish();
					break;
				case NAV_MENU_SETTING:
					intent = new Intent(
							HomeActivity.this,
							SettingActivity.class);
					startActivity(intent);
					finish();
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
	 * Exactly one tab gets its tabDown drawable and the rest get tabNormal. For example, page 2
	 * shows tab2 selected and tabs 0, 1, 3 and 4 normal. A page outside 0 to 4 matches no branch
	 * and changes nothing.
	 */
	protected void setTab(int page) {
		if (page == PAGE_HOME) {
			tabList.get(PAGE_HOME).setImageDrawable(tabDown.getDrawable(PAGE_HOME));
			tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));

		}
		if (page == PAGE_DECO) {
			tabList.get(PAGE_HOME).setImageDrawable(tabNormal.getDrawable(PAGE_HOME));
			tabList.get(PAGE_DECO).setImageDrawable(tabDown.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
		}
		if (page == PAGE_ICON) {
			tabList.get(PAGE_HOME).setImageDrawable(tabNormal.getDrawable(PAGE_HOME));
			tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(tabDown.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(tabNormal.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
		}
		if (page == PAGE_WALLPAPER) {
			tabList.get(PAGE_HOME).setImageDrawable(tabNormal.getDrawable(PAGE_HOME));
			tabList.get(PAGE_DECO).setImageDrawable(tabNormal.getDrawable(PAGE_DECO));
			tabList.get(PAGE_ICON).setImageDrawable(tabNormal.getDrawable(PAGE_ICON));
			tabList.get(PAGE_WALLPAPER).setImageDrawable(tabDown.getDrawable(PAGE_WALLPAPER));
			tabList.get(PAGE_STICKER).setImageDrawable(tabNormal.getDrawable(PAGE_STICKER));
		}
		if (page == PAGE_STICKER) {
			tabList.get(PAGE_HOME).setImageDrawable(tabNormal.getDrawable(PAGE_HOME));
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

	/**
	 * Keeps the tab images in step with the pager whenever the current page changes.
	 */
	@Override
	public void onPageSelected(int arg0) {
		setTab(arg0);
	}

	/**
	 * TypedArrays must be recycled after use. The null checks cover a destroy that happens before
	 * onCreate has assigned them.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tabNormal != null)
			tabNormal.recycle();
		if (tabDown != null)
			tabDown.recycle();
		if (navMenuIcon != null)
			navMenuIcon.recycle();
		if (navMenuIconActive != null)
			navMenuIconActive.recycle();
	}
	@Override
	public void onBackPressed() {
		// Back asks for confirmation first. "No" has a null listener and only dismisses the
		// dialog, while "yes" runs the default back behavior.
		new AlertDialog.Builder(this)
				.setTitle("Really Exit?")
				.setMessage("Are you sure you want to exit?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								// The qualified HomeActivity.super is required because a plain
								// super here would refer to the anonymous listener's superclass.
								HomeActivity.super.onBackPressed();
							}
						}).create().show();
	}
	
	/**
	 * Reads theme_name and theme_package from the launch extras and loads that installed package's
	 * resources by name. An unknown package raises NameNotFoundException, which leaves
	 * myThemesInfo null, so no theme screen is started. The theme package must also define a
	 * string resource named app_name.
	 */
	private void openThemes(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			String className = bundle.getString("theme_name");
			String packageName = bundle.getString("theme_package");
			MyThemesInfo myThemesInfo = null;
			try {
	            PackageManager pm = getPackageManager();
	            Resources resExtars = pm.getResourcesForApplication(packageName);

	            // get wallpaper image
	            int resId = resExtars.getIdentifier("wallpaper", "drawable", packageName);
	            Bitmap image = BitmapFactory.decodeResource(resExtars, resId);
	            IconMyThemesInfo iconMyThemesInfo = new IconMyThemesInfo();
	            iconMyThemesInfo.setImage(image);
	            
	            // get app name
	            resId = resExtars.getIdentifier("app_name", "string", packageName);
	            String appName = resExtars.getString(resId);

	            // get icon bitmap
	            ArrayList<IconMyThemesInfo> iconMyThemesList = getListIconMyThemes(resExtars,packageName);
	            
	            // organize all this data to MyThemesInfo
	            myThemesInfo = new MyThemesInfo();
	            myThemesInfo.setClassName(className);
	            myThemesInfo.setPackageName(packageName);
	            myThemesInfo.setAppName(appName);
	            myThemesInfo.setIconMyThemesList(iconMyThemesList);
	        } catch (PackageManager.NameNotFoundException e) {
	        }
			
			
			if(myThemesInfo != null){
				ContentPackInfo contentPackInfo = new ContentPackInfo();
				contentPackInfo.setMyThemesInfo(myThemesInfo);
				Intent intent = new Intent(HomeActivity.this,SetMyThemesActivity.class);
				intent.putExtra("CONTENT_PACK_INFO", contentPackInfo);
				startActivity(intent);
			}
			
		}
	}
	
	/**
	 * Returns 14 entries in a fixed order, so each index always pairs the same drawable name with
	 * the same label, as the index notes show.
	 */
	private ArrayList<IconMyThemesInfo> getListIconMyThemes(Resources resExtars,String packageName){
    	ArrayList<IconMyThemesInfo> iconMyThemesInfoArrayList = new ArrayList<IconMyThemesInfo>();
        
        // 0 index - clock
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_alarmclock","Clock"));
        // 1 index - calculator
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_calculator","Calculator"));
        // 2 index - browser
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_browser","Internet"));
        // 3 index - calendar
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_calendar","Calendar"));
        // 4 index - camera
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_camera","Camera"));
        // 5 index - contacts
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_contacts","Contact"));
        // 6 index - email
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_email","Email"));
        // 7 index - gallery
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_gallery","Gallery"));
        // 8 index - maps
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_maps","Maps"));
        // 9 index - store
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_market","Store"));
        // 10 index - messaging
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_messaging","Messaging"));
        // 11 index - music
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_music","Music"));
        // 12 index -phone
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_phone","Phone"));
        // 13 index -setting
        iconMyThemesInfoArrayList.add(getMyThemesInfo(resExtars, packageName,"icon_settings","Setting"));
        
        return iconMyThemesInfoArrayList;
    }
    
    /**
     * Decodes the drawable named iconName from the theme package's resources and pairs it with a
     * display label.
     */
    private IconMyThemesInfo getMyThemesInfo(Resources resExtars,
			String packageName, String iconName, String appName) {
		IconMyThemesInfo iconMyThemesInfo = new IconMyThemesInfo();
		int resId = resExtars.getIdentifier(iconName, "drawable", packageName);
		Bitmap iconBitmap = BitmapFactory.decodeResource(resExtars, resId);
		iconMyThemesInfo.setAppName(appName);
		iconMyThemesInfo.setImage(iconBitmap);
		return iconMyThemesInfo;
	}
	
	private void checkUpdateApps(){
		try {
			// This app's own versionCode is sent with the update check. The NameNotFoundException
			// for its own package is only caught so that the request is skipped.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = info.versionCode;
			String url = "http://content-server.example/SanrioDecoServer/CheckUpdate?appId=2" + "&version=" + versionCode;
			UpdateAppsLoader updateAppsLoader = new UpdateAppsLoader(this);
			updateAppsLoader.execute(url);
		} catch (PackageManager.NameNotFoundException e) {
			// Nothing to do.
		}
		
	}
	/**
	 * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this intent
	 * before a new one is made. The first trigger time is the current time, so each call fires a
	 * broadcast right away and restarts the repeating schedule. RTC_WAKEUP lets the alarm wake the
	 * device.
	 */
	private void setNotificationAlarm() {
		Intent intent = new Intent(getApplicationContext(), NotifyReceiver.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    
	    // turn alarm every 3 hour
	    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
		        3 * AlarmManager.INTERVAL_HOUR , pendingIntent);
	}

}
