/*
 * Acts as its own HTTP callback: onBind keeps the application context and starts bindDevice, and
 * httpSuccess later uses that context to update UserDb.
 */
package com.fenvadex.saomapay.common.component;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;

/**
 * 百度推送绑定结果：绑定成功后把设备提交给服务器，服务器保存后本地记为已绑定
 */
public class PushReceiver extends PushMessageReceiver implements CBHttp
{
	private Context context;

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId)
	{
		// A non-zero error code ends here, so no request is sent and nothing is marked bound.
		if (errorCode == 0)
		{
			// httpSuccess runs after onBind returns and needs a context that outlives the
			// broadcast.
			this.context = context.getApplicationContext();
			new UserHttpRequest(this.context, this).bindDevice(appid, userId, channelId, requestId);
		}
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg)
	{
		new UserDb(context).updateBind();
	}

	@Override
	public void httpFail(String flag, String error)
	{
	}
}
