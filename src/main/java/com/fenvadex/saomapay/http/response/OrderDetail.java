/*
 * Holds the detail of one order, built from a single JSON object by newOrderDetail and passed
 * between components as a Parcelable. Strings are read with optString, which gives an empty string
 * when the key is missing, and the three amounts with optDouble, which gives NaN. writeToParcel
 * and the Parcel constructor must handle all eight values in the same order and with the same
 * types. The object has no setters, so its values come only from parsing or from a Parcel.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetail implements Parcelable {

	private String orderNo;
	/**
	 * orderAmount, brokerageAmount and realAmount are each read from their own key; nothing here
	 * derives one from the others, so they need not add up.
	 */
	private double orderAmount;
	private double brokerageAmount;
	private double realAmount;
	private String channelName;
	private String bankName;
	private String orderTime;
	private String status;

	public OrderDetail() {
	}

	public String getOrderNo() {
		return orderNo;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public double getBrokerageAmount() {
		return brokerageAmount;
	}

	public double getRealAmount() {
		return realAmount;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeString(this.orderNo);
		// The three doubles sit next to each other, so swapping two of them on one side would not
		// fail but would exchange their values without any error, for example the brokerage
		// showing as the real amount.
		dest.writeDouble(this.orderAmount);
		dest.writeDouble(this.brokerageAmount);
		dest.writeDouble(this.realAmount);
		dest.writeString(this.channelName);
		dest.writeString(this.bankName);
		dest.writeString(this.orderTime);
		dest.writeString(this.status);
	}

	protected OrderDetail(Parcel in) {
		this.orderNo = in.readString();
		this.orderAmount = in.readDouble();
		this.brokerageAmount = in.readDouble();
		this.realAmount = in.readDouble();
		this.channelName = in.readString();
		this.bankName = in.readString();
		this.orderTime = in.readString();
		this.status = in.readString();
	}

	public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
		@Override
		public OrderDetail createFromParcel(Parcel source) {
			return new OrderDetail(source);
		}

		@Override
		public OrderDetail[] newArray(int size) {
			return new OrderDetail[size];
		}
	};

	/**
	 * 缺少的字符串键为空串，缺少的金额键为NaN
	 */
	public static OrderDetail newOrderDetail(JSONObject json) {
		// A null json argument throws NullPointerException at the first optString call; an empty
		// object gives four empty strings and three NaN amounts.
		OrderDetail orderDetail = new OrderDetail();
		orderDetail.orderNo = json.optString("orderNo");
		orderDetail.orderAmount = json.optDouble("orderAmount");
		orderDetail.brokerageAmount = json.optDouble("brokerageAmount");
		orderDetail.realAmount = json.optDouble("realAmount");
		orderDetail.channelName = json.optString("channelName");
		orderDetail.bankName = json.optString("bankName");
		orderDetail.orderTime = json.optString("orderTime");
		orderDetail.status = json.optString("status");
		return orderDetail;
	}
}
