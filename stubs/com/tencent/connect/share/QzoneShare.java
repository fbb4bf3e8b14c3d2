// Stand-in for the QQ connect SDK's Qzone share: no Qzone is reached. A share made with a valid
// session answers onComplete on the main thread, one without answers onError.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QzoneShare {
	private final QQToken token;

	public QzoneShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQzone(Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new UiError(-1, "not logged in", "share needs a valid QQ session"));
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("title", params.getString("title"));
					response.put("targetUrl", params.getString("targetUrl"));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}
