/*
 * Reacts to the system download-complete broadcast by opening the package installer for the
 * app-update download. The broadcast's download id must equal the one saved under DOWNLOAD_KEY, so
 * other downloads are ignored.
 */
package com.fenvadex.saomapay.common.component;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvadex.saomapay.common.util.PreferenceTool;

/**
 * 新版本下载完成后安装APK
 */
public class DownloadReceiver extends BroadcastReceiver
{
	// 版本更新下载任务ID在SharedPreferences中的key（见VersionRequest）
	public static String DOWNLOAD_KEY = "version_download_id";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
		// -1 marks a broadcast without an id; the saved-id lookup uses the same default, so the
		// first check keeps a missing extra from matching a missing preference.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// 只处理版本更新的下载任务
		if (id == -1 || id != PreferenceTool.getLong(context, DOWNLOAD_KEY, -1)) return;

		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 下载失败时为null
		Uri uri = downloadManager.getUriForDownloadedFile(id);
		if (uri == null) return;

		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because a receiver context is not an activity; the read grant lets
		// the installer open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
