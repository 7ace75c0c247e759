package com.fenvadex.saomapay.base;

import android.os.Bundle;

/**
 * 底層Activity、Fragment所定義的方法接口
 * 
 */
public interface BaseInterface
{
	/**
	 * @param msg
	 * @Description 顯示一個長時間吐司提示
	 */
	void showLongToast(String msg);

	/**
	 * @param msg
	 * @Description 顯示一個短時間吐司提示
	 */
	void showShortToast(String msg);

	/**
	 * @return boolean
	 * @Description 判斷是否網路連線
	 */
	boolean isNetConnect();

	/**
	 * @return boolean
	 * @Description 判斷wifi網路是否已連線
	 */
	boolean isWifiConnected();

	/**
	 * @param clazz
	 * @Description 打開一個Activity
	 */
	void showActivity(Class<?> clazz);

	/**
	 * @param clazz
	 * @param bundle
	 * @Description 攜帶Bundle物件 打開一個Activity
	 */
	void showActivity(Class<?> clazz, Bundle bundle);

	/**
	 * 
	 * @Description 帶著requestCode 打開一個Activity，等待Activity返回
	 * @param clazz
	 * @param requestCode
	 * @return void
	 */
	void showActivityForResult(Class<?> clazz, int requestCode);

	/**
	 * 
	 * @Description 帶著requestCode以及Bundle物件打開一個Activity，等待Activity返回
	 * @param clazz
	 * @param bundle
	 * @param requestCode
	 * @return void
	 */
	void showActivityForResult(Class<?> clazz, Bundle bundle, int requestCode);

	/**
	 * @param msg
	 * @Description 顯示加載Dialog
	 */
	void showLoadDialog(String msg);

	/**
	 * @return void
	 * @Description 隱藏加載Dialog
	 */
	void hideLoadDialog();
}
