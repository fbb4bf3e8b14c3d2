/*
 * Tests NotificationService against Robolectric's alarm and notification shadows. Each scheduling
 * call must leave an alarm at the right time with the right repeat interval, and firing that alarm
 * by hand must post a notification with the given title and text. Further cases cover a time
 * pattern already past today, a malformed pattern, the reuse of request codes after 25, and
 * cancelAll clearing both pending alarms and shown notifications.
 */
package com.dorribex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.dorribex.PluginTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationServiceTest extends PluginTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600 * 1000;

	private ShadowAlarmManager alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	private List<Notification> shown() {
		return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/** Fires the alarm as Android does and checks that it adds a notification with title and text. */
	private void assertFiresNotification(ScheduledAlarm alarm, String title, String text) {
		// Counted beforehand so the check is for exactly one new notification, even when earlier
		// ones are still shown.
		int before = shown().size();
		alarms().fireAlarm(alarm);
		// The fired broadcast reaches AlarmReceiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, shown().size());
		// Found by title, because other notifications may already be shown.
		for (Notification notification : shown()) {
			if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
				assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
				return;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	private long nextTrigger() {
		return alarms().peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void timePatternSchedulesDailyAlarmThatShowsNotification() {
		long now = System.currentTimeMillis();
		NotificationService.addNotificationWithTimePattern("Energy", "Full again", "8:0:0", true);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// The next 8:00 is at most 24 hours away, whether it falls today or tomorrow.
		assertTrue(alarm.triggerAtTime >= now && alarm.triggerAtTime <= now + 24 * HOUR);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertFiresNotification(alarm, "Energy", "Full again");
	}

	@Test
	public void secondsFromNowSchedulesOnceAndShowsNotification() {
		long now = System.currentTimeMillis();
		NotificationService.addNotificationSinceNow("Daily", "Come back", 30, false);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// A 2 s tolerance covers the time between reading now and scheduling.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 30000) < 2000);
		assertEquals(0, alarm.interval);
		assertFiresNotification(alarm, "Daily", "Come back");
	}

	@Test
	public void epochTimeSchedulesAtThatTimeAndShowsNotification() {
		long at = System.currentTimeMillis() + 5 * HOUR;
		NotificationService.addNotification("Event", "Starts now", at, false);
		// Compared exactly, because an epoch time is scheduled as given.
		assertEquals(at, nextTrigger());
		assertFiresNotification(alarms().peekNextScheduledAlarm(), "Event", "Starts now");
	}

	@Test
	public void pastTimeMovesToTomorrowAndMalformedPatternMeansNow() {
		long now = System.currentTimeMillis();
		// Uses the pattern's own H:m:s form, so a time one hour back has already passed today and
		// moves to the same time tomorrow: now − 1 h + 24 h = now + 23 h, within 2 s once the
		// dropped milliseconds are counted.
		String anHourAgo = new SimpleDateFormat("H:m:s").format(new Date(now - HOUR));
		NotificationService.addNotificationWithTimePattern("Late", "Tomorrow", anHourAgo, false);
		assertTrue(Math.abs(nextTrigger() - now - 23 * HOUR) < 2000);
		// Removes the first alarm so the next peek sees the one scheduled below.
		alarms().getNextScheduledAlarm();
		// "8h" doesn't match the pattern, so the alarm is set for now.
		NotificationService.addNotificationWithTimePattern("Bad", "Now", "8h", false);
		assertTrue(Math.abs(nextTrigger() - now) < 2000);
	}

	@Test
	public void requestCodesWrapAfter25SoThe27thReplacesTheFirst() {
		// 27 calls with delays of 60–86 s; codes 0–25 are used in turn and the 27th takes code 0
		// again, which replaces N0's alarm and leaves requestCode at 1.
		for (int i = 0; i < 27; i++) {
			NotificationService.addNotificationSinceNow("N" + i, "m", 60 + i, false);
		}
		assertEquals(26, alarms().getScheduledAlarms().size());
		assertEquals(1, NotificationService.requestCode);
		// With N0 replaced, the earliest remaining alarm is N1 at 61 s.
		assertFiresNotification(alarms().peekNextScheduledAlarm(), "N1", "m");
	}

	@Test
	public void cancelAllCancelsAlarmsAndRemovesShownNotifications() throws InterruptedException {
		NotificationService.addNotificationSinceNow("One", "a", 10, false);
		// The flag true makes this alarm repeat; cancelAll must remove it as well.
		NotificationService.addNotificationSinceNow("Two", "b", 20, true);
		List<ScheduledAlarm> both = new ArrayList<ScheduledAlarm>(alarms().getScheduledAlarms());
		assertFiresNotification(both.get(0), "One", "a");
		assertFiresNotification(both.get(1), "Two", "b");
		assertEquals(2, shown().size());
		NotificationService.addNotificationSinceNow("Three", "c", 30, false);
		NotificationService.cancelAll();
		// Polls for up to 100 × 20 ms = 2 s for both lists to empty.
		for (int i = 0; i < 100 && !(alarms().getScheduledAlarms().isEmpty() && shown().isEmpty()); i++) {
			Thread.sleep(20);
		}
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(shown().isEmpty());
	}
}
