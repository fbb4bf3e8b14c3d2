// Stand-in for the GDT ad SDK's banner view: no ad service is reached. A fetch delivers a blank ad
// through the listener on the main thread, and the view shows a plain solid placeholder.
package com.qq.e.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
		setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdReceiv();
			}
		});
	}
}
