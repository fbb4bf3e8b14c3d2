// Stand-in for the offline Unipay SDK's carrier lookup: reads the SIM's MCC-MNC from
// TelephonyManager and names its carrier as the SDK's codes do.
package com.tencent.unipay.offline.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TencentUnipayOperatorInfo {
	public static final int CHINA_MOBILE = 0;
	public static final int CHINA_TELECOM = 1;
	public static final int CHINA_UNICOM = 2;
	public static final int OTHER = -1;

	private final Context context;

	public TencentUnipayOperatorInfo(Context context) {
		this.context = context;
	}

	public int getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (String.valueOf(tm.getSimOperator())) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return CHINA_MOBILE;
		case "46003":
		case "46005":
		case "46011":
			return CHINA_TELECOM;
		case "46001":
		case "46006":
		case "46009":
			return CHINA_UNICOM;
		default:
			return OTHER;
		}
	}
}
