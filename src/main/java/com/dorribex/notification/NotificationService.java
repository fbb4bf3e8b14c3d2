/*
 * Schedules local notifications for Unity by registering broadcast alarms aimed at AlarmReceiver,
 * with the title and message carried as intent extras, and cancels them again. The two convenience
 * methods turn a clock time or a seconds offset into epoch milliseconds and pass it to
 * addNotification. addNotification takes its PendingIntent request code from a static counter that
 * cycles through 0 to maxRequestCode. cancelAll walks that same code range on a background thread
 * and then clears shown notifications. Every method reads UnityPlayer.currentActivity, so a Unity
 * activity must already exist.
 */
package com.dorribex.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationService {

	/**
	 * Request code for the next alarm. Different codes keep PendingIntents distinct, so a new
	 * alarm does not replace an earlier one until the counter wraps back to that code.
	 */
	public static int requestCode = 0;
	/**
	 * Highest code handed out, so 26 codes (0 to 25) are in use. cancelAll iterates over exactly
	 * this range.
	 */
	public static int maxRequestCode = 25;

	/**
	 * 添加一个PendingIntent， 在 h:m:s 时触发
	 *
	 * @param title
	 *            通知标题
	 * @param message
	 *            通知内容
	 * @param pattern
	 *            触发时间，格式为 H:m:s，为空或无法解析时使用当前时间
	 * @param dailyRepeat
	 *            是否每天执行
	 */
	public static void addNotificationWithTimePattern(String title, String message,
			String pattern, boolean dailyRepeat) {
		Log.d("Notification", "schedulenotification at:" + pattern + ", dailyRepeat:" + dailyRepeat);
		Date patternDate;
		// A null pattern means now, and a string that fails the H:m:s parse also falls back to now
		// through the catch.
		if (pattern == null) {
			patternDate = new Date();
		} else {
			DateFormat df = new SimpleDateFormat("H:m:s", Locale.ENGLISH);
			try {
				patternDate = df.parse(pattern);
			} catch (ParseException e) {
				Log.e("Notification", "error parsing time:" + pattern + ". use nowinstead");
				patternDate = new Date();
			}
		}

		Date now = new Date();
		Calendar setCalendar = Calendar.getInstance();
		Calendar patternCal = Calendar.getInstance();
		Calendar nowCalendar = Calendar.getInstance();
		setCalendar.setTime(now);
		nowCalendar.setTime(now);
		patternCal.setTime(patternDate);
		// Keeps today's date and the current milliseconds but swaps in the parsed clock fields.
		// For example, at 14:30 a pattern of "9:0:0" gives 09:00 today, which is earlier than now,
		// so it moves to 09:00 tomorrow.
		setCalendar.set(Calendar.HOUR_OF_DAY, patternCal.get(Calendar.HOUR_OF_DAY));
		setCalendar.set(Calendar.MINUTE, patternCal.get(Calendar.MINUTE));
		setCalendar.set(Calendar.SECOND, patternCal.get(Calendar.SECOND));
		if (setCalendar.before(nowCalendar)) {
			setCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		long time = setCalendar.getTimeInMillis();
		NotificationService.addNotification(title, message, time, dailyRepeat);
	}

	/**
	 * 添加一个PendingIntent，在现在的基础之上seconds秒后触发
	 *
	 * @param title
	 *            通知标题
	 * @param message
	 *            通知内容
	 * @param secondsFromNow
	 *            从现在起多少秒之后发送
	 * @param dailyRepeat
	 *            是否每天执行
	 */
	public static void addNotificationSinceNow(String title, String message,
			int secondsFromNow, boolean dailyRepeat) {
		Log.d("Notification", "notify after " + secondsFromNow + "seconds.");
		Calendar cal = Calendar.getInstance();
		// The offset is added to the current moment, so 3600 schedules the alarm one hour from
		// now.
		cal.add(Calendar.SECOND, secondsFromNow);
		long time = cal.getTimeInMillis();
		NotificationService.addNotification(title, message, time, dailyRepeat);
	}

	/**
	 * 添加一个PendingIntent，在特定的时间点触发
	 *
	 * @param title
	 *            通知标题
	 * @param message
	 *            通知内容
	 * @param dateMillisecond
	 *            在linux epoch时间戳的毫秒表示
	 * @param dailyRepeat
	 *            是否每天执行
	 */
	public static void addNotification(String title, String message, long dateMillisecond,
			boolean dailyRepeat) {
		Log.d("Notification", "schedule notification (" + title + "," + message + ") at time:"
				+ dateMillisecond + " ,dailyRepeat:" + dailyRepeat);
		Activity act = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(act, AlarmReceiver.class);

		intent.putExtra("title", title);
		intent.putExtra("message", message);

		// With FLAG_UPDATE_CURRENT, an existing PendingIntent with this code gets the new extras,
		// and setting an alarm with it replaces the alarm already held under that code.
		PendingIntent pIntent = PendingIntent.getBroadcast(act, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (dailyRepeat) {
			// The first trigger is at dateMillisecond, and the alarm then repeats every 24 hours
			// from that point.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, dateMillisecond, AlarmManager.INTERVAL_DAY, pIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, dateMillisecond, pIntent);
		}

		// The counter runs 0, 1, up to 25 and then resets to 0. The 27th scheduled alarm therefore
		// reuses code 0 and overwrites the first one.
		if (requestCode < NotificationService.maxRequestCode) {
			requestCode++;
		} else {
			requestCode = 0;
		}
	}

	/**
	 * 取消已配置的所有的PendingIntent，并移除所有的通知
	 */
	public static void cancelAll() {

		// The cancel loop and the notification clearing run on a new thread, so the caller returns
		// at once.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Activity act = UnityPlayer.currentActivity;
				AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(act, AlarmReceiver.class);

				// Extras are not part of PendingIntent matching, so an intent with only the
				// receiver component matches every alarm scheduled with the same code, whatever
				// its title and message.
				for (int requestCode = 0; requestCode <= NotificationService.maxRequestCode; requestCode++) {
					PendingIntent pIntent = PendingIntent.getBroadcast(act,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(pIntent);
				}

				NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
				// Also removes notifications already on screen, not just pending alarms.
				nm.cancelAll();

			}

		});

		thread.start();
	}

}
