// Stand-in for the QQ connect SDK's entry point: no QQ app or sign-in service is reached. login()
// signs in at once with a new openid and tokens and answers on the main thread; the session the SDK
// would keep is kept here, in the QQToken that getQQToken() hands to QzoneShare.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The lifetime of a new sign-in, in seconds. */
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String appId;
	private final QQToken token = new QQToken();

	protected Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject values = new JSONObject();
		try {
			values.put("openid", hex());
			values.put("access_token", hex());
			values.put("pay_token", hex());
			values.put("pf", "qq-android-" + appId);
			values.put("pfkey", hex());
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		token.openId = values.optString("openid");
		setAccessToken(values.optString("access_token"), String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
		return 0;
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
		token.expiresAt = 0;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	/** expiresIn is the token's remaining lifetime in seconds, as text. */
	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getOpenId() {
		return token.openId;
	}

	public String getAccessToken() {
		return token.accessToken;
	}

	/** The absolute expiry of the session, in ms. */
	public long getExpiresIn() {
		return token.expiresAt;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}
}
