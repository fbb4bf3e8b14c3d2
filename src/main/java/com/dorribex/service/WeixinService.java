package com.dorribex.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorribex.config.JDKProjectConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton for sharing to WeChat: an image, or a web page, to a chat (friend) or to the timeline.
 */
public class WeixinService {
	private static final int THUMB_SIZE = 150;

	private static WeixinService _shareInstance;
	private Activity mainActivity;
	private IWXAPI api;

	/**
	 * Created once on first call, bound to the activity current at that moment, and registered with
	 * WeChat under the game's app id.
	 */
	public static WeixinService ShareInstance() {
		if (_shareInstance == null) {
			_shareInstance = new WeixinService();
			_shareInstance.mainActivity = UnityPlayer.currentActivity;
			_shareInstance.api = WXAPIFactory.createWXAPI(_shareInstance.mainActivity, JDKProjectConfig.WeixinAppId(), false);
			_shareInstance.api.registerApp(JDKProjectConfig.WeixinAppId());
		}
		return _shareInstance;
	}

	public void _sendImage(String imagePath, String thumbPath, boolean isToFriend) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imagePath);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		send("img", msg, thumbPath, isToFriend);
	}

	public void _sendMessage(String title, String imagePath, String message, String level, String url, boolean isToFriend) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = message;
		send("webpage", msg, imagePath, isToFriend);
	}

	/**
	 * The thumbnail is the picture at thumbPath scaled to 150x150, which WeChat takes as a JPEG
	 * well under its 64 KB limit; a picture that can't be read leaves the message without one.
	 */
	private void send(String type, WXMediaMessage msg, String thumbPath, boolean isToFriend) {
		Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
		if (bmp != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = isToFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		boolean sent = api.sendReq(req);
		Log.d("WeixinService", "send " + type + " to " + (isToFriend ? "friend" : "timeline") + ": " + sent);
	}
}
