// Stand-in for the Unipay billing SDK: no billing service is reached, so every payment answers
// unpaid. While bound, SaveGoods reports RESULT_UNPAID through the callback on the main thread;
// unbound, it throws RemoteException as a lost service connection does.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class UnipayPlugAPI {
	/** The result code of a payment that was not made. */
	public static final int RESULT_UNPAID = 2;

	private IUnipayServiceCallBack callBack;
	private boolean bound;
	private String env;
	private String offerId;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
		bound = true;
	}

	public void unbindUnipayService() {
		bound = false;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setLogEnable(boolean logEnable) {
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId,
			String pf, String pfKey, String tokenUrl, byte[] resData, String remark) throws RemoteException {
		if (!bound) {
			throw new RemoteException("unipay service not bound");
		}
		final String msg = "unpaid: " + offerId + " " + tokenUrl + " (" + env + ", " + resData.length + " bytes)";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					callBack.UnipayCallBack(RESULT_UNPAID, 0, 0, 0, 0, msg, "");
				} catch (RemoteException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
