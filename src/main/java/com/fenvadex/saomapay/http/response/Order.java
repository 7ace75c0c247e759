/*
 * Turns order entries from a JSON array into objects and passes them between components as
 * Parcelables. list sends each element through newBean, which reads the strings with optString (an
 * empty string when the key is missing) and the amount with optDouble (NaN when it is missing).
 * writeToParcel and the Parcel constructor must agree on both the order and the type of each
 * value. The two order type constants are plain string codes held for callers.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表项
 */
public class Order implements Parcelable {

	/**
	 * 订单类型：收款
	 */
	public static final String ORDER_TYPE_1 = "1";
	/**
	 * 订单类型：升级
	 */
	public static final String ORDER_TYPE_2 = "2";

	private String orderId;
	private String orderNo;
	/**
	 * Holds NaN, not 0, when the response has no realAmount, so a sum over a list that includes
	 * such an entry is NaN.
	 */
	private double realAmount;
	private String orderTime;

	public Order() {
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public double getRealAmount() {
		return realAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeString(this.orderId);
		dest.writeString(this.orderNo);
		// The double sits between strings, so both sides must use writeDouble/readDouble at this
		// position; reading a string here would shift every later field.
		dest.writeDouble(this.realAmount);
		dest.writeString(this.orderTime);
	}

	protected Order(Parcel in) {
		this.orderId = in.readString();
		this.orderNo = in.readString();
		this.realAmount = in.readDouble();
		this.orderTime = in.readString();
	}

	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	private static Order newBean(JSONObject json) {
		Order order = new Order();
		order.orderId = json.optString("orderId");
		order.orderNo = json.optString("orderNo");
		// optDouble also accepts a numeric string, so "12.50" gives 12.5, while a non-numeric
		// value such as "abc" gives NaN.
		order.realAmount = json.optDouble("realAmount");
		order.orderTime = json.optString("orderTime");
		return order;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的金额键为NaN
	 */
	public static ArrayList<Order> list(JSONArray array) {
		ArrayList<Order> result = new ArrayList<Order>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object comes back null from optJSONObject, and newBean
			// then throws NullPointerException.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
