/*
 * Starts file downloads through the system DownloadManager and saves bitmaps so the gallery can
 * show them. The four-argument download derives a MIME type from the URL's extension and hands off
 * to the five-argument version. That version checks that external storage is mounted, picks a file
 * name, enqueues the request and reports the outcome with toasts. Both bitmap methods store an
 * image and then broadcast a media-scan intent for the resulting file.
 */
package com.fenvadex.saomapay.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 描述：文件下载、保存相册等工具类
 */
public class Downloader {
	/**
	 * 通过网络下载文件
	 *
	 * @param url
	 *            文件url
	 * @param title
	 *            下载描述
	 * @param fileName
	 *            文件名
	 * @return 下载任务ID
	 */
	public static long download(Context mCtx, String url, String title,
			String fileName, String mimeString) {

		Log.d("http_download", "url:" + url + ",filename:" + fileName);
		// Stays 0 when storage is not mounted or any exception is thrown.
		long downLoadId = 0;
		try {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {// 检测sd是否可用
				ToastTool.showLongToast(mCtx, "未检测到SD卡");
				return downLoadId;
			}
			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			// Wi-Fi or mobile data may be used, but not while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			request.setMimeType(mimeString);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(true);
			// Name fallback, for example: an empty name with ".../files/report.pdf" gives
			// "report.pdf", and a URL with no last path segment gets a random UUID name.
			if (TextUtils.isEmpty(fileName)) {
				fileName = resource.getLastPathSegment();
				if (TextUtils.isEmpty(fileName)) {
					fileName = UUID.randomUUID().toString();
				}
			}
			// The file is written to this app's own external Downloads directory.
			request.setDestinationInExternalFilesDir(mCtx,
					Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setTitle(title);
			DownloadManager downloadManager = (DownloadManager) mCtx
					.getSystemService(Context.DOWNLOAD_SERVICE);
			downLoadId = downloadManager.enqueue(request);
			ToastTool.showShortToast(mCtx, fileName + "开始下载");
		} catch (Exception e) {
			// The toast shows whatever fileName held when the exception was thrown, which may
			// still be the caller's empty value.
			ToastTool.showLongToast(mCtx, fileName + "下载异常");
		}
		return downLoadId;
	}

	/**
	 * 通过网络下载文件
	 *
	 * @param url
	 *            文件url
	 * @param title
	 *            下载描述
	 * @param fileName
	 *            文件名
	 * @return 下载任务ID
	 */
	public static long download(Context mCtx, String url, String title,
			String fileName) {

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// For ".../a.pdf" this gives "pdf", which maps to "application/pdf"; an unknown extension
		// yields a null MIME type, and that null is passed on.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);// 扩展名
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(extension);
		return download(mCtx, url, title, fileName, mimeString);
	}

	/**
	 * 将Bitmap保存至系统相册(暂时作废)
	 */
	@Deprecated
	public static void downloadBitmapToSysGallery(Bitmap bitmap,
			Context context) {

		// insertImage adds the bitmap to the media store and returns a content URI string, which
		// is resolved to a file path so the scan broadcast can name a file.
		final String path = MediaStore.Images.Media.insertImage(
				context.getContentResolver(), bitmap, "", "");
		final Uri uri = Uri.parse(path);
		String actualPath = ResourcesUtils.getFilePathByContentResolver(
				context, uri);
		// 通知系统更新多媒体,也就是将保存到文件目录到路径存入系统的MediaProvider,更新系统的多媒体图库,图片可以呈现在媒体图库中
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
						actualPath))));
	}

	/**
	 * 将Bitmap保存至SD卡，并刷新相册
	 * @return 是否保存成功
	 */

	public static boolean downloadBitmapToSdcardAndRefreshGallery(Bitmap bitmap,
			Context context) {
		// Images go in a "saomapay" folder at the external storage root; mkdir creates only that
		// one level.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"saomapay");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Quality 100 is the highest JPEG quality; the finally block closes the stream
				// even if compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// 获取文件的URI
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
		return true;
	}
}
