/*
 * Wraps a WeChat IWXAPI for sharing a web page to a chat or to Moments. getInstance builds one
 * process-wide instance whose constructor creates and registers the API with the stored app id.
 * Both share methods go through shareUrl, which checks that WeChat is installed, wraps the URL,
 * title and description in a media message and sends it with the chosen scene.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页至微信朋友或朋友圈，做成单例供调用
 */
public class WXAPIObj 
{
	private Context context;
	private String appId;
	private IWXAPI api;
	private static WXAPIObj apiObj;
	
	/**
	 * Later calls return the first instance; their appId is ignored. Only the application
	 * context is kept.
	 */
	public synchronized static WXAPIObj getInstance(Context ctx, String appId) 
	{
		// Checked inside a synchronized method, so concurrent first calls create only one
		// instance.
		if(apiObj == null)
		{
			apiObj = new WXAPIObj(ctx.getApplicationContext(), appId);
		}
		return apiObj;
	}
	
	private WXAPIObj(Context context, String appId) 
	{
		this.context = context;
		this.appId = appId;
		// 创建并注册，调用者不调用createAndRegister也能分享
		createAndRegister();
	}
	
	/**
	 * Each call replaces api with a new object registered under the same app id.
	 */
	public void createAndRegister() 
	{
		api = WXAPIFactory.createWXAPI(context, appId, false);
		api.registerApp(appId);
	}
	
	/**
	 * 分享网页给微信朋友
	 * @param thumbDrawableRes 缩略图，分享时不传出，未使用
	 */
	public void shareUrlToPY(String title, String description, String webpageUrl, int thumbDrawableRes)
	{
		shareUrl(title, description, webpageUrl, SendMessageToWX.Req.WXSceneSession);
	}
	
	/**
	 * 分享网页到微信朋友圈
	 * @param thumbDrawableRes 缩略图，分享时不传出，未使用
	 */
	public void shareUrlToPYQ(String title, String description, String webpageUrl, int thumbDrawableRes)
	{
		shareUrl(title, description, webpageUrl, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	private void shareUrl(String title, String description, String webpageUrl, int scene)
	{
		// Same as SinaShareManager.support(): a toast names the reason when the client is missing.
		if (!api.isWXAppInstalled()) {
			ToastTool.showShortToast(context, "未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// WXSceneSession targets a single chat, WXSceneTimeline targets Moments.
		req.scene = scene;
		api.sendReq(req);
	}
}
