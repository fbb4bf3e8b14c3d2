/*
 * Base for the plug-in's Robolectric tests. Before each test it resets the static state the
 * services keep, so no test sees a singleton, request code, MM flag or Unity message left by
 * another. It then builds a new activity and publishes it as UnityPlayer.currentActivity.
 * Subclasses call restart() to imitate a second game start within one test, cache() to seed a
 * stored QQ login, and awaitMessage() to pump the looper until an expected message arrives.
 */
package com.dorribex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dorribex.config.JDKProjectConfig;
import com.dorribex.notification.NotificationService;
import com.dorribex.service.GDTService;
import com.dorribex.service.TencentOfflineUnipayService;
import com.dorribex.service.TencentService;
import com.dorribex.service.TencentUnipayService;
import com.dorribex.service.WeixinService;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as Unity does before each test: a new activity, and no service started yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
	protected Activity activity;

	@Before
	public void startGame() throws Exception {
		// Singletons are dropped before the new activity is published, so the next service call
		// binds to this activity and not to one from an earlier test.
		restart();
		NotificationService.requestCode = 0;
		JDKProjectConfig.useChinaMobileMM = false;
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	/** Drops the services' singletons, as a new start of the game does. */
	protected static void restart() throws Exception {
		for (Class<?> service : new Class<?>[] { GDTService.class, TencentService.class, TencentUnipayService.class,
				TencentOfflineUnipayService.class, WeixinService.class }) {
			// Each listed class must declare a static field named _shareInstance, or this throws
			// NoSuchFieldException; setAccessible is needed because the field may be private.
			Field instance = service.getDeclaredField("_shareInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// mTencent is static state of its own, outside the _shareInstance loop.
		TencentService.mTencent = null;
	}

	/** A login cached by an earlier start, as TencentService writes it. */
	protected SharedPreferences.Editor cache(int version, long expiresIn, long updatedAgo) {
		// Expiry is now plus expiresIn and the update time is now minus updatedAgo; the editor
		// comes back uncommitted, so the caller must commit it.
		return activity.getSharedPreferences(TencentService.CACHE_SP_NAME, Context.MODE_PRIVATE).edit()
				.putInt(TencentService.CACHE_QQ_VERSION_KEY, version)
				.putLong(TencentService.CACHE_QQ_EXPIRETIME_KEY, System.currentTimeMillis() + expiresIn)
				.putLong(TencentService.CACHE_QQ_UPDATE_TIME_KEY, System.currentTimeMillis() - updatedAgo)
				.putString(TencentService.CACHE_QQ_TOKEN_KEY, "TOKEN").putString(TencentService.CACHE_QQ_OPENID_KEY, "CACHED")
				.putString(TencentService.CACHE_QQ_PAY_TOKEN_KEY, "PAY").putString(TencentService.CACHE_QQ_PF_KEY, "pf")
				.putString(TencentService.CACHE_QQ_PFKEY_KEY, "pfkey");
	}

	/** Lets the main looper run until Unity has received a message that starts with prefix. */
	protected static String awaitMessage(String prefix) throws InterruptedException {
		// Polls for up to 20 s in 20 ms rounds and takes a copy of the list each round, because
		// messages can be appended from other threads while it is scanned.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String message : new ArrayList<String>(UnityPlayer.messages)) {
				if (message.startsWith(prefix)) {
					return message;
				}
			}
		}
		throw new AssertionError("no " + prefix + " in " + UnityPlayer.messages);
	}
}
