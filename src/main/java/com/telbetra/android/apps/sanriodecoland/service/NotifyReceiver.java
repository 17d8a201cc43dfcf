package com.telbetra.android.apps.sanriodecoland.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;

/**
 * Woken by HomeActivity's repeating alarm. Checks the server for packs to notify about, unless
 * notifications were turned off in the Setting screen.
 */
public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences(SettingActivity.PREFS_NAME,
				Context.MODE_PRIVATE);
		if (settings.getBoolean(SettingActivity.KEY_ENABLE_NOTIFICATION, true)) {
			new NotifyLoader(context).execute(Constant.URL_NOTIFICATION);
		}
	}
}
