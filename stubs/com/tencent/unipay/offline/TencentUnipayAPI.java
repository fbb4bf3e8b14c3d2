// Stand-in for the offline Unipay SDK: no SMS is sent and no carrier billing is reached, so every
// pay entry answers unpaid, on the main thread, through the callback set for that entry. It keeps
// the env and the game base, which its answer names; the carrier params are taken and not kept.
package com.tencent.unipay.offline;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TencentUnipayAPI {
	/** The detail of a payment that was not made. */
	public static final String UNPAID = "unpaid: no carrier billing here";

	private final Handler main = new Handler(Looper.getMainLooper());
	private int env = -1;
	/** The carrier's game base the last pay entry was set up for. */
	private int gameBase;
	private TencentUnipayCallBack callBack;
	private TencentUnipayHEMobilepayCallBack heCallBack;
	private TencentUnipayMMMobilepayCallBack mmCallBack;

	public TencentUnipayAPI(Activity activity) {
	}

	public void init(int env) {
		this.env = env;
	}

	private String unpaid() {
		return UNPAID + " (game base " + gameBase + ", env " + env + ")";
	}

	public void setMobileGameBase(int gameBase) {
		this.gameBase = gameBase;
	}

	public void setUnicomGameBase(int gameBase) {
		this.gameBase = gameBase;
	}

	public void setTelecomGameBase(int gameBase) {
		this.gameBase = gameBase;
	}

	public void setTencentUnipayMobileMMParams(String appId, String appKey) {
	}

	public void setTencentUnipayMobileHEParams(String gameName, String company, String serviceTel) {
	}

	public void setCallBack(TencentUnipayCallBack callBack) {
		this.callBack = callBack;
	}

	public void setCallBack(TencentUnipayHEMobilepayCallBack callBack) {
		this.heCallBack = callBack;
	}

	public void setCallBack(TencentUnipayMMMobilepayCallBack callBack) {
		this.mmCallBack = callBack;
	}

	public void smsMobileMMPayEntry(String billingIndex, String from, String offerId, String channelId, String gameId,
			String gameName, String goodsId, String goodsName, int pointId, String money) {
		final TencentUnipayMMMobilepayCallBack mm = mmCallBack;
		main.post(new Runnable() {
			@Override
			public void run() {
				mm.onBillingFinish(-1, null, unpaid());
			}
		});
	}

	public void smsMobileHEPayEntry(int type, boolean isRepeated, boolean useSms, final String billingIndex,
			String cpParam, String offerId, String channelId, String gameId, String gameName, String goodsId,
			String goodsName, String money) {
		final TencentUnipayHEMobilepayCallBack he = heCallBack;
		main.post(new Runnable() {
			@Override
			public void run() {
				he.onResult(2, billingIndex, unpaid());
			}
		});
	}

	public void smsPayEntry(String offerId, String channelId, String gameId, String gameName, String goodsId,
			String goodsName, int pointId, String money) {
		final TencentUnipayCallBack cb = callBack;
		main.post(new Runnable() {
			@Override
			public void run() {
				cb.OnResult(-1, unpaid());
			}
		});
	}
}
