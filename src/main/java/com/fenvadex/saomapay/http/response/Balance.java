/*
 * Holds the account balance parsed from a JSON response by newInstance.
 */
package com.fenvadex.saomapay.http.response;

import org.json.JSONObject;

/**
 * 账户余额
 */
public class Balance {

	private double userBalance;

	public Balance() {
	}

	public double getUserBalance() {
		return userBalance;
	}

	/**
	 * 缺少的金额键为NaN
	 */
	public static Balance newInstance(JSONObject json) {
		Balance balance = new Balance();
		balance.userBalance = json.optDouble("userBalance");
		return balance;
	}
}
