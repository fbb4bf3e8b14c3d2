package com.dorribex.service.base;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		Log.d("SDKQQAgentPref", "登录成功");
		// Response must be a JSONObject or the cast throws; userId and accessToken are always
		// passed as null.
		doComplete((JSONObject) response, null, null);
	}

	public void doComplete(JSONObject values,String userId, String accessToken) {
	}

	@Override
	public void onError(UiError e) {
		Log.d("SDKQQAgentPref", "onError: " + e.errorDetail);
	}

	@Override
	public void onCancel() {
		Log.d("SDKQQAgentPref", "onCancel: ");
	}
}
