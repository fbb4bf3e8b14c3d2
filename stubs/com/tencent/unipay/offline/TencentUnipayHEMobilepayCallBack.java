// Stand-in for the offline Unipay SDK's result callback of the China Mobile HE pay entry.
package com.tencent.unipay.offline;

public interface TencentUnipayHEMobilepayCallBack {
	void onResult(int resultCode, String billingIndex, Object object);
}
