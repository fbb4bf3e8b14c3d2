// Stand-in for the GDT ad SDK's interstitial: no ad service is reached. A load delivers a blank ad
// through the listener on the main thread; show() puts a plain placeholder dialog over the activity
// and reports the exposure; closing the dialog reports onBack.
package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {
	private final Activity activity;
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdReceive();
			}
		});
	}

	public void show() {
		Dialog dialog = new Dialog(activity);
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(Color.rgb(0xE0, 0x80, 0x20));
		placeholder.setMinimumHeight(400);
		placeholder.setMinimumWidth(300);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onBack();
			}
		});
		dialog.show();
		listener.onExposure();
	}
}
