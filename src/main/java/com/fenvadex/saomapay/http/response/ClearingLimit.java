/*
 * Holds the minimum and maximum settlement amounts, parsed from JSON by newInstance and parceled
 * as two doubles.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 结算金额上下限
 */
public class ClearingLimit implements Parcelable {

	private double minMoney;
	private double maxMoney;

	public ClearingLimit() {
	}

	public double getMinMoney() {
		return minMoney;
	}

	public double getMaxMoney() {
		return maxMoney;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeDouble(this.minMoney);
		dest.writeDouble(this.maxMoney);
	}

	/**
	 * Reads min then max, matching the write order; swapping them would silently swap the limits.
	 */
	protected ClearingLimit(Parcel in) {
		this.minMoney = in.readDouble();
		this.maxMoney = in.readDouble();
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling ClearingLimit objects and
	 * arrays.
	 */
	public static final Parcelable.Creator<ClearingLimit> CREATOR = new Parcelable.Creator<ClearingLimit>() {
		@Override
		public ClearingLimit createFromParcel(Parcel source) {
			return new ClearingLimit(source);
		}

		@Override
		public ClearingLimit[] newArray(int size) {
			return new ClearingLimit[size];
		}
	};

	/**
	 * 缺少的金额键为NaN
	 */
	public static ClearingLimit newInstance(JSONObject json) {
		ClearingLimit clearingLimit = new ClearingLimit();
		clearingLimit.minMoney = json.optDouble("minMoney");
		clearingLimit.maxMoney = json.optDouble("maxMoney");
		return clearingLimit;
	}
}
