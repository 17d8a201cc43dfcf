/*
 * Builds and posts one system notification for a content pack off the UI thread; tapping it opens
 * HomeActivity with the pack attached. The constructor stores the texts and looks up the
 * NotificationManager, and doInBackground picks a path by style. createNotification loads the
 * large icon, fetches the first preview image for the expanded view when there is one, and posts
 * the result under an id taken from the creation time.
 */
package com.telbetra.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.image.WebImage;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateNotification extends AsyncTask<Void, Void, Void>
{
	public static final int NORMAL = 0;
	public static final int BIG_PICTURE_STYLE = 1;

	private NotificationManager mNotificationManager;
	/**
	 * Fixed when the object is constructed; cast to int it serves as both the PendingIntent
	 * request code and the notification id, so separate instances usually neither replace each
	 * other's notification nor share an intent.
	 */
	private long when = Calendar.getInstance().getTimeInMillis();

	int style = NORMAL;
	private String notificationTitle;
	private String notificationContent;
	private String notificationBigContentTitle;
	private String notificationBigSummaryText;
	private Context context;
	private ContentPackInfo contentPackInfo;

	public CreateNotification(Context context, int style,
			String notificationTitle, String notificationContent,
			String notificationBigContentTitle,
			String notificationBigSummaryText, ContentPackInfo contentPackInfo)
	{
		this.context = context;
		this.style = style;
		this.notificationContent = notificationContent;
		this.notificationTitle = notificationTitle;
		this.notificationBigContentTitle = notificationBigContentTitle;
		this.notificationBigSummaryText = notificationBigSummaryText;
		this.contentPackInfo = contentPackInfo;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// Both known styles build the same notification; any other value posts nothing.
		switch (style)
		{
		case NORMAL:
			createNotification();
			break;
		case BIG_PICTURE_STYLE:
			createNotification();
			break;
		default:
			break;
		}
		return null;
	}

	private void createNotification()
	{
		Bitmap largeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		int smalIcon = R.drawable.ic_launcher;
		Intent intent = new Intent(
				context.getApplicationContext(), HomeActivity.class);
		// contentPackInfo must not be null, since its preview list is read below.
		intent.putExtra("NOTIFICATION_DATA", contentPackInfo);
		@SuppressWarnings("static-access")
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context.getApplicationContext(), (int) when, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);

		// The big-picture style is set even with no preview, so the expanded view still gets its
		// own title and summary text.
		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
		notiStyle.setBigContentTitle(notificationBigContentTitle);
		notiStyle.setSummaryText(notificationBigSummaryText);

		Notification notification;
		ArrayList<String> previewPackList = contentPackInfo.getPreviewPackList();
		if (previewPackList != null && !previewPackList.isEmpty())
		{
			// Only the first preview URL is fetched, synchronously on this background thread.
			WebImage bitmap = new WebImage(previewPackList.get(0));
			notiStyle.bigPicture(bitmap.getBitmap(context));
		}

		notification = new NotificationCompat.Builder(context)
				.setWhen(when)
				.setContentText(notificationContent)
				.setContentTitle(notificationTitle)
				.setSmallIcon(smalIcon)
				.setAutoCancel(true)
				.setTicker(notificationTitle)
				.setLargeIcon(largeIcon)
				.setContentIntent(pendingIntent)
				.setStyle(notiStyle)
				.build();

		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;

		// The default light, vibration and sound play only the first time a notification is posted
		// under this id, not on later updates.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		mNotificationManager.notify((int) when, notification);
	}
}
