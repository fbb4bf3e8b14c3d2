// Stand-in for the Unipay billing SDK's callback interface, with the Stub the game subclasses.
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBack {
	void UnipayCallBack(int resultCode, int payChannel, int payState, int provideState, int saveNum,
			String resultMsg, String saveInfo) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBack {
	}
}
