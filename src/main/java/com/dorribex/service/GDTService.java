/*
 * Connects Unity calls to an ad SDK's banner and interstitial ads and reports outcomes to a Unity
 * object named AdsController through UnitySendMessage. The static Unity_ methods all go through a
 * lazily built singleton. Its setup records the screen size and queues creation of the banner view
 * and the interstitial on the UI thread. View and SDK work is posted with runOnUiThread, while the
 * flags isLoaded, isBannerLoaded, isPreloadAds and isStopAds are shared between the calling thread
 * and those UI callbacks. initAdsLoadModel picks one of two interstitial modes: preload, where
 * loading and showing are separate, or load-and-show, where a received ad is shown at once.
 */
package com.dorribex.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorribex.config.JDKProjectConfig;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;
import com.unity3d.player.UnityPlayer;

public class GDTService {
	// ------------------------------实始化应用
	public static final String APP_ID = JDKProjectConfig.GdtAndroidAppId();
	public static final String BannerPosId = JDKProjectConfig.GdtAndroidBannerAdId();
	public static final String InterstitialPosId = JDKProjectConfig.GdtAndroidInterstitialAdId();
	// ------------------------------变量
	private Activity mainActivity;
	private AdView bannerAD;// 横幅广告view
	private InterstitialAd iad = null;// 插屏广告
	/**
	 * Set by closeAllAds. It is only checked when the interstitial is first created, so it blocks
	 * creation only if it is set before that UI task runs.
	 */
	private boolean isStopAds = false;
	private String bannerType = "banner";
	private String interstitialType = "interstitial";
	private int height;
	private int width;
	/**
	 * When true, ads are loaded ahead of time and showInterstitialAd only displays one that is
	 * ready. When false, a received ad is shown immediately.
	 */
	private boolean isPreloadAds = false;// 是否自动加载插屏广告
	private LinearLayout bannerContainer;
	/**
	 * Means an interstitial is loaded and ready. It is cleared when a load starts and when a load
	 * fails.
	 */
	private boolean isLoaded = false;
	/**
	 * Built on the UI thread in initBanner and reused for every banner fetch.
	 */
	private AdRequest adr;
	private boolean isBannerLoaded = false;
	// ------------------------------单态模式
	private static GDTService _shareInstance;

	/**
	 * The instance binds to the activity that is current at the first call and keeps that activity
	 * afterwards.
	 */
	public static GDTService ShareInstance() {
		if (GDTService._shareInstance == null) {
			GDTService._shareInstance = new GDTService();
			GDTService._shareInstance.mainActivity = UnityPlayer.currentActivity;
			GDTService._shareInstance.initService();
		}
		return GDTService._shareInstance;
	}

	// ------------------------------初始化
	private void initService() {
		WindowManager wm = (WindowManager) this.mainActivity.getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels. The banner placement math in showBanner and showBanner1 uses it.
		this.height = wm.getDefaultDisplay().getHeight();
		this.width = wm.getDefaultDisplay().getWidth();
		// 初始化banner广告
		initBanner();
		// 初始化插屏广告
		initInterstitialAd();
	}

	private void initBanner() {
		// Creation runs on the UI thread, so bannerAD and adr stay null until this task has run.
		this.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bannerContainer = new LinearLayout(mainActivity);
				bannerContainer.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// The container spans the full width over the existing content. The banner inside
				// it stays GONE until a show method makes it visible.
				mainActivity.addContentView(bannerContainer, lpLayoutParams);

				bannerAD = new AdView(mainActivity, AdSize.BANNER, APP_ID,
						BannerPosId);
				adr = new AdRequest();
				if (JDKProjectConfig.IsDebugMode()) {
					adr.setTestAd(true);
				} else {
					adr.setTestAd(false);
				}
				adr.setRefresh(31);
				adr.setShowCloseBtn(false);
				LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				bannerContainer.addView(bannerAD, bannerLayoutParams);

				bannerAD.setVisibility(View.GONE);
				bannerAD.setAdListener(new AdListener() {
					@Override
					public void onBannerClosed() {
					}

					@Override
					public void onAdReceiv() {
						// Lets the show methods skip fetching again once a banner has arrived.
						isBannerLoaded = true;
						adsLoadSuccessMessage(bannerType);
						Log.i("ad recv cb:", "revc banner");
					}

					@Override
					public void onAdExposure() {

					}

					@Override
					public void onAdClicked() {

					}

					@Override
					public void onNoAd() {
						Log.i("no ad cb:", "no banner");
					}
				});
			}
		});
	}

	private void initInterstitialAd() {
		// The interstitial and its listener are built only once.
		if (this.iad == null) {
			this.mainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isStopAds) {
						iad = new InterstitialAd(mainActivity, APP_ID,
								InterstitialPosId);
						iad.setAdListener(new InterstitialAdListener() {

							@Override
							public void onBack() {
								// In preload mode, closing one interstitial immediately requests
								// the next.
								if (isPreloadAds) {
									preLoadAds();
								}
								adsCloseMessage(interstitialType);
							}

							@Override
							public void onFail() {
								isLoaded = false;
								adsLoadFailMessage(interstitialType);
							}

							@Override
							public void onAdReceive() {
								Log.i("admsg:", "receive ad pic");
								adsLoadSuccessMessage(interstitialType);
								isLoaded = true;
								// In load-and-show mode, the ad that just arrived is displayed
								// right away.
								if (!isPreloadAds) {
									iad.show();
								}
							}

							@Override
							public void onClicked() {
								Log.i("admsg:", "InterstitialAd onClicked");

							}

							@Override
							public void onExposure() {
								Log.i("admsg:", "InterstitialAd onExposure");
							}
						});
					}
				}
			});
		}
	}

	// ------------------------------功能
	public void initAdsLoadModel(boolean isAutoPreloadAds) {
		isPreloadAds = isAutoPreloadAds;
		// Turning preload on starts the first load immediately.
		if (isPreloadAds) {
			preLoadAds();
		}
	}

	public void showBanner() {

		this.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				System.out.println("====height:" + height);
				float density = mainActivity.getResources().getDisplayMetrics().density;
				System.out.println("====density:" + density);
				// The banner height is width scaled by 76/480, and the bottom gap is height scaled
				// by 80/768. On a 1080x1920 screen that gives adsHeight 171 and yOffset 200, so
				// the top margin is 1920-200-171=1549.
				int adsHeight = (int) (76 * width / 480.0f);
				int yOffset = (int) (80 * (height / 768.0f));
				System.out.println("====yOffset:" + (height - yOffset - adsHeight));
				lpLayoutParams.setMargins(0, height - yOffset - adsHeight, 0, 0);
				bannerAD.setLayoutParams(lpLayoutParams);
				bannerAD.setVisibility(View.VISIBLE);
				// Fetches only when no banner has been received yet. Otherwise the existing banner
				// is just made visible.
				if (isBannerLoaded) {

				} else {
					bannerAD.fetchAd(adr);
				}
			}
		});
		// Sent from the calling thread as soon as the UI task is queued, before any fetch
		// finishes.
		adsLoadSuccessMessage(bannerType);
	}

	/**
	 * Computes the same position as showBanner but routes through showBannerWithPosition, so no
	 * success message is sent.
	 */
	public void showBanner1() {
		int adsHeight = (int) (76 * width / 480.0f);
		int yOffset = (int) (80 * (height / 768.0f));
		showBannerWithPosition(0, height - yOffset - adsHeight);
	}

	public void showBannerWithPosition(final int x, final int y) {
		this.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// x and y become the left and top margins, in pixels.
				lpLayoutParams.setMargins(x, y, 0, 0);
				bannerAD.setLayoutParams(lpLayoutParams);
				bannerAD.setVisibility(View.VISIBLE);
				if (isBannerLoaded) {

				} else {
					bannerAD.fetchAd(adr);
				}
			}
		});
	}

	public void closeBanner() {
		this.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bannerAD.setVisibility(View.GONE);
			}
		});
		// Sent immediately from the calling thread, not after the banner is actually hidden.
		adsCloseMessage(bannerType);
	}

	public boolean showInterstitialAd() {
		// Returns false only in preload mode when no ad is ready. In load-and-show mode it returns
		// true even though the ad appears only after loading.
		boolean adsOK = true;
		if (isPreloadAds && isLoaded) {
			Log.d("GDTService", "showed");
			this.mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					iad.show();
				}
			});
		} else {
			if (isPreloadAds) {
				Log.d("GDTService", "not preload success");
				preLoadAds();
				adsOK = false;
			} else {
				Log.d("GDTService", "start load and show");
				preLoadAds();
			}
		}
		return adsOK;
	}

	private void preLoadAds() {
		// Cleared before the request, so a show call made during loading is not treated as ready.
		isLoaded = false;
		this.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// iad stays null when closeAllAds came before the interstitial setup ran.
				if (iad != null) {
					iad.loadAd();
				}
			}
		});
	}

	public void closeAllAds() {
		closeBanner();
		// Only hides the banner. The flag matters only if the interstitial has not been created
		// yet.
		isStopAds = true;
	}

	// ------------------------------通信
	private void adsLoadFailMessage(String adsType) {
		UnityPlayer.UnitySendMessage("AdsController", "AdsLoadFailMessage",
				adsType);
	}

	private void adsLoadSuccessMessage(String adsType) {
		UnityPlayer.UnitySendMessage("AdsController", "AdsLoadSuccessMessage",
				adsType);
	}

	private void adsCloseMessage(String adsType) {
		UnityPlayer.UnitySendMessage("AdsController", "AdsCloseMessage",
				adsType);
	}

	// ------------------------------工具方法
	public static int dip2px(Context context, float dpValue) {
		System.out.println("=======density:"
				+ context.getResources().getDisplayMetrics().density);
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest integer. For example, 50dp at density
		// 2.75 gives 137.5+0.5, truncated to 138.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding. For example, 138px at density 2.75 gives about
		// 50.2+0.5, truncated to 50.
		return (int) (pxValue / scale + 0.5f);
	}

	// ------------------------------Unity与android通信接口
	/**
	 * 初始化广告加载模式
	 *
	 * @param isAutoPreLoadAds
	 *            是否预加载广告，默认手动加载
	 */
	public static void Unity_initAds(boolean isAutoPreLoadAds) {
		GDTService.ShareInstance().initAdsLoadModel(isAutoPreLoadAds);
	}

	/**
	 * 显示banner广告条
	 */
	public static void Unity_showBanner() {
		GDTService.ShareInstance().showBanner();
	}

	/**
	 * 显示banner广告条
	 */
	public static void Unity_showBannerWithPosition(String x, String y) {
		// Unity passes the coordinates as strings. Integer.parseInt throws NumberFormatException
		// for anything that is not an integer.
		GDTService.ShareInstance().showBannerWithPosition(Integer.parseInt(x),
				Integer.parseInt(y));
	}

	/**
	 * 关闭banner广告条
	 */
	public static void Unity_closeBanner() {
		GDTService.ShareInstance().closeBanner();
	}

	/**
	 * 显示插屏广告
	 */
	public static boolean Unity_showInterstitialAd() {
		return GDTService.ShareInstance().showInterstitialAd();
	}

	/**
	 * 关闭所有广告
	 */
	public static void Unity_closeAllAds() {
		GDTService.ShareInstance().closeAllAds();
	}
}
