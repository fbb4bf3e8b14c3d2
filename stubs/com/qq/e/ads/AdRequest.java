// Stand-in for the GDT ad SDK's banner request: keeps the options a fetch is made with.
package com.qq.e.ads;

public class AdRequest {
	boolean testAd;
	int refresh;
	boolean showCloseBtn;

	public void setTestAd(boolean testAd) {
		this.testAd = testAd;
	}

	public void setRefresh(int seconds) {
		this.refresh = seconds;
	}

	public void setShowCloseBtn(boolean showCloseBtn) {
		this.showCloseBtn = showCloseBtn;
	}
}
