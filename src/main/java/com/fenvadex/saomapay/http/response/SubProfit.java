/*
 * Turns records of profit from lower-level users, given as a JSON array, into objects and passes
 * them between components as Parcelables. newList runs newBean on each element; strings missing
 * from the response become empty strings and amounts become NaN. writeToParcel and the Parcel
 * constructor keep one order: userName, orderType, orderAmount, profitAmount, createTime. There
 * are no setters, so values come only from parsing or from a Parcel.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下线分润记录
 */
public class SubProfit implements Parcelable {

	private String userName;
	/**
	 * Kept as the raw string from the response; this class does not check it against any set of
	 * codes.
	 */
	private String orderType;
	private double orderAmount;
	/**
	 * Read separately from orderAmount; nothing here computes it as a share of that amount.
	 */
	private double profitAmount;
	private String createTime;

	public SubProfit() {
	}

	public String getUserName() {
		return userName;
	}

	public String getOrderType() {
		return orderType;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public double getProfitAmount() {
		return profitAmount;
	}

	public String getCreateTime() {
		return createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeString(this.userName);
		dest.writeString(this.orderType);
		// The two amounts are both doubles and sit next to each other, so swapping them on one
		// side would not throw but would exchange the order and profit values.
		dest.writeDouble(this.orderAmount);
		dest.writeDouble(this.profitAmount);
		dest.writeString(this.createTime);
	}

	protected SubProfit(Parcel in) {
		this.userName = in.readString();
		this.orderType = in.readString();
		this.orderAmount = in.readDouble();
		this.profitAmount = in.readDouble();
		this.createTime = in.readString();
	}

	public static final Parcelable.Creator<SubProfit> CREATOR = new Parcelable.Creator<SubProfit>() {
		@Override
		public SubProfit createFromParcel(Parcel source) {
			return new SubProfit(source);
		}

		@Override
		public SubProfit[] newArray(int size) {
			return new SubProfit[size];
		}
	};

	private static SubProfit newBean(JSONObject json) {
		SubProfit subProfit = new SubProfit();
		subProfit.userName = json.optString("userName");
		subProfit.orderType = json.optString("orderType");
		// optDouble turns a numeric string such as "100" into 100.0 and a missing or non-numeric
		// value into NaN.
		subProfit.orderAmount = json.optDouble("orderAmount");
		subProfit.profitAmount = json.optDouble("profitAmount");
		subProfit.createTime = json.optString("createTime");
		return subProfit;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的金额键为NaN
	 */
	public static ArrayList<SubProfit> newList(JSONArray array) {
		ArrayList<SubProfit> result = new ArrayList<SubProfit>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object comes back null from optJSONObject, and newBean
			// then throws NullPointerException.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
