/*
 * Drives the plug-in's Unity entry points in sequence under Robolectric, as a game's scripts
 * would, and prints each result instead of asserting it. One method walks through the features in
 * order: notifications, whose alarms are fired by hand; GDT ads; QQ login and a Qzone share;
 * WeChat shares, read back from the intent they start; an online payment against a local order
 * server; and an SMS payment. State is shared through the static UnityPlayer.currentActivity and
 * JDKProjectConfig fields, which are set before any service is first called. run() pumps the main
 * looper between steps so that posted callbacks land before the next print.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorribex.config.JDKProjectConfig;
import com.dorribex.notification.NotificationService;
import com.dorribex.service.GDTService;
import com.dorribex.service.TencentOfflineUnipayService;
import com.dorribex.service.TencentService;
import com.dorribex.service.TencentUnipayService;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import orderserver.OrderServer;

/**
 * Plays Unity's part, and no more: starts the game's activity, calls the plug-in's entry points as a
 * game script would, lets the main looper run, and prints what comes back. Every message to a
 * GameObject is printed by the Unity stand-in as "UnitySendMessage: gameObject method message".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UnityExample {

	/**
	 * Starts each section of the printed output with a blank line and an "==" header, so the
	 * output of one step can be told from the next.
	 */
	private static void step(String what) {
		System.out.println("\n== " + what);
	}

	/** Lets the main looper run for a while, as a running game does. */
	private static void run() throws InterruptedException {
		// Each of the 25 rounds drains the main looper and then sleeps 20 ms, about half a second
		// in all, so work finishing on other threads can post back and be drained in a later
		// round.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void game() throws Exception {
		// The activity is built and published before any service is touched, because singletons
		// take UnityPlayer.currentActivity on their first call, as WeixinService.ShareInstance
		// does.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The order server starts first so its URL can replace the configured make-order URL
		// before the online payment reads it; it is stopped on the last line.
		OrderServer orders = OrderServer.start();
		JDKProjectConfig.tencentUnipayMakeOrderUrl = orders.url();
		// Fixes the SIM operator that the telephony shadow reports, which the SMS payment step at
		// the end relies on.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");

		step("notifications at a time of day, in 30 s, at an epoch time");
		// The flag true on this call gives a daily repeat, as NotificationServiceTest asserts; the
		// next two calls schedule once, 30 s from now and 3600000 ms (one hour) ahead.
		NotificationService.addNotificationWithTimePattern("Energy", "Full again", "8:0:0", true);
		NotificationService.addNotificationSinceNow("Daily", "Come back", 30, false);
		NotificationService.addNotification("Event", "Starts now", System.currentTimeMillis() + 3600000, false);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// Copied to an array so the loop doesn't walk the shadow's live list while fireAlarm runs;
		// each alarm fires at once instead of at its trigger time.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms().toArray(new ShadowAlarmManager.ScheduledAlarm[0])) {
			// A positive interval marks a repeating alarm.
			System.out.println("alarm at " + new java.util.Date(alarm.triggerAtTime) + (alarm.interval > 0 ? ", daily" : "") + "; fired");
			alarms.fireAlarm(alarm);
		}
		// Lets the fired broadcasts reach AlarmReceiver, which posts the notifications printed
		// below.
		run();
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		step("cancel all");
		NotificationService.cancelAll();
		// A fixed wait before counting, because cancelAll's effect is checked after a delay;
		// NotificationServiceTest polls for the same result for up to two seconds.
		Thread.sleep(500);
		System.out.println("alarms left: " + alarms.getScheduledAlarms().size() + ", notifications left: " + shadowOf(nm).size());

		step("ads preloaded, then the interstitial shown and closed");
		// With true the interstitial is preloaded, so the show call below, made after run(),
		// prints true; GDTServiceTest shows it returning false before the ad has arrived.
		GDTService.Unity_initAds(true);
		run();
		System.out.println("Unity_showInterstitialAd: " + GDTService.Unity_showInterstitialAd());
		// The interstitial appears as a Dialog; dismissing it is what closes the ad.
		ShadowDialog.getLatestDialog().dismiss();
		run();
		step("banner at the bottom");
		GDTService.Unity_showBanner();
		GDTService.ShareInstance().showBanner1();
		run();
		step("banner at 0,300");
		// Both coordinates are strings parsed as numbers and become the banner's left and top
		// margins, 0 and 300; a non-numeric value throws NumberFormatException.
		GDTService.Unity_showBannerWithPosition("0", "300");
		step("banner hidden, all ads stopped");
		GDTService.Unity_closeBanner();
		GDTService.Unity_closeAllAds();
		run();
		step("dp and px");
		// The @Config qualifier gives xxhdpi, density 3, so 50 dp is 150 px and 100 px is 33.3 dp,
		// rounded to 33.
		System.out.println("dip2px(50) = " + GDTService.dip2px(activity, 50) + ", px2dip(100) = " + GDTService.px2dip(activity, 100));

		step("QQ login");
		// Prints false before the login below and true after it.
		System.out.println("Unity_isQQLogined: " + TencentService.Unity_isQQLogined());
		TencentService.Unity_QQLogin();
		run();
		System.out.println("Unity_isQQLogined: " + TencentService.Unity_isQQLogined());
		step("share to Qzone");
		TencentService.Unity_shareToQzone("http://game.example/shot.png", "Title", "Summary", "http://game.example/");
		run();

		// The asset is copied to a plain file because the WeChat calls take file paths, and the
		// thumbnail is read with BitmapFactory.decodeFile.
		File png = new File(activity.getFilesDir(), "tencent_pay.png");
		try (InputStream in = activity.getAssets().open("tencent_pay.png")) {
			Files.copy(in, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		step("WeChat image share to a friend");
		TencentService.Unity_sendImageToWeiXin(png.getPath(), png.getPath(), "friend");
		printWeChatRequest(activity, "_wximageobject_imagePath");
		step("WeChat web page share to the timeline");
		TencentService.Unity_sendMessageToWeiXin("Level 3", png.getPath(), "I beat it", "3", "http://game.example/", "timeline");
		printWeChatRequest(activity, "_wxobject_title", "_wxobject_description", "_wxwebpageobject_webpageUrl");

		step("online payment (billing answers unpaid)");
		// The billing service is bound before paying and unbound afterwards; the order server
		// keeps the last order it received for the print.
		TencentUnipayService.ShareInstance().bindService();
		TencentUnipayService.Unity_tencenterPay("Gold", "3", "6", "60", "qq", "u-1", "1.0");
		run();
		System.out.println("order server received: " + orders.lastOrder);
		TencentUnipayService.ShareInstance().unbindService();

		step("SMS payment on a China Mobile SIM");
		// Prints "mobile" for the SIM operator set at the start.
		System.out.println("Unity_tencenterOfflinePayCompany: " + TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		TencentOfflineUnipayService.Unity_tencenterOfflinePay("offer", "001", "ch", "g1", "Game", "gold", "Gold", "6", "1");
		run();
		orders.stop();
	}

	/**
	 * Pops the next intent the activity started, which a WeChat share launches, and prints its
	 * component, its scene (0 for a friend, 1 for the timeline, -1 if absent) and each requested
	 * string extra.
	 */
	private static void printWeChatRequest(Activity activity, String... keys) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		String line = "to WeChat: " + request.getComponent().flattenToShortString() + ", scene "
				+ request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
		for (String key : keys) {
			line += ", " + key + " " + request.getStringExtra(key);
		}
		System.out.println(line);
	}
}
