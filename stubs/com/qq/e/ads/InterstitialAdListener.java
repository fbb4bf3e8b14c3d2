// Stand-in for the GDT ad SDK's interstitial listener.
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onBack();

	void onFail();

	void onAdReceive();

	void onClicked();

	void onExposure();
}
