/*
 * Holds the detail of one settlement: the same ids, amounts, time and status as a list row, plus
 * the fee taken and the trade type. newDetail fills it from one JSON object, and Parcelable passes
 * it between components. The three amounts are doubles and the rest are strings. The eight fields
 * travel through the parcel in one fixed order.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ClearingDetail implements Parcelable {
	private String clearingId;
	private String clearingNo;
	private double clearingAmount;
	private double realAmount;
	/**
	 * Nothing in this class derives one amount from the others, so clearingAmount, realAmount and
	 * clearingFee each come straight from the response.
	 */
	private double clearingFee;
	private String createTime;
	private String clearingStatus;
	private String tradeType;

	public ClearingDetail() {
		super();
	}

	public String getClearingId() {
		return clearingId;
	}

	public void setClearingId(String clearingId) {
		this.clearingId = clearingId;
	}

	public String getClearingNo() {
		return clearingNo;
	}

	public void setClearingNo(String clearingNo) {
		this.clearingNo = clearingNo;
	}

	public double getClearingAmount() {
		return clearingAmount;
	}

	public void setClearingAmount(double clearingAmount) {
		this.clearingAmount = clearingAmount;
	}

	public double getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(double realAmount) {
		this.realAmount = realAmount;
	}

	public double getClearingFee() {
		return clearingFee;
	}

	public void setClearingFee(double clearingFee) {
		this.clearingFee = clearingFee;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getClearingStatus() {
		return clearingStatus;
	}

	public void setClearingStatus(String clearingStatus) {
		this.clearingStatus = clearingStatus;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes two strings, then the three doubles in amount, real, fee order, then the last three
	 * strings. The Parcel constructor mirrors this exact sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.clearingId);
		dest.writeString(this.clearingNo);
		dest.writeDouble(this.clearingAmount);
		dest.writeDouble(this.realAmount);
		dest.writeDouble(this.clearingFee);
		dest.writeString(this.createTime);
		dest.writeString(this.clearingStatus);
		dest.writeString(this.tradeType);
	}

	public ClearingDetail(Parcel in) {
		this.clearingId = in.readString();
		this.clearingNo = in.readString();
		this.clearingAmount = in.readDouble();
		this.realAmount = in.readDouble();
		this.clearingFee = in.readDouble();
		this.createTime = in.readString();
		this.clearingStatus = in.readString();
		this.tradeType = in.readString();
	}

	/**
	 * Android uses this to rebuild instances from a parcel, delegating each one to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ClearingDetail> CREATOR = new Parcelable.Creator<ClearingDetail>() {
		@Override
		public ClearingDetail[] newArray(int size) {
			return new ClearingDetail[size];
		}

		@Override
		public ClearingDetail createFromParcel(Parcel source) {
			return new ClearingDetail(source);
		}
	};

	/**
	 * Reads every field from the top level of json. Absent text keys give "" and absent amounts
	 * give NaN rather than 0, so {"clearingAmount":100} leaves realAmount and clearingFee as NaN.
	 * A numeric string such as "12.5" is parsed to 12.5.
	 */
	public static ClearingDetail newDetail(JSONObject json) {
		ClearingDetail detail = new ClearingDetail();
		detail.setClearingId(json.optString("clearingId"));
		detail.setClearingNo(json.optString("clearingNo"));
		detail.setClearingAmount(json.optDouble("clearingAmount"));
		detail.setRealAmount(json.optDouble("realAmount"));
		detail.setClearingFee(json.optDouble("clearingFee"));
		detail.setCreateTime(json.optString("createTime"));
		detail.setClearingStatus(json.optString("clearingStatus"));
		detail.setTradeType(json.optString("tradeType"));
		return detail;
	}
}
