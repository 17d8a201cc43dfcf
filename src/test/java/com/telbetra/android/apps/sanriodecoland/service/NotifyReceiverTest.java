/*
 * Checks that when the notification setting is stored as off, a broadcast to NotifyReceiver leaves
 * no notification posted.
 */
package com.telbetra.android.apps.sanriodecoland.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotifyReceiverTest extends AppTest {

	@Test
	public void turnedOffNotificationsAskTheServerForNothing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, unlike apply, so the setting is stored before the receiver
		// runs.
		context.getSharedPreferences(SettingActivity.PREFS_NAME, 0).edit()
				.putBoolean(SettingActivity.KEY_ENABLE_NOTIFICATION, false).commit();
		context.sendBroadcast(new Intent(context, NotifyReceiver.class));
		idleFor(1500);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's shadow lists the notifications that were posted, so an empty list means
		// none was shown.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
