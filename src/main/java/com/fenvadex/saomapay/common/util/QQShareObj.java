package com.fenvadex.saomapay.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** 
 * 分享消息至QQ消息，做成单例供调用
 */
public class QQShareObj 
{
	private Tencent tencent;
	private Activity activity;
	private  static QQShareObj apiObj;
	
	/**
	 * Later calls return the first instance with their own activity; their appId is ignored.
	 */
	public synchronized static QQShareObj getInstance(Activity activity, String appId) 
	{
		if(apiObj == null)
		{
			synchronized (QQShareObj.class) 
			{
				if(apiObj == null)
				{
					apiObj = new QQShareObj(activity,appId);
				}
			}
		}
		apiObj.activity = activity;
		return apiObj;
	}
	
	private QQShareObj(Activity activity, String appId) 
	{	
		this.activity = activity;
		// Built from the application context; each share uses the activity of the latest getInstance.
		tencent = Tencent.createInstance(appId, activity.getApplicationContext());
	}
	
	public void shareImageAndTxt(String title, String summary, String targetUrl,
			String imageUrl, String appName, final IUiListener listener){	
		final Bundle bundle = new Bundle();
		// 代表图文分享应用
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);// 标题
		bundle.putString("summary", summary);// 摘要
		bundle.putString("targetUrl", targetUrl);// 内容地址
		bundle.putString("imageUrl", imageUrl);// 分享的图片
		bundle.putString("appName", appName);// 应用名称
		// Posted to the main handler so callers on any thread can share, because shareToQQ runs on
		// the main thread.
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				tencent.shareToQQ(activity, bundle, listener);
			}
		});
	}
	
	// 释放Tencent持有的资源
	public void releaseResource() {
		if(tencent != null)
		{
			tencent.releaseResource();
		}
	}

}
