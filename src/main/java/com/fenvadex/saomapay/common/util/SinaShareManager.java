/*
 * Wraps the Weibo share API as a process-wide singleton. The first getInstance builds and
 * registers the API with its appId, and every later call only swaps in the caller's activity,
 * which toasts and share requests then use. share first checks that a supporting client is
 * installed. It then sends a multi-message request to clients at API level 10351 or above and a
 * single-message request below that. Both paths build optional text and webpage objects from the
 * arguments, and the client's reply is handled by passing the returned intent to
 * handleWeiboResponse.
 */
package com.fenvadex.saomapay.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenvadex.saomapay.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/** 
 * 分享消息的管理类
 * @description 支持文本和网页分享。
 */
public class SinaShareManager 
{
	/**
	 * Set in createAndRegister; every support check and share goes through it.
	 */
	private IWeiboShareAPI  mWeiboShareAPI;
	/**
	 * Activity from the latest getInstance call, used for toasts, resources and sending requests.
	 */
	private Activity activity;
	private String appId;
	
	private static SinaShareManager manager;
	
	/**
	 * Later calls return the first instance with their own activity; their appId is ignored.
	 */
	public synchronized static SinaShareManager getInstance(Activity activity, String appId)
	{
		if(manager == null)
		{
			synchronized (SinaShareManager.class) 
			{
				if(manager == null)
				{
					manager = new SinaShareManager(activity,appId);
				}
			}
		}
		manager.activity = activity;
		return manager;
	}
	
	
	private SinaShareManager(Activity activity, String appId)
	{
		this.activity = activity;
		this.appId = appId;
		// Registering in the constructor means the instance can send as soon as getInstance
		// returns it.
		createAndRegister();
	}
		
	/**
	 * Calling this again replaces mWeiboShareAPI with a new API for the same appId and registers
	 * it again.
	 */
	public void createAndRegister() 
	{
		// Built on the application context, so the API does not hold on to the first activity.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), appId);
		mWeiboShareAPI.registerApp();		
	}
	
	/**
	 * 是否支持新浪微博
	 * @return
	 */
	public boolean support()
	{
		boolean supported = false;
		// Checks stop at the first failure: a missing client shows one toast, a client without
		// share support shows the other, and only when both pass is true returned.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			ToastTool.showShortToast(activity, "未安装微博客户端");
		
		} else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			ToastTool.showShortToast(activity, "微博客户端不支持分享");
		
		} else
		{
			supported = true;
		}
		return supported;
	}
	
	public void shareText(String text)
	{
		// With a null url the webpage object is never built, so only a text object is sent and
		// drawableId 0 is never decoded.
		share(text, null, null, 0, null);
	}
	
	public void share(String text, String title, String description, int drawableId, String url)
	{
		// If support() fails it has already shown a toast, so nothing more is done.
		if (support()) {
            // Example: a client reporting 10351 gets the multi-message request; one reporting
            // 10350 gets a single message.
            if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351 ) {
            	sendMultiMessage(text, title, description, drawableId, url);
            	
            } else {
            	sendSingleMessage(text, title, description, drawableId, url);
            }
        }
	}
	
	/**
	 * 用于支持多条消息一次分享的微博客户端
	 */
	private void sendMultiMessage(String text, String title, String description, int drawableId, String url) {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text and webpage fill separate slots here, so one multi-message can carry both.
		if(!TextUtils.isEmpty(text))
		{
			TextObject textObject = getTextObj(text);
			weiboMessage.textObject = textObject;
		}
		
		if(!TextUtils.isEmpty(url))
		{
			WebpageObject webpageObject = getWebpageObj(title, description, drawableId, url);
	        weiboMessage.mediaObject = webpageObject;
		}
		
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * 用于较低版本的微博客户端，支持单条消息分享
     */
	private void sendSingleMessage(String text, String title, String description, int drawableId, String url) {

		// 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if(!TextUtils.isEmpty(text))
		{
        	TextObject textObject = getTextObj(text);
        	weiboMessage.mediaObject = textObject;
		}
		
		if(!TextUtils.isEmpty(url))
		{
			WebpageObject webpageObject = getWebpageObj(title, description, drawableId, url);
			// A single message has one mediaObject slot, so when both text and url are given the
			// webpage replaces the text and the text is not sent.
			weiboMessage.mediaObject = webpageObject;
		}
        
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(activity, request);
    }

	/** 
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}


	/** 
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String title, String description, int drawableId, String url) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on each call gives every webpage object its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		
		// 设置 Bitmap 类型的图片到网页对象里
        Bitmap bitmap = BitmapTool.resToBitmap(activity.getResources(), drawableId);
		// The thumbnail is decoded from drawableId using the current activity's resources.
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		// The default text comes from a string resource, not from the arguments.
		mediaObject.defaultText = activity.getString(R.string.sina_share_default_text);
		return mediaObject;
	}
	
		
	/**
	 * Gives the SDK the intent the client returned with, and the SDK reports the outcome to resp.
	 */
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response resp){
		 // 接收微博客户端响应的数据
        mWeiboShareAPI.handleWeiboResponse(intent, resp);
	}
}
