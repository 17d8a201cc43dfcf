/*
 * Shows the settings screen, whose only option is a notification on/off toggle stored in the
 * private preferences file PREFS_NAME under KEY_ENABLE_NOTIFICATION, and hosts the side navigation
 * drawer. onCreate builds the drawer first, then reads the stored flag, which defaults to enabled,
 * into enableNotify and passes the button to setButtonEnableNotify. That method both redraws the
 * button and writes the flag back, so each toggle is saved at once. Choosing another drawer entry
 * starts that screen and finishes this one, and pressing back asks for confirmation before
 * leaving.
 */
package com.telbetra.android.apps.sanriodecoland.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telbetra.android.apps.sanriodecoland.mydeco.MyDecoActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;

public class SettingActivity extends Activity {

    public static final String PREFS_NAME = "DECO_LAND";
    public static final String KEY_ENABLE_NOTIFICATION = "KEY_ENABLE_NOTIFICATION";
    
    /**
     * Drawer row positions must match the order of the nav_menu_text and icon arrays, because the
     * highlight test in setupMenuDrawer and the click switch both compare adapter positions
     * against them.
     */
    public static final int NAV_MENU_HOME = 0;
    public static final int NAV_MENU_MYDECO = 1;
    public static final int NAV_MENU_LIKE = 2;
    public static final int NAV_MENU_SETTING = 3;
    private String[] navMenuTexts;
    /**
     * Both icon arrays stay open after setupMenuDrawer because the row click listener reads icons
     * from them later; onDestroy recycles them.
     */
    private TypedArray navMenuIcon;
    private TypedArray navMenuIconActive;
    ImageButton btEnableNotify;
    private SharedPreferences settings;
    /**
     * Current toggle state: flipped by the button's click handler and persisted by
     * setButtonEnableNotify.
     */
    private boolean enableNotify;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        setupMenuDrawer();
        
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as true, so notifications start enabled on first launch; the
        // setButtonEnableNotify call below then stores that default.
        enableNotify = settings.getBoolean(KEY_ENABLE_NOTIFICATION, true);
        
        btEnableNotify = (ImageButton) findViewById(R.id.btEnableNotify);
        setButtonEnableNotify(btEnableNotify);
        
        btEnableNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag (true becomes false and back), then redraws and saves it with a
                // single call.
                enableNotify = (enableNotify) ? false : true;
                setButtonEnableNotify(v);
            }
        });
    }
    
    /**
     * Chooses the enabled or disabled background from enableNotify and writes the same flag to
     * preferences, so the saved value follows what the button shows after every call.
     */
    private void setButtonEnableNotify(View v) {
        if (enableNotify) {
            v.setBackgroundResource(R.drawable.b_enable);
        } else {
            v.setBackgroundResource(R.drawable.b_disable);
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_ENABLE_NOTIFICATION, enableNotify);
        // commit writes synchronously on the UI thread, and its boolean success result is ignored.
        editor.commit();
    }
    
    /**
     * Builds one row per entry of nav_menu_text using icon i from nav_menu_icon. The Setting row
     * is marked as the current screen with its active icon, white text and the pressed background
     * colour; every other row gets gray text and a background colour of 0.
     */
    private void setupMenuDrawer() {
        navMenuTexts = getResources().getStringArray(R.array.nav_menu_text);
        navMenuIcon = getResources().obtainTypedArray(R.array.nav_menu_icon);
        navMenuIconActive = getResources().obtainTypedArray(R.array.nav_menu_icon_active);
        
        ArrayList<MenuDrawerInfo> items = new ArrayList<MenuDrawerInfo>();
        for(int i = 0;i<navMenuTexts.length;i++){
            String name = navMenuTexts[i];
            // -1 is the value returned when item i of the icon array has no resource id.
            int imageRes = navMenuIcon.getResourceId(i, -1);
            
            ColorStateList textColorRes = getResources().getColorStateList(R.color.font_gray);
            int bgColorRes = 0;
            if (i == NAV_MENU_SETTING) {
                imageRes = navMenuIconActive.getResourceId(i, -1);
                textColorRes = getResources().getColorStateList(R.color.font_white);
                bgColorRes = getResources().getColor(R.color.pressed_color);
            }
            
            MenuDrawerInfo info = new MenuDrawerInfo(name, imageRes, textColorRes, bgColorRes);
            items.add(info);
        }
        
        final MenuDrawerAdapter adapter = new MenuDrawerAdapter(this,
                R.layout.row_layout, items);
        
        final DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        final ListView navList = (ListView) findViewById(R.id.drawer);
        navList.setAdapter(adapter);
        navList.setSelected(true);
        // On a tap, each visible row is reset to a transparent background, its normal icon and
        // gray text, and then the tapped row is highlighted. The drawer closes and the screen
        // switches according to the position. The Setting position only closes the drawer, because
        // this screen is already showing.
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            View view_reset = parent.getChildAt(i);
                            view_reset.setBackgroundColor(Color.TRANSPARENT);
                            TextView txtRowId = (TextView)view_reset.findViewById(R.id.txtRowId);
                            int imageRes = navMenuIcon.getResourceId(i, -1);
                            txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
                            txtRowId.setTextColor(getResources().getColorStateList(R.color.font_gray));
                        }
                        view.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                        TextView txtRowId = (TextView)view.findViewById(R.id.txtRowId);
                        int imageRes = navMenuIconActive.getResourceId(position, -1);
                        txtRowId.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
                        txtRowId.setTextColor(Color.parseColor("#ffffff"));
                        
                        // Replaces any earlier drawer listener with one that only forwards to the
                        // default open and close callbacks.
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
                        drawer.closeDrawer(navList);
                        
                        Intent intent;
                        switch (position) {
                            case NAV_MENU_HOME:
                                intent = new Intent(SettingActivity.this, HomeActivity.class);
                                startActivity(intent);
                                // finish removes this screen from the back stack, so pressing back
                                // on the new screen does not return here.
                                finish();
                                break;
                            case NAV_MENU_MYDECO:
                                intent = new Intent(SettingActivity.this, MyDecoActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case NAV_MENU_LIKE:
                                intent = new Intent(SettingActivity.this, FavoriteActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case NAV_MENU_SETTING:
                                break;
                        }
                    }
                });

        // The header button opens the drawer that holds the menu list.
        final ImageButton btDrawer = (ImageButton)findViewById(R.id.btDrawer);
        btDrawer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.openDrawer(navList);
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before setupMenuDrawer has obtained the
        // arrays.
        if (navMenuIcon != null) {
            navMenuIcon.recycle();
        }
        if (navMenuIconActive != null) {
            navMenuIconActive.recycle();
        }
        
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving. Only Yes calls the Activity
        // default, which finishes this screen; No just dismisses the dialog.
        new AlertDialog.Builder(SettingActivity.this)
            .setTitle("Really Exit?")
            .setMessage("Are you sure you want to exit?")
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            SettingActivity.super.onBackPressed();
                        }
                    })
            .create()
            .show();
    }
}
