/*
 * Bridges Unity to an offline SMS payment SDK: it picks a carrier billing channel from the SIM
 * operator and reports each outcome back to a Unity object. The first ShareInstance call maps the
 * operator code to a channel number and posts SDK setup to the UI thread, where the Handler is
 * also created. pay stores the request in fields and, from a worker thread, posts runnableUi to
 * that Handler. runnableUi dispatches on channel to one of four launch methods. Each launch
 * method's registered callback turns result codes into paySuccess or payFail, and both send a
 * message to the Unity object.
 */
package com.dorribex.service;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dorribex.config.JDKProjectConfig;
import com.tencent.unipay.offline.TencentUnipayAPI;
import com.tencent.unipay.offline.TencentUnipayCallBack;
import com.tencent.unipay.offline.TencentUnipayHEMobilepayCallBack;
import com.tencent.unipay.offline.TencentUnipayMMMobilepayCallBack;
import com.tencent.unipay.offline.common.TencentUnipayOperatorInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class TencentOfflineUnipayService {
	private static TencentOfflineUnipayService _shareInstance = null;
	private Activity mainActivity;
	private String unityGameObjectName = "PaymentService<TencentOfflinePayService>";
	private TencentUnipayAPI smsAPI;
	private int channel; //channel, 1 ConChannel_Unicom_WO  , 11 ConChannel_Mobile_HE ( mobile hefeng )   12 mobile mm   20 telecom
	private int userType; //0 china mobile   1 telecom   2 unicom 
	// offer id
	private String offerId;
	// channelcode
	private String channelId;
	// game logic area id
	private String gameId;
	// game logic area name
	private String gameName;
	// goods id
	private String goodsId;
	// goods name
	private String goodsName;
	// Mobile Price
	private String money;
	/**
	 * billingIndex and pointId, like the fields above, hold only the latest pay request; each pay
	 * call overwrites them, and runnableUi reads them later on the Handler's thread.
	 */
	private String billingIndex;
	private int pointId;
	
	
	/**
	 * Created on the UI thread inside initService's posted Runnable, so it stays null until that
	 * Runnable runs; pay reports failure while it is null.
	 */
	private Handler handler = null;
    /**
     * Lazily creates the single instance, binds it to Unity's current activity and runs
     * initService once; later calls return the same object.
     */
    public static TencentOfflineUnipayService ShareInstance()
    {
        if (_shareInstance == null) {
            _shareInstance = new TencentOfflineUnipayService();
            _shareInstance.mainActivity = UnityPlayer.currentActivity;
            _shareInstance.initService();
        }
        return _shareInstance;
    }
    
    
    
    /**
     * Maps the operator code to a channel: operator 0 becomes 12 when the project config selects
     * MM and 11 otherwise, 2 becomes 1, 1 becomes 20, and any other value becomes -1. Example:
     * operator 2 gives channel 1, which runnableUi later routes to LaunchUnicomWoGameBase.
     */
    private void initService(){
		TencentUnipayOperatorInfo operator = new TencentUnipayOperatorInfo(this.mainActivity);
		userType = operator.getOperator();
		if ( userType == 0){
			if (JDKProjectConfig.UseChinaMobileMM()) { //strongly base China mobile MM
				channel = 12;
			}else{ //default Mobile HE FU
				channel = 11;
			}
		}else if (userType == 2){
			channel = 1;
		}else if (userType == 1){
			channel = 20;
		}else
			channel = -1;

		// SDK construction and the Handler are deferred to the UI thread, so initService returns
		// before either exists, and the Handler binds to the main looper.
		this.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				smsAPI = new TencentUnipayAPI(mainActivity);
				// Mobile and unknown channels get a mobile base configured here; channels 1 and 20
				// get their base only in their launch methods.
				if( channel == 11 || channel == 12 ||channel == -1 )
				{
					if (JDKProjectConfig.UseChinaMobileMM())
					{
						smsAPI.setMobileGameBase(12);
 						smsAPI.setTencentUnipayMobileMMParams(JDKProjectConfig.MMAppID(), JDKProjectConfig.MMAppKey());
 						smsAPI.setCallBack(mmMobilepayCallBack);
					}else
					{
						smsAPI.setMobileGameBase(11);
 						smsAPI.setTencentUnipayMobileHEParams(JDKProjectConfig.DisplayName(), JDKProjectConfig.CompanyName(), JDKProjectConfig.OfflineUnipayServiceTel());
					}
				} 

				if(JDKProjectConfig.IsDebugMode())
				{
					smsAPI.init(1);
					Log.d("TencentOfflineUnipayService", "smsAPI ENV_TEST is initd");
				}else
				{
					smsAPI.init(0);
					Log.d("TencentOfflineUnipayService", "smsAPI ENV_RELEASE is initd");
				}
				handler = new Handler();
				Log.d("TencentOfflineUnipayService", "new Handler");
			}
		});
    }
    
    /**
     * Copies the request into fields, then starts a new thread only to post runnableUi, so the
     * launch runs on the Handler's thread whichever thread Unity calls from.
     */
    public void pay(String offerId ,String mobileBillingIndex, String channelId, String gameId, String gameName, String goodsId, String goodsName, String money, int pointId){
    	this.offerId = offerId;
    	this.channelId = channelId;
    	this.gameId = gameId;
    	this.gameName = gameName;
    	this.goodsId = goodsId;
    	this.goodsName = goodsName;
    	this.money = money;
    	this.billingIndex = mobileBillingIndex;
    	this.pointId = pointId;
    	new Thread(){
    		@Override
    		public void run(){
                 if (handler != null)
                     handler.post(runnableUi);
                 else
                 {
                	 payFail("handler is null");
                	 Log.e("TencentOfflineUnipayService", "handler is null");
                 }
    		}
    	}.start();
    }
    
    
    /**
     * Channel -1 lands in default, which fails under the MM config and otherwise tries the HE
     * path.
     */
    Runnable runnableUi = new Runnable(){  
        @Override  
        public void run() {  
        	switch (channel) {
			default:
				if (JDKProjectConfig.UseChinaMobileMM()) {
					payFail("China Mobile MM not support none sms card.");
				}else{
					LaunchMobileHeGameBase();
				}
				break;
			case 11:
				LaunchMobileHeGameBase();
				break;
			case 12:
				LaunchMobileMMGameBase();
				break;
			case 1:
				LaunchUnicomWoGameBase();
				break;
			case 20:
				LaunchTelecomCommonGameBase();
				break;
			}

       }     
  };  
  
  
  	/**
  	 * The MM callback was registered once during setup, so this method only resets the base and
  	 * calls the entry.
  	 */
  	public void LaunchMobileMMGameBase(){
		smsAPI.setMobileGameBase(12);
	    smsAPI.smsMobileMMPayEntry(billingIndex, "jdk",  offerId, channelId,
	    		gameId, gameName, goodsId, goodsName, pointId, money);
	}
  
  	/**
  	 * retCode 1001 succeeds, with Paycode and TradeID appended when present and non-blank; e.g.
  	 * Paycode P and TradeID T add ",Paycode:P,tradeid:T" to the success text. A null payInfo, 1214
  	 * and any other code go to payFail, the last two with the SDK's reason.
  	 */
  	TencentUnipayMMMobilepayCallBack mmMobilepayCallBack = new TencentUnipayMMMobilepayCallBack(){

		@Override
		public void onInitFinish(String result) {
			Log.d("TencentOfflineUnipayService", "TencentUnipayMMMobilepayCallBack init finished.");
		}
		
		 @Override
		public void onBillingFinish(int retCode, HashMap payInfo, String reason) {
			 String content = "订购结果：订购成功";
				if (retCode == 1001) {
					if (payInfo != null) {
						String paycode = (String) payInfo.get("Paycode");
						if (paycode != null && paycode.trim().length() != 0) {
							content = content + ",Paycode:" + paycode;
						}
						String tradeid = (String) payInfo.get("TradeID");
						if (tradeid != null && tradeid.trim().length() != 0) {
							content = content + ",tradeid:" + tradeid;
						}
						paySuccess(content);
					} else {
						payFail("arg1 is null.");
					}
				} else if (retCode == 1214) {
					content = "订购结果：" + reason;
					payFail(content);
				} else {
					content = "订购结果：" + reason;
					payFail(content);
				}
		 }
	};

	/**
	 * Shared by the Unicom and telecom paths: 0 succeeds, 2 fails as an SMS timeout, 1 sends
	 * nothing to Unity, and any other code fails with the code and message.
	 */
	TencentUnipayCallBack callBack = new TencentUnipayCallBack() {

		@Override
		public void OnResult(int resultCode, String resultMsg) {
			if (resultCode == 0) {
				paySuccess("");
			} else if (resultCode == 2) {
				payFail("短信发送超时");
			} else if (resultCode != 1) {
				payFail("resultCode = " + resultCode + " reslutMsg:" + resultMsg
						+ "-非0");
			}
		}
	};
	
	/**
	 * Registers the HE callback before the entry call so its result is routed; any exception from
	 * the entry call becomes a payFail with the exception text instead of escaping runnableUi.
	 */
	public void LaunchMobileHeGameBase(){
		Log.d("TencentOfflineUnipayService", "start LaunchMobileHeGameBase");
		smsAPI.setCallBack(heMobilepayCallBack);
		smsAPI.setMobileGameBase(11);
		try {
			smsAPI.smsMobileHEPayEntry(0, true, true, billingIndex, null,
					offerId, channelId, gameId, gameName, goodsId, goodsName, money);
		} catch (SecurityException e) {
			e.printStackTrace();
			payFail(e.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			payFail(e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			payFail(e.toString());
		}
	}
	
	/**
	 * Code 1 succeeds, 2 fails with the object's text, and any other code is reported through
	 * payFail as a cancel; this billingIndex is the SDK's parameter and shadows the field.
	 */
	TencentUnipayHEMobilepayCallBack  heMobilepayCallBack = new TencentUnipayHEMobilepayCallBack(){
		@Override
		public void onResult(int resultCode, String billingIndex, Object object) {
	           String result;
	           switch (resultCode)
	           {
	           case 1:
	             result = "购买道具：[" + billingIndex + "] 成功";
	             paySuccess(result);
	             break;
	           case 2:
	             result = "购买道具：[" + billingIndex + "] 失败" + "：" + object.toString();
	             payFail(result);
	             break;
	           default:
		           result = "购买道具：[" + billingIndex + "] 取消";
		           payFail(result);
		           break;
	           }
		}
	};
	
	/**
	 * The telecom method below differs from this one only in the base setter it calls and its
	 * value.
	 */
	public void LaunchUnicomWoGameBase(){
		Log.d("TencentOfflineUnipayService", "start LaunchUnicomWoGameBase");
		smsAPI.setCallBack(callBack);
		smsAPI.setUnicomGameBase(1);
		smsAPI.smsPayEntry(offerId, channelId, gameId, gameName, goodsId, goodsName, pointId, money);
	}
	
	public void LaunchTelecomCommonGameBase(){
		Log.d("TencentOfflineUnipayService", "start LaunchTelecomCommonGameBase");
		smsAPI.setCallBack(callBack);
		smsAPI.setTelecomGameBase(20);
		smsAPI.smsPayEntry(offerId, channelId, gameId, gameName, goodsId, goodsName, pointId, money);
	}
	
	private void paySuccess(String sucInfo){
		Log.d("TencentOfflineUnipayService", "pay success:"+sucInfo);
	    UnityPlayer.UnitySendMessage(unityGameObjectName,"TencentOfflinePaySuccess", sucInfo);
	}
	
	private void payFail(String failMsg)
	{
		Log.d("TencentOfflineUnipayService", "pay failed:"+failMsg);
	    UnityPlayer.UnitySendMessage(unityGameObjectName, "TencentOfflinePayFail", failMsg);
	}
	
	/**
	 *U3D调用的入口
	 */
	public static void Unity_tencenterOfflinePay(String offerId ,String mobileBillingIndex, String channelId, String gameId, String gameName, String goodsId, String goodsName, String money, String pointId){
		// Integer.parseInt throws NumberFormatException for a non-numeric pointId before pay
		// stores anything.
		ShareInstance().pay(offerId, mobileBillingIndex, channelId, gameId, gameName, goodsId, goodsName, money, Integer.parseInt(pointId));
	}
	
	/**
	 * Unknown channel -1 falls to default and is reported as mobile, matching runnableUi's default
	 * that tries the mobile HE path.
	 */
	public static String Unity_tencenterOfflinePayCompany(){
		String company = "";
		switch(ShareInstance().channel) {
		case 1:
			company = "unicom";
			break;
			
		case 11:
		case 12:
			company = "mobile";
			break;
		case 20:
			company = "telecom";
			break;
			
		default:
			company = "mobile";
			break;
		}
		return company;
	}
}
