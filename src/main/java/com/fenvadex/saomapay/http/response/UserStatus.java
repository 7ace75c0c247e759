/*
 * Reads the certification status from one JSON object into a plain holder that is not Parcelable;
 * a missing key gives an empty string, and a null json throws NullPointerException.
 */
package com.fenvadex.saomapay.http.response;

import org.json.JSONObject;

/**
 * 用户状态（实名认证状态）
 */
public class UserStatus {

	private String certStatus;

	public UserStatus() {
	}

	public String getCertStatus() {
		return certStatus;
	}

	/**
	 * 缺少的字符串键为空串
	 */
	public static UserStatus newInstance(JSONObject json) {
		UserStatus userStatus = new UserStatus();
		userStatus.certStatus = json.optString("certStatus");
		return userStatus;
	}
}
