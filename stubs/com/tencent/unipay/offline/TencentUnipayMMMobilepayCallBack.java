// Stand-in for the offline Unipay SDK's callbacks of the China Mobile MM pay entry.
package com.tencent.unipay.offline;

import java.util.HashMap;

public interface TencentUnipayMMMobilepayCallBack {
	void onInitFinish(String result);

	void onBillingFinish(int retCode, HashMap payInfo, String reason);
}
