package com.dorribex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Target of the alarms that NotificationService schedules: shows the "title" and "message" extras
 * as a notification with the app's own icon.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "notification";

	/** Each fired alarm gets its own id, so a new notification never replaces a shown one. */
	private static int notificationId = (int) System.currentTimeMillis();

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		Log.d("Notification", "alarm received (" + title + "," + message + ")");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notification",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(message).setAutoCancel(true);
		nm.notify(notificationId++, builder.build());
	}
}
