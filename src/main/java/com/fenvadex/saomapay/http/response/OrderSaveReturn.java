/*
 * Carries the result of saving an order: trade and order numbers, amount, a pay URL, QR code
 * content and a set of signed payment parameters. newInstance reads all of them from one JSON
 * object, and Parcelable passes them between components. Every field is a String, so values such
 * as orderAmount and timestamp stay as text with no numeric parsing. The thirteen fields are
 * written to and read from the parcel in one fixed order that both methods must share.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OrderSaveReturn implements Parcelable{
	private String tradeNo;
	private String payUrl;

	private String appid;

	private String noncestr;

	// filled from the "package" key, a reserved word in Java
	private String packagez;

	private String partnerid;

	private String prepayid;
	
	private String timestamp;
	private String sign;
	
	private String orderId;
	private String orderAmount;
	private String qrcodeContent;
	private String orderNo;

	public OrderSaveReturn() {
		super();
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPackagez() {
		return packagez;
	}

	public void setPackagez(String packagez) {
		this.packagez = packagez;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getQrcodeContent() {
		return qrcodeContent;
	}

	public void setQrcodeContent(String qrcodeContent) {
		this.qrcodeContent = qrcodeContent;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Each key is copied with optString, so a key absent from the response becomes "" rather than
	 * null, and callers test isEmpty, not null, for a missing value. A numeric JSON value is
	 * turned into its text; for example, an orderAmount of 12.5 becomes "12.5".
	 */
	public static OrderSaveReturn newInstance(JSONObject json) {
		OrderSaveReturn osr = new OrderSaveReturn();
		osr.setTradeNo(json.optString("tradeNo"));
		osr.setPayUrl(json.optString("payUrl"));
		osr.setAppid(json.optString("appid"));
		osr.setNoncestr(json.optString("noncestr"));
		// This is the only place where the JSON key differs from the field name. Any other renamed
		// key would need the same explicit mapping here.
		osr.setPackagez(json.optString("package"));
		osr.setPartnerid(json.optString("partnerid"));
		osr.setPrepayid(json.optString("prepayid"));
		osr.setTimestamp(json.optString("timestamp"));
		osr.setSign(json.optString("sign"));
		osr.setOrderId(json.optString("orderId"));
		osr.setOrderAmount(json.optString("orderAmount"));
		osr.setQrcodeContent(json.optString("qrcodeContent"));
		osr.setOrderNo(json.optString("orderNo"));
		return osr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor one for one. A new field must be added to
	 * both at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tradeNo);
		dest.writeString(this.payUrl);
		dest.writeString(this.appid);
		dest.writeString(this.noncestr);
		dest.writeString(this.packagez);
		dest.writeString(this.partnerid);
		dest.writeString(this.prepayid);
		dest.writeString(this.timestamp);
		dest.writeString(this.sign);
		dest.writeString(this.orderId);
		dest.writeString(this.orderAmount);
		dest.writeString(this.qrcodeContent);
		dest.writeString(this.orderNo);
	}

	/**
	 * Reads strings back in the order writeToParcel wrote them. A field written as null comes back
	 * null, while fields filled by newInstance are never null.
	 */
	protected OrderSaveReturn(Parcel in) {
		this.tradeNo = in.readString();
		this.payUrl = in.readString();
		this.appid = in.readString();
		this.noncestr = in.readString();
		this.packagez = in.readString();
		this.partnerid = in.readString();
		this.prepayid = in.readString();
		this.timestamp = in.readString();
		this.sign = in.readString();
		this.orderId = in.readString();
		this.orderAmount = in.readString();
		this.qrcodeContent = in.readString();
		this.orderNo = in.readString();
	}

	public static final Parcelable.Creator<OrderSaveReturn> CREATOR = new Parcelable.Creator<OrderSaveReturn>() {
		@Override
		public OrderSaveReturn createFromParcel(Parcel source) {
			return new OrderSaveReturn(source);
		}

		@Override
		public OrderSaveReturn[] newArray(int size) {
			return new OrderSaveReturn[size];
		}
	};
}
