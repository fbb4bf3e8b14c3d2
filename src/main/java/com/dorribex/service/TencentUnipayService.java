/*
 * Runs an in-game purchase for a Unity game: Unity passes item details as strings, the singleton
 * stores them, logs in through TencentService, then posts an order request and hands the returned
 * parameters to UnipayPlugAPI.SaveGoods. All state lives in the one shared instance's fields, so
 * the values set by the public pay are the ones later read by the private pay and by a re-login.
 * ShareInstance must run first because it builds the API and attaches the result callback. Every
 * outcome, from login through the final payment result, goes back to Unity as TencentPaySuccess or
 * TencentPayFail on unityGameObjectName.
 */
package com.dorribex.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Log;

import com.dorribex.config.JDKProjectConfig;
import com.dorribex.service.base.BaseUiListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.UiError;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentUnipayService {
	/**
	 * Created lazily by ShareInstance and reused, so purchase and login fields persist from one
	 * purchase to the next.
	 */
	private static TencentUnipayService _shareInstance;

	private Activity mainActivity = null;
	private String offerId = JDKProjectConfig.OpenQQAppId();
	private UnipayPlugAPI unipayAPI = null;

	private String userId = "";
	private String accessToken = "";
	/**
	 * Fixed session values, sent both in the order request and to SaveGoods.
	 */
	private String sessionId = "openid";
	private String sessionType = "kp_actoken";
	private String zoneId = "1";
	private String saveValue = "";
	private int itemID = 0;
	private String pf = "";//pf值，登录时获取
	private String pfKey = "";//pfkey值，登录时获取
	private String tokenUrl = "";
	private String payToken = "";
	/**
	 * Rebuilt from the asset image each time an order request succeeds.
	 */
	private byte[] appResData = null;//道具图片
	private int diamonds = 0;
	private String title = "";
	private String channel = "";
	private String uuid,version;
	/**
	 * Receiver of every UnitySendMessage here; the Unity scene needs a game object with exactly
	 * this name.
	 */
	private String unityGameObjectName = "PaymentService<TencentPayService>";
	/**
	 * The first call captures UnityPlayer.currentActivity, so it must come after the Unity
	 * activity exists; later calls return the same instance with that activity.
	 */
	public static TencentUnipayService ShareInstance(){
		if(_shareInstance == null){
			_shareInstance = new TencentUnipayService();
			_shareInstance.mainActivity = UnityPlayer.currentActivity;
			_shareInstance.initService();
		}
		return _shareInstance;
	}
	
	private void initService(){
		unipayAPI = new UnipayPlugAPI(mainActivity);
		// 设置支付回调
		unipayAPI.setCallBack(unipayStubCallBack);
		Log.d("TencentUnipayService","=========inited======");
	}


	/**
	 * bind unipay service.
	 */
	public void bindService(){
		unipayAPI.bindUnipayService();
	}
	
	public void Login(){
		// When reached through BaseUiListener.onComplete, userId and accessToken arrive as null
		// and overwrite the stored values.
		BaseUiListener listener = new BaseUiListener() {
			@Override
			public void doComplete(JSONObject values,String userId, String accessToken) {
				try {
					TencentUnipayService.this.userId = userId;
					TencentUnipayService.this.accessToken = accessToken;
					// A missing key stops the flow with a failure message and no order; keys read
					// before it keep their new values.
					TencentUnipayService.this.pfKey = values.getString("pfkey");
					TencentUnipayService.this.payToken = values.getString("pay_token");
					TencentUnipayService.this.pf = values.getString("pf");
					Log.d("SDKQQAgentPref", "login success");
				} catch (JSONException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "get login info failed");				
					return;
				}
				Log.d("SDKQQAgentPref", "AuthorSwitch_SDK");
			    // Calls the private no-argument pay, which places the order with the fields just
			    // filled.
			    pay();		
			}

			@Override
			public void onError(UiError e) {
				Log.d("SDKQQAgentPref", "onError: " + e.errorDetail);
				UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "login failed");
			}

			@Override
			public void onCancel() {
				Log.d("SDKQQAgentPref", "onCancel: ");
				UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "login Cancel");
			}
		};
		TencentService.ShareInstance().login(listener, true);
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric itemId or diamonds, such as
	 * "abc", before anything is stored.
	 */
	public static void Unity_tencenterPay(String title,String itemId,String money,String diamonds,String channel,String uuid,String version){
		
		ShareInstance().pay(title, Integer.valueOf(itemId),money, Integer.valueOf(diamonds),channel,uuid,version);
	}
	
	/**
	 * Only stores the purchase details; each purchase then starts with a fresh login.
	 */
	public void pay(String title,int itemId,String money,int diamonds,String channel,String uuid,String version){
		this.title = title;
		this.diamonds = diamonds;
		this.itemID = itemId;
		this.uuid = uuid;
		this.version = version;
		this.saveValue = money;
		this.channel = channel;
		Login();
	}
	private void pay(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10);
		client.setURLEncodingEnabled(true);
		// Final so the Runnable below can capture it.
		final RequestParams params = new RequestParams();
		params.add("session_id", sessionId);
		params.add("session_type", sessionType);
		params.add("openid", userId);
		params.add("openkey", accessToken);
		params.add("pay_token", payToken);
		params.add("appid", JDKProjectConfig.OpenQQAppId());
		params.add("goodsurl", "http://www.game-studio.example/tree/tencent_pay.png");
		params.add("pf", pf);
		params.add("zoneid", zoneId);
		params.add("pfkey", pfKey);
		params.add("appmode", "1");
		params.add("payitem", String.valueOf(itemID));
		params.add("goodsmeta", title);
		params.add("uuid", uuid);
		params.add("version", version);
		// The post and its response handler are created on the UI thread, so the handler callbacks
		// that drive unipayAPI run there too.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				client.post(JDKProjectConfig.TencentUnipayMakeOrderUrl(), params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						Log.d("pay", response.toString());
						//计费环境选择
						if(JDKProjectConfig.IsDebugMode()){
							unipayAPI.setEnv("test");
							unipayAPI.setLogEnable(true);
						}else{
							unipayAPI.setEnv("release");
							unipayAPI.setLogEnable(false);
						}
						//设置offerId
						unipayAPI.setOfferId(offerId);
						//从assets读取道具图片
						InputStream inStr;
						Bitmap pic;
						try {
							inStr = mainActivity.getApplicationContext().getResources().getAssets().open("tencent_pay.png");
						} catch (IOException e) {
							e.printStackTrace();
							UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "can't get tencent_pay.png");
							return;
						}
						// Decoded and re-encoded as PNG so that SaveGoods receives PNG bytes.
						pic = BitmapFactory.decodeStream(inStr);
						try {
							inStr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节数组输出流
						pic.compress(Bitmap.CompressFormat.PNG, 100, baos);//压缩bitmap到baos中

						//将appResData用byte[]表示
						appResData = baos.toByteArray();
						try {
							// A response without url_params ends with a failure message and
							// SaveGoods is not called.
							tokenUrl =response.getString("url_params");
						} catch (JSONException e) {
							e.printStackTrace();
							UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "can't get url_params");
							return;
						}
						/*--------------------------------------------------
						 * 设置登录态创建订单
						 *------------------------------------------------*/
						try {
							// Only starts the payment; its result arrives later in UnipayCallBack.
							unipayAPI.SaveGoods(userId, payToken, sessionId, sessionType, zoneId, pf, pfKey, tokenUrl, appResData, "");
						} catch (RemoteException e) {
							e.printStackTrace();
							UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "mkorder savegoods call failed.");
						}
					}

					// This overload handles error bodies parsed as JSON and the next handles raw
					// string bodies; both report the same message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "mkorder failed");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errorResponse, Throwable e) {
						UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", "mkorder failed");
					}

					@Override
					public void onRetry(int retryNo) {
					}

					@Override
					public void onStart() {
					} 
				});
			}
		});
	}

	/**
	 * 解除支付服务绑定
	 */
	public void unbindService(){
		unipayAPI.unbindUnipayService();    
	}


	/**
	 * 支付回调
	 */
	IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {  
		@SuppressWarnings("static-access")  
		@Override  
		public void UnipayCallBack(int resultCode,
				int payChannel,
				int payState,
				int provideState,
				int saveNum,
				String resultMsg,
				String saveInfo
		) {
			// Zero is the only success code; any other code is sent as a decimal string, for
			// example -1 becomes "-1".
			if(resultCode==0){ 
				UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPaySuccess", "");
			}else{
				UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentPayFail", String.valueOf(resultCode));
			}
			Log.i("UnipayPlugAPI", "UnipayCallBack \n\n" + "resultCode = " + resultCode + "\npayChannel = " + payChannel
					+ "\npayState = " + payState + "\nproviderState = " + provideState);
		}

		@Override  
		public void UnipayNeedLogin() throws RemoteException {
			// Logs in again, and on success places a new order from the fields stored by the last
			// public pay call.
			Login();
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");  
		}

	};
}
