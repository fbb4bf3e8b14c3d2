/*
 * Tests QQ login, the session it caches in SharedPreferences, the Qzone share, and the WeChat
 * shares. Login is started from a separate thread as Unity would start it, and its result is read
 * from the LoginSuccess message, whose JSON carries the openid. Cached sessions are seeded with
 * cache(), and the service is restarted to test restoring, expiry and version rules. WeChat shares
 * are checked through the intent the activity starts toward the WeChat package.
 */
package com.dorribex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.dorribex.PluginTest;
import com.dorribex.config.JDKProjectConfig;
import com.dorribex.service.base.BaseUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;

public class TencentServiceTest extends PluginTest {
	private static final long HOUR = 3600 * 1000;

	private String login() throws Exception {
		// Cleared so the wait below matches this login and not one from earlier in the test.
		UnityPlayer.messages.clear();
		Thread unity = new Thread(TencentService::Unity_QQLogin);
		unity.start();
		String message = awaitMessage("ExternalQQService LoginSuccess ");
		// Joined only after the message has arrived, because awaitMessage is what pumps the main
		// looper the login needs.
		unity.join();
		// The JSON follows the prefix; its openid identifies the session, so two logins can be
		// compared.
		return new JSONObject(message.substring("ExternalQQService LoginSuccess ".length())).getString("openid");
	}

	@Test
	public void loginSendsItsJsonAndCachesIt() throws Exception {
		assertFalse(TencentService.Unity_isQQLogined());
		String openId = login();
		assertTrue(TencentService.Unity_isQQLogined());
		// "QQCache" is the store that TencentService.CACHE_SP_NAME names for the cache() helper.
		SharedPreferences sp = activity.getSharedPreferences("QQCache", Context.MODE_PRIVATE);
		assertEquals(openId, sp.getString(TencentService.CACHE_QQ_OPENID_KEY, null));
		assertTrue(sp.getLong(TencentService.CACHE_QQ_EXPIRETIME_KEY, 0) > System.currentTimeMillis() + HOUR);
	}

	@Test
	public void loginLackingAPayFieldIsCancelledAndLeavesNoSession() throws Exception {
		TencentService.ShareInstance();
		// Replaced after ShareInstance() so the singleton doesn't overwrite it; the wrapper
		// removes "pf" from the login response before passing it on, and the service then reports
		// Cancel and keeps no session.
		TencentService.mTencent = new Tencent(JDKProjectConfig.OpenQQAppId()) {
			@Override
			public int login(Activity activity, String scope, IUiListener listener) {
				return super.login(activity, scope, new IUiListener() {
					public void onComplete(Object response) {
						((JSONObject) response).remove("pf");
						listener.onComplete(response);
					}

					public void onError(UiError e) {
						listener.onError(e);
					}

					public void onCancel() {
						listener.onCancel();
					}
				});
			}
		};
		TencentService.Unity_QQLogin();
		awaitMessage("ExternalQQService LoginFail login Cancel");
		assertFalse(TencentService.Unity_isQQLogined());
	}

	@Test
	public void laterStartRestoresCachedLoginWithoutSigningInAgain() throws Exception {
		String openId = login();
		restart();
		assertTrue(TencentService.Unity_isQQLogined());
		// After the restart the cached session answers the login, so the openid is the same.
		assertEquals(openId, login());
	}

	@Test
	public void cacheExpiringWithinTheHourOrOfAnotherVersionCountsAsExpired() throws Exception {
		// A session expiring in 59 minutes counts as expired and one expiring in 61 counts as
		// valid; a different cache version counts as expired whatever its expiry, so the login
		// gets a new openid, not "CACHED".
		cache(TencentService.CACHE_QQ_VERSION, 59 * 60 * 1000, 0).commit();
		assertFalse(TencentService.Unity_isQQLogined());
		restart();
		cache(TencentService.CACHE_QQ_VERSION, 61 * 60 * 1000, 0).commit();
		assertTrue(TencentService.Unity_isQQLogined());
		restart();
		cache(TencentService.CACHE_QQ_VERSION - 1, 100 * HOUR, 0).commit();
		assertFalse(TencentService.Unity_isQQLogined());
		assertNotEquals("CACHED", login());
	}

	@Test
	public void payTokenExpiresAfter47Hours50Minutes() throws Exception {
		final String[] openId = new String[1];
		BaseUiListener listener = new BaseUiListener() {
			@Override
			public void doComplete(JSONObject values, String userId, String accessToken) {
				openId[0] = userId;
			}
		};
		// A pay token last updated 47 h 49 min ago is still used, so the cached openid comes back;
		// at 47 h 51 min a fresh login runs instead.
		cache(TencentService.CACHE_QQ_VERSION, 100 * HOUR, 47 * HOUR + 49 * 60 * 1000).commit();
		TencentService.ShareInstance().login(listener, true);
		assertEquals("CACHED", openId[0]);
		restart();
		cache(TencentService.CACHE_QQ_VERSION, 100 * HOUR, 47 * HOUR + 51 * 60 * 1000).commit();
		TencentService.ShareInstance().login(listener, true);
		// The fresh login completes only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("CACHED", openId[0]);
	}

	@Test
	public void shareToQzoneAnswersFromTheSession() throws Exception {
		// Fails with no session; the same share succeeds after login().
		TencentService.Unity_shareToQzone("/sdcard/shot.png", "Title", "Summary", "http://game.example/");
		awaitMessage("ExternalQQService ShareToZoneFail");
		login();
		TencentService.Unity_shareToQzone("/sdcard/shot.png", "Title", "Summary", "http://game.example/");
		awaitMessage("ExternalQQService ShareToZoneSuccess");
	}

	private String picture() throws Exception {
		File file = new File(activity.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 600×400 PNG, larger than the 150×150 thumbnail WeixinService scales it down
			// to.
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private Bundle weChatRequest() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Every WeChat share starts an activity in the com.tencent.mm package.
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		return new Bundle(intent.getExtras());
	}

	@Test
	public void imageGoesToWeChatFriendOrTimeline() throws Exception {
		String png = picture();
		TencentService.Unity_sendImageToWeiXin(png, png, "friend");
		Bundle request = weChatRequest();
		assertEquals(png, request.getString("_wximageobject_imagePath"));
		assertEquals(0, request.getInt("_wxapi_sendmessagetowx_req_scene"));
		// Scene 0 is a chat with a friend; the scaled thumbnail has to stay under 65536 bytes,
		// WeChat's 64 KB limit.
		assertTrue(request.getByteArray("_wxobject_thumbdata").length < 65536);
		TencentService.Unity_sendImageToWeiXin(png, png, "timeline");
		// Scene 1 is the timeline.
		assertEquals(1, weChatRequest().getInt("_wxapi_sendmessagetowx_req_scene"));
	}

	@Test
	public void webPageGoesToWeChat() throws Exception {
		TencentService.Unity_sendMessageToWeiXin("Level 3", picture(), "I beat it", "3", "http://game.example/", "friend");
		Bundle request = weChatRequest();
		assertEquals("Level 3", request.getString("_wxobject_title"));
		assertEquals("I beat it", request.getString("_wxobject_description"));
		assertEquals("http://game.example/", request.getString("_wxwebpageobject_webpageUrl"));
		assertEquals(0, request.getInt("_wxapi_sendmessagetowx_req_scene"));
	}
}
