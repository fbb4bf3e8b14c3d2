package com.dorribex.config;

/**
 * The game's settings, in one place. The ids are placeholders that a game build replaces with the
 * ones its consoles issued. Each value is a public field that a game build, the example or a test may
 * set before the services first read it; the services read them through the methods.
 */
public class JDKProjectConfig {
	// ------------------------------GDT广告
	public static String gdtAndroidAppId = "1100000001";
	public static String gdtAndroidBannerAdId = "1000000000000000001";
	public static String gdtAndroidInterstitialAdId = "1000000000000000002";
	// ------------------------------QQ互联 与 米大师支付
	public static String openQQAppId = "1100000001";
	/** The game's order server, which answers the order POST with url_params. */
	public static String tencentUnipayMakeOrderUrl = "http://localhost:8080/tencent/mkorder";
	// ------------------------------微信
	public static String weixinAppId = "wx0000000000000001";
	// ------------------------------短信支付
	public static boolean useChinaMobileMM = false;
	public static String mmAppID = "300000000001";
	public static String mmAppKey = "0000000000000001";
	public static String displayName = "Polygon Switch";
	public static String companyName = "Elnotro";
	public static String offlineUnipayServiceTel = "4000000000";
	// ------------------------------调试
	public static boolean isDebugMode = false;

	public static String GdtAndroidAppId() {
		return gdtAndroidAppId;
	}

	public static String GdtAndroidBannerAdId() {
		return gdtAndroidBannerAdId;
	}

	public static String GdtAndroidInterstitialAdId() {
		return gdtAndroidInterstitialAdId;
	}

	public static String OpenQQAppId() {
		return openQQAppId;
	}

	public static String TencentUnipayMakeOrderUrl() {
		return tencentUnipayMakeOrderUrl;
	}

	public static String WeixinAppId() {
		return weixinAppId;
	}

	public static boolean UseChinaMobileMM() {
		return useChinaMobileMM;
	}

	public static String MMAppID() {
		return mmAppID;
	}

	public static String MMAppKey() {
		return mmAppKey;
	}

	public static String DisplayName() {
		return displayName;
	}

	public static String CompanyName() {
		return companyName;
	}

	public static String OfflineUnipayServiceTel() {
		return offlineUnipayServiceTel;
	}

	public static boolean IsDebugMode() {
		return isDebugMode;
	}
}
