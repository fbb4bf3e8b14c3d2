// Stand-in for the GDT ad SDK's banner request. The stand-in's fetch serves the same blank ad
// whatever the options, so the setters keep nothing.
package com.qq.e.ads;

public class AdRequest {
	public void setTestAd(boolean testAd) {
	}

	public void setRefresh(int seconds) {
	}

	public void setShowCloseBtn(boolean showCloseBtn) {
	}
}
