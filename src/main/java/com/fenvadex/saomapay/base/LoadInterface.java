package com.fenvadex.saomapay.base;

import android.support.v4.app.Fragment;

/**
 * 具備加載頁面的Activity、Fragment所定義的方法接口
 * 
 */
public interface LoadInterface
{
	/**
	 * @return void
	 * @Description 介面：推出並重新請求資料加載
	 */
	void reload();

	/**
	 * @return void
	 * @Description 顯示加載資料失敗之頁面
	 */
	void showLoadFail();

	/**
	 * @return void
	 * @Description 顯示加載資料失敗之頁面，並提供定制化訊息
	 */
	void showLoadFail(int stringResId);

	/**
	 * @param text
	 * @return void
	 * @Description 顯示加載資料失敗之頁面，並提供定制化訊息
	 */
	void showLoadFail(String text);
	
	/**
	 * @return void
	 * @Description 顯示加載資料中之頁面
	 */
	void showLoading();

	/**
	 * @return void
	 * @Description 顯示加載資料中之頁面，並提供定制化訊息
	 */
	void showLoading(int stringResId);

	/**
	 * @param text
	 * @return void
	 * @Description 顯示加載資料中之頁面，並提供定制化訊息
	 */
	void showLoading(String text);


	/**
	 * @return void
	 * @Description 隱藏了目前加載資料之頁面
	 */
	void hideLoading();

	/**
	 * @param content
	 * @return void
	 * @Description 顯示實作完的Fragment頁面
	 */
	void showContent(Fragment content);

	/**
	 * @return boolean
	 * @Description 判斷資料是否加載完畢
	 */
	boolean isLoadComplete();

	/**
	 * @return boolean
	 * @Description 資料目前是否在加載狀態
	 */
	boolean isLoadingState();

	/**
	 * @return boolean
	 * @Description 資料目前加載失敗狀態？
	 */
	boolean isLoadFailState();
}
