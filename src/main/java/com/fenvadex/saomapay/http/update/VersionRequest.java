/*
 * Checks the server for a newer app build and, when one is required, shows a confirm dialog whose
 * positive choice downloads the new package. checkUpdate posts the current version and app type.
 * The reply reaches httpSuccess, which fills the dialog built in the constructor and reports "1"
 * or "0" to the caller's callback. positiveCallback then hands the url to Downloader and saves the
 * returned download id in preferences.
 */
package com.fenvadex.saomapay.http.update;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DialogCallback;
import com.fenvadex.saomapay.common.component.DownloadReceiver;
import com.fenvadex.saomapay.common.util.Downloader;
import com.fenvadex.saomapay.common.util.PreferenceTool;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.BaseHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionRequest extends BaseHttpRequest implements DialogCallback
{
	public static String TAG = VersionRequest.class.getName();

	private ConfirmDialog dialog;

	public VersionRequest(Context mCtx, CBHttp callback, FragmentManager fManager)
	{
		super(mCtx, callback);
		// The dialog is created once per request object with this class as its listener, so its
		// button clicks come back to positiveCallback and negativeCallback.
		dialog = ConfirmDialog.newInstance(fManager, this);
		dialog.setTitle(mCtx.getResources().getString(R.string.version_update_title));
		dialog.setSureText("马上更新");
		dialog.setCancelText("暂不更新");
	}

	public void checkUpdate()
	{
		// The post is issued only when isRequesting(TAG) is false, and it carries the same TAG, so
		// repeated calls are checked against this request's own tag.
		if (!isRequesting(TAG))
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("version", version);
			params.put("appType", "1");
			post(Url.UPDATE_CHECK, params, TAG);
		}
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg)
	{
		JSONObject result = (JSONObject) data;
		// optBoolean yields false when the key is missing, so a reply without requireUpdated is
		// treated as no update.
		boolean updateRequired = result.optBoolean("requireUpdated");
		if (updateRequired)
		{
			String url = result.optString("appUrl");
			String appContent = result.optString("appContent");
			// optString turns a missing key into an empty string and a JSON null into the text
			// "null", so both fall back to the default message.
			if (TextUtils.isEmpty(appContent) || appContent.equals("null")) appContent = "新版本发布";
			dialog.setContent(appContent);
			dialog.showConfirm(url, null);
			// The caller's callback gets "1" here and "0" below in place of the JSON data, which
			// it never sees.
			if (callback != null) callback.httpSuccess(flag, "1", msg);
		}
		else
		{
			if (callback != null) callback.httpSuccess(flag, "0", msg);
		}
	}

	@Override
	public void httpFail(String flag, String error)
	{
		if (callback != null) callback.httpFail(flag, error);
	}

	@Override
	public void positiveCallback(Object data, String flag)
	{
		// data is cast to String; it is expected to be the url handed to showConfirm in
		// httpSuccess.
		String url = (String) data;
		long downloadId = Downloader.download(mCtx, url, mCtx.getResources().getString(R.string.version_update_title), null);
		// The id returned by Downloader.download is stored in preferences under the key defined on
		// DownloadReceiver.
		PreferenceTool.setLong(mCtx, DownloadReceiver.DOWNLOAD_KEY, downloadId);
	}

	@Override
	public void negativeCallback(Object data, String flag)
	{

	}
}
