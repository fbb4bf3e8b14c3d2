// Stand-in for the offline Unipay SDK's result callback of the Unicom and Telecom pay entry.
package com.tencent.unipay.offline;

public interface TencentUnipayCallBack {
	void OnResult(int resultCode, String resultMsg);
}
