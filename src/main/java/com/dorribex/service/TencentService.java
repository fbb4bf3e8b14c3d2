/*
 * Wraps a QQ login SDK for Unity. It creates the SDK client, restores a cached login from
 * SharedPreferences, runs an interactive login when needed and shares to Qzone. ShareInstance
 * posts initService to the UI thread and waits. initService rebuilds loginInfo from the cache only
 * when the stored expiry is more than an hour away and the SDK accepts the session. login either
 * returns that cached loginInfo at once or starts an SDK login whose listener writes the new
 * tokens back under the same preference keys. Results reach Unity as messages to
 * ExternalQQService, and two static entries hand WeChat shares to WeixinService.
 */
package com.dorribex.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.config.JDKProjectConfig;
import com.dorribex.service.base.BaseUiListener;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentService {

	public static final String CACHE_SP_NAME = "QQCache";

	/**
	 * Cached entries are used only when this key holds CACHE_QQ_VERSION; login writes 2 here, and
	 * getExpireTime treats any other stored value as an expiry of 0.
	 */
	public static final String CACHE_QQ_VERSION_KEY = "QQ_cache_version";
	public static final int CACHE_QQ_VERSION = 2;
	public static final String CACHE_QQ_EXPIRETIME_KEY = "QQ_expire_in";
	public static final String CACHE_QQ_TOKEN_KEY = "QQ_token";
	public static final String CACHE_QQ_OPENID_KEY = "QQ_openid";
	public static final String CACHE_QQ_PAY_TOKEN_KEY = "QQ_pay_token";
	public static final String CACHE_QQ_PF_KEY = "QQ_pf";
	public static final String CACHE_QQ_PFKEY_KEY = "QQ_pfkey";
	public static final String CACHE_QQ_UPDATE_TIME_KEY = "QQ_update_time";

	/**
	 * Static SDK client set by initService; null means creation failed or init has not run, and
	 * login, isLogined and the Qzone setup branch on it.
	 */
	public static Tencent mTencent = null;

	private int mExtraFlag = 0x00;
	private QzoneShare mQzoneShare;
	/**
	 * Non-null only after a cached session passes isSessionValid or a login returns pf, pfkey and
	 * pay_token; login and isLogined use it as the logged-in flag.
	 */
	private JSONObject loginInfo = null;
	private static TencentService _shareInstance = null;
	//open id is tencent f id for application 
	private String openId;
	private String accessToken;
	private String pf = "";
	private String pfKey = "";
	private String payToken = "";
	private Activity mainActivity;
	/**
	 * Set as soon as init is posted, before it finishes, so later ShareInstance calls skip posting
	 * it again.
	 */
	private boolean isInited = false;

    /**
     * The first call waits until the posted initService has run on the UI thread, so mTencent is
     * set when it returns, whichever thread called.
     */
    public static TencentService ShareInstance()
    {
        if (_shareInstance == null) {
            _shareInstance = new TencentService();
            _shareInstance.mainActivity = UnityPlayer.currentActivity;
        }
        // On the UI thread, runOnUiThread runs initService immediately, so await returns at once;
        // from another thread the caller blocks until the UI thread runs it. The finally block
        // counts down even if initService throws, so the waiter is released.
        if (!_shareInstance.isInited) {
        	final CountDownLatch inited = new CountDownLatch(1);
        	_shareInstance.mainActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                	try {
                		_shareInstance.initService();
                	} finally {
                		inited.countDown();
                	}
                }
            });
        	_shareInstance.isInited = true;
        	try {
				inited.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
        return _shareInstance;
    }
    
    /**
     * Skips SDK creation; isLogined then falls back to the cached expiry, because mTencent stays
     * null until some ShareInstance call.
     */
    public static TencentService ShareInstanceWithoutInit()
    {
        if (_shareInstance == null) {
            _shareInstance = new TencentService();
            _shareInstance.mainActivity = UnityPlayer.currentActivity;
        }
        return _shareInstance;
    }
    
    /**
     * 登录后获得的登录态过期的绝对时间 单位是ms 之前记录过，不用从数据库查询
     */
    private long expireTime = -1;
    /**
     * Reads the stored expiry once and keeps it in the field, with -1 meaning not yet read; a
     * cache version other than 2 yields 0, which isLoginExpired treats as expired.
     */
    private long getExpireTime()
    {
    	if (expireTime == -1) {
    		SharedPreferences sp = this.mainActivity.getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
        	if (sp.getInt(CACHE_QQ_VERSION_KEY, -1)!=CACHE_QQ_VERSION) {
        		expireTime = 0;
        	}else {
        		expireTime = sp.getLong(CACHE_QQ_EXPIRETIME_KEY, 0);
        	}
		}
		return expireTime;
    }
    /**
     * Example: an expiry 30 minutes ahead leaves 1,800,000 ms, below 3,600,000, so the login
     * counts as expired; an expiry of 0 gives a negative remainder and is expired too.
     */
    private boolean isLoginExpired()
    {
    	return getExpireTime() - System.currentTimeMillis() < 3600*1000; //剩余有效的时间小于1个小时，算过期了
    }
    
    /**
     * The limit is (2*86400-600)*1000 = 172,200,000 ms, which fits in an int; with no stored
     * update time the default 0 makes the token count as expired.
     */
    private boolean isPayTokenExpired() {
    	SharedPreferences sp = this.mainActivity.getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
    	long lastUpdateTime = sp.getLong(CACHE_QQ_UPDATE_TIME_KEY, 0);
		return System.currentTimeMillis() - lastUpdateTime >= ((2*86400 - 600)*1000); //2天减10分钟
	}

	private void initService() {
		mTencent = Tencent.createInstance(JDKProjectConfig.OpenQQAppId(), this.mainActivity);  
        if(mTencent != null){
        	//登录没过期，就从本地load登录状态
        	if (!isLoginExpired()) {
            	SharedPreferences sp = this.mainActivity.getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
        		openId = sp.getString(CACHE_QQ_OPENID_KEY, "");
        		accessToken = sp.getString(CACHE_QQ_TOKEN_KEY, "");
        		pf = sp.getString(CACHE_QQ_PF_KEY, "");
        		pfKey = sp.getString(CACHE_QQ_PFKEY_KEY, "");
        		payToken = sp.getString(CACHE_QQ_PAY_TOKEN_KEY, "");
        		// Remaining lifetime in seconds, passed to the SDK as a string; e.g. 7,200,000 ms
        		// left gives "7200".
        		long expire_in = (getExpireTime() - System.currentTimeMillis())/1000;
        		mTencent.setOpenId(openId);
    			mTencent.setAccessToken(accessToken, expire_in+"");
    			//校验过了才认为是登录状态
    			if (mTencent.isSessionValid()) {
    				// Uses the same keys that login's listener reads from a fresh response, so
    				// login can hand this object to callers as if it came from a new login.
    				loginInfo = new JSONObject();
    	            try {
    	            	loginInfo.put("openid", openId);
    	            	loginInfo.put("access_token", accessToken);
    	            	loginInfo.put("pay_token", payToken);
    	            	loginInfo.put("pf", pf);
    	            	loginInfo.put("pfkey", pfKey);
    	            	loginInfo.put("expires_in", expire_in);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
				}
			}
        	// The Qzone sharer takes the client's token whether or not a cached session was
        	// restored.
        	mQzoneShare = new QzoneShare(this.mainActivity, mTencent.getQQToken());
        }else { 
        	Log.d("TencentService", "=========mTencent is null======");
        }
        Log.d("TencentService", "=========inited======");
	}

	/**
	 * Skips the pay token age check, so only session validity and loginInfo decide whether the
	 * cached login is reused.
	 */
	public void login(BaseUiListener callbackListener) {
		login(callbackListener, false);
	}
	
	//如果@isCheckPayToken 是true,并且过期了，需要重新登录一下
    //验证一下payToken是不是已经过期，过期了就弹出登录引导
	public void login(BaseUiListener callbackListener, boolean isCheckPayToken)
    {
            // Wraps the caller's listener so a successful SDK login is persisted before the caller
            // sees it; errors and cancels pass straight through.
            IUiListener listener = new BaseUiListener()
            {
                public void onComplete(Object oValues)
                {
                    Log.d("SDKQQAgentPref", "登录成功");
                    // The openid and token come from the SDK client, not from the response JSON.
                    doComplete((JSONObject)oValues, mTencent.getOpenId(), mTencent.getAccessToken());
                }

                public void doComplete(JSONObject values, String openId, String accessToken)
                {
                	loginInfo = values;
                	TencentService.this.openId = openId;
                	TencentService.this.accessToken = accessToken;
                	// If pfkey, pf or pay_token is missing, loginInfo, openId and accessToken are
                	// cleared, nothing is saved, and the caller sees a cancel.
                	try {
						pfKey = loginInfo.getString("pfkey");
						pf = loginInfo.getString("pf");
						payToken = loginInfo.getString("pay_token");
					} catch (JSONException e) {
						e.printStackTrace();
						loginInfo = null;
						TencentService.this.openId="";
	                	TencentService.this.accessToken = "";
						Log.d("SDKQQAgentPref", "decode logininfo error");
	                	callbackListener.onCancel();
	                	return;
					}
                	// Writes the tokens, the SDK's expiry value, the save time that
                	// isPayTokenExpired reads and the cache version; commit writes synchronously
                	// before the caller is told.
                	SharedPreferences sp = TencentService.this.mainActivity.getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = sp.edit();
                	editor.putString(CACHE_QQ_TOKEN_KEY, accessToken);
                	editor.putString(CACHE_QQ_OPENID_KEY, openId);
                	editor.putString(CACHE_QQ_PFKEY_KEY, pfKey);
                	editor.putString(CACHE_QQ_PF_KEY, pf);
                	editor.putString(CACHE_QQ_PAY_TOKEN_KEY, payToken);
                    editor.putLong(CACHE_QQ_EXPIRETIME_KEY, mTencent.getExpiresIn());
                    editor.putLong(CACHE_QQ_UPDATE_TIME_KEY, System.currentTimeMillis());
                    Log.d("TencentService", "=====expirein:"+String.valueOf(mTencent.getExpiresIn()));
                    editor.putInt(CACHE_QQ_VERSION_KEY, CACHE_QQ_VERSION);
                    editor.commit();
                    callbackListener.doComplete(loginInfo, openId, accessToken);
                    Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + openId);
                }

                public void onError(UiError error)
                {
                    Log.d("SDKQQAgentPref", "onError: " + error.errorDetail);
                    callbackListener.onError(error);
                }

                public void onCancel()
                {
                    Log.d("SDKQQAgentPref", "onCancel"); 
                    callbackListener.onCancel();
                }

            };
            // With no SDK client the login is reported as a cancel.
            if(mTencent != null){
            	boolean isPayTokenValid = true; //如果不检测支付token的话，默认就是有效的
            	if (isCheckPayToken) {
					isPayTokenValid = !isPayTokenExpired();
				}
            	// Reuse needs a fresh pay token when checked, a valid SDK session and loginInfo;
            	// in that case the callback runs synchronously on the calling thread.
            	if(isPayTokenValid && mTencent.isSessionValid() && loginInfo!=null) {
            		//已经登录过了并且支付授权token没有过期，就可以直接登录成功
            		callbackListener.doComplete(loginInfo, openId, accessToken);
            	}else{
            		// Interactive login runs on the UI thread; a non-empty openId marks an earlier
            		// session, which is logged out before the new login starts.
            		mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(openId != null && !openId.equals("")){
                                mTencent.logout(mainActivity);
                            }
                            mTencent.login(mainActivity, "get_user_info,get_app_friends,get_simple_userinfo", listener);
                            Log.d("SDKQQAgentPref", "login requesting");
                        }
                    });

            	}
            }else{
            	callbackListener.onCancel();
            	Log.d("TencentUnipayService", "=========mTencent is null,login cancel======");
            }  
    }


    /**
     * LoginSuccess carries the loginInfo JSON text; LoginFail carries the error detail or "login
     * Cancel".
     */
    public void getLoginInfoForUnity()
    {
        BaseUiListener listener = new BaseUiListener()
        {
            public void doComplete(JSONObject values, String openId, String accessToken)
            {
                UnityPlayer.UnitySendMessage("ExternalQQService", "LoginSuccess", values.toString());
            }

            public void onError(UiError error)
            {
                Log.d("SDKQQAgentPref", "onError: " + error.errorDetail);
                UnityPlayer.UnitySendMessage("ExternalQQService", "LoginFail", error.errorDetail);
            }

            public void onCancel()
            {
                Log.d("SDKQQAgentPref", "onCancel");
                UnityPlayer.UnitySendMessage("ExternalQQService", "LoginFail", "login Cancel");
            }

        };
        login(listener);
    }

    /**
     * With an SDK client, both a valid session and loginInfo are required; without one, the answer
     * comes only from the cached expiry.
     */
    public boolean isLogined()
    {
        if (mTencent != null) {
			return mTencent.isSessionValid()&&(loginInfo!=null);
		}else {
			return !isLoginExpired();
		}
    }

	public void inviteFriends() {
	}

	/**
	 * Builds a request with req_type 1, a one-image list from imagePath, and the title, summary
	 * and target URL; the share call runs on a new thread started from the UI thread.
	 */
	public void shareToQzone(final String imagePath , final String title ,final String description, final  String linkURL){

        final Bundle params = new Bundle();
        int shareType = 1;
        params.putInt("req_type", shareType);
       
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imagePath);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", linkURL);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable(){
                    public void run() {
                    	// mQzoneShare is null when initService found no SDK client, and then a
                    	// failure message is sent instead.
                    	if(mQzoneShare != null){
                        	mQzoneShare.shareToQzone(mainActivity, params, new IUiListener() {
                                @Override
                                public void onCancel() {
                                	UnityPlayer.UnitySendMessage("ExternalQQService", "ShareToZoneFail", "onCancel share to zone");
                                    Log.d("TencentService", "onCancel share to zone" );
                                }
                                @Override
                                public void onError(UiError e) {
                                	UnityPlayer.UnitySendMessage("ExternalQQService", "ShareToZoneFail", "onError: " + e.errorMessage);
                                    Log.d("TencentService","onError: " + e.errorMessage);
                                }
                                @Override
                                public void onComplete(Object response) {
                                	UnityPlayer.UnitySendMessage("ExternalQQService", "ShareToZoneSuccess", response.toString());
									Log.d("TencentService", "share to Qzone onComplete: " + response.toString());
                                }
                            });
                        }else{
                           	UnityPlayer.UnitySendMessage("ExternalQQService", "ShareToZoneFail", "mTencent is null");
                            Log.d("TencentService", "share to qzone on mTencent is null");
                        }
                    }
                }).start();
            }
        });

    }




	/* unity 回掉方法 */

    public static boolean Unity_isQQLogined()
    {
        // Uses the non-initializing accessor, so before any other entry has run this answers from
        // cached preferences without creating the SDK client.
        return TencentService.ShareInstanceWithoutInit().isLogined();
    }
    
    public static void Unity_QQLogin()
    {
        // On first use this blocks until init completes, then starts or reuses the login.
        TencentService.ShareInstance().getLoginInfoForUnity();
    }
    
    public static void Unity_shareToQzone(String imagePath , String title , String description, String linkURL)
    {
        TencentService.ShareInstance().shareToQzone(imagePath, title, description, linkURL);
    }
    
    
    /* unity 微信 回调方法 */
    public static void Unity_sendImageToWeiXin(String imagePath, String thumbPath, String scene)
    {
    	System.out.println("===========called image");
    	boolean isToFriend = false;
    	// Only the exact value "friend" selects friend sending; any other scene, including a
    	// different case, gives false, and a null scene throws NullPointerException.
    	if (scene.equals("friend")) {
			isToFriend = true;
		}
    	WeixinService.ShareInstance()._sendImage(imagePath, thumbPath, isToFriend);
	}
    
    public static void Unity_sendMessageToWeiXin(String title, String imagePath, String message, String level, String url, String scene)
    {
    	System.out.println("===========called");
    	boolean isToFriend = false;
    	// Same scene rule as the image entry: only "friend" sets isToFriend.
    	if (scene.equals("friend")) {
    		isToFriend = true;
    	}
    	WeixinService.ShareInstance()._sendMessage(title, imagePath, message, level, url, isToFriend);
	}

}
