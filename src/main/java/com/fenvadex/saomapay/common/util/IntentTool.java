/*
 * Static helpers that build one Intent and start it from an Activity, Fragment or Context. They
 * cover explicit launches of a class with optional extras, relaunches that reuse an activity
 * already in the task, launches that return a result, image picking, camera capture into a
 * generated file, and opening the dialer. Each method builds its Intent and fires it at once, and
 * the class keeps no state between calls. Results come back through the caller's onActivityResult
 * under the requestCode passed in.
 */
package com.fenvadex.saomapay.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.UUID;

public final class IntentTool 
{
	/**
	 * 跳转activity
	 * @param mCtx
	 * @param clazz
	 */
	public static void showActivity(Context mCtx, Class<?> clazz){
		Intent intent = new Intent(mCtx, clazz);
		mCtx.startActivity(intent);
	}
	
	/**
	 * 跳转activity
	 * @param mCtx
	 * @param clazz
	 * @param bundle
	 */
	public static void showActivity(Context mCtx, Class<?> clazz, Bundle bundle){
		Intent intent = new Intent(mCtx, clazz);
		// The bundle's entries become the intent's extras, which the started activity reads from
		// getIntent().
		intent.putExtras(bundle);
		mCtx.startActivity(intent);
	}
	
	/**
	 * 显示可能存在的activity
	 * @param mCtx
	 * @param clazz
	 */
	public static void showActivityTop(Context mCtx, Class<?> clazz){
		Intent intent = new Intent(mCtx, clazz);
		// CLEAR_TOP finishes every activity above an existing instance of clazz in the task, and
		// SINGLE_TOP keeps that instance and hands it the intent through onNewIntent instead of
		// recreating it; with no existing instance a new one starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mCtx.startActivity(intent);
	}
	/**
	 * 显示可能存在的activity
	 * @param mCtx
	 * @param clazz
	 * @param bundle
	 */
	public static void showActivityTop(Context mCtx, Class<?> clazz, Bundle bundle){
		Intent intent = new Intent(mCtx, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		mCtx.startActivity(intent);
	}
	
	/**
	 * 跳转activity
	 * @param mActivity
	 * @param clazz
	 */
	public static void showActivityForResult(Activity mActivity, Class<?> clazz, int requestCode){
		Intent intent = new Intent(mActivity, clazz);
		// The result arrives in mActivity.onActivityResult under requestCode.
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 跳转activity
	 * @param mActivity
	 * @param clazz
	 * @param bundle
	 */
	public static void showActivityForResult(Activity mActivity, Class<?> clazz, Bundle bundle, int requestCode){
		Intent intent = new Intent(mActivity, clazz);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 用于非Activity中调用Fragment的startActivityForResult()
	 * @param frag
	 * @param clazz
	 * @param requestCode
	 */
	public static void showActivityForResult(Fragment frag, Class<?> clazz, int requestCode){
		Intent intent = new Intent();
		// The explicit component is named from the package of the fragment's host activity plus
		// the class name, so the fragment must be attached when this runs.
		ComponentName cn = new ComponentName(SystemTool.getPackageName(frag.getActivity()), clazz.getName());
		intent.setComponent(cn);
		// Starting through the fragment delivers the result to the fragment's own
		// onActivityResult.
		frag.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 用于非Activity中调用Fragment的startActivityForResult()
	 * @param frag
	 * @param clazz
	 * @param bundle
	 * @param requestCode
	 */
	public static void showActivityForResult(Fragment frag, Class<?> clazz, Bundle bundle, int requestCode){
		Intent intent = new Intent();
		ComponentName cn = new ComponentName(SystemTool.getPackageName(frag.getActivity()), clazz.getName());
		intent.setComponent(cn);
		intent.putExtras(bundle);
		frag.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 选择图片
	 * @param mActivity
	 */
	public static void startPicturePick(Activity mActivity, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, requestCode);
	}
	
	public static void startPicturePick(Fragment mFrag, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		mFrag.startActivityForResult(intent, requestCode);
	}
	/**
	 * 获取图片后，相机保存的图片路径并传回
	 * @param mActivity
	 * @param requestCode
	 */
	public static String startCamera(Activity mActivity, int requestCode)
	{
		File imageDir = FileTool.getMyImagePath(mActivity);
		// A random UUID name such as <imageDir>/<uuid>.jpg keeps each capture from overwriting an
		// earlier one.
		File photoFile = new File(imageDir.getAbsolutePath() + File.separator + UUID.randomUUID()+".jpg");
		Uri uri = Uri.fromFile(photoFile);
		// 调用系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full image to this file, so the result
		// intent may carry no data, and the returned path is how the caller finds the photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, requestCode);
		// The path is returned as soon as the camera is launched, before any file exists; read it
		// in onActivityResult.
		return photoFile.getAbsolutePath();
	}
	
	public static String startCamera(Fragment mFrag, int requestCode)
	{
		File imageDir = FileTool.getMyImagePath(mFrag.getActivity());
		// Same steps as the Activity overload, but the result is delivered to the fragment.
		File photoFile = new File(imageDir.getAbsolutePath() + File.separator + UUID.randomUUID()+".jpg");
		Uri uri = Uri.fromFile(photoFile);
		// 调用系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mFrag.startActivityForResult(intent, requestCode);
		return photoFile.getAbsolutePath();
	}

	/**
	 * 电话视图
	 */
	public static void toPhoneView(Context ctx, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets ctx be a non-Activity context such as the application context, which
        // cannot start an activity without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
	}
}
