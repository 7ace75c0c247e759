/*
 * Models the signed-in user stored through xUtils as a USER table row and filled from the login
 * JSON by newUser. All fields except id and password come from the server response; the login
 * screen supplies the password later through setPassword.
 */
package com.fenvadex.saomapay.domain;

import com.lidroid.xutils.db.annotation.Table;

import org.json.JSONObject;

/**
 * 登录用户，保存在本地数据库的USER表（UserDb的原生sql用到checked、binded、userBalance列）
 */
@Table(name = "USER")
public class User {

	/**
	 * 主键，自增
	 */
	private int id;
	private String userName;
	/**
	 * 登录时输入的密码，服务器不返回，由登录界面设置
	 */
	private String password;
	private String trueName;
	private String certNum;
	private String levelName;
	/**
	 * "1"为正常
	 */
	private String enabled;
	private double userBalance;
	/**
	 * 实名认证状态，"2"为审核通过
	 */
	private String checked;
	private String companyName;
	private String binded;

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getCertNum() {
		return certNum;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getEnabled() {
		return enabled;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public String getChecked() {
		return checked;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * 解析登录返回的用户信息（不含密码）
	 */
	public static User newUser(JSONObject json) {
		// id stays 0 here; newUser does not set it.
		User user = new User();
		// optString gives an empty string for a missing key and optDouble gives NaN, so no key is
		// required.
		user.userName = json.optString("userName");
		user.trueName = json.optString("trueName");
		user.certNum = json.optString("certNum");
		user.levelName = json.optString("levelName");
		user.enabled = json.optString("enabled");
		user.userBalance = json.optDouble("userBalance");
		user.checked = json.optString("checked");
		user.companyName = json.optString("companyName");
		user.binded = json.optString("binded");
		return user;
	}
}
