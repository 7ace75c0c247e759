/*
 * Represents one row of a settlement list: ids, requested and real amounts, creation time and
 * status. newClearingList parses these rows from a JSON array, and Parcelable passes them between
 * components. Amounts are doubles and everything else stays text. The parcel write and read order
 * of the six fields must match.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Clearing implements Parcelable{

	/**
	 * These are ints, while clearingStatus is held as a String, so comparing the two needs a
	 * conversion first.
	 */
	public static int CLEARING_STATUS_1 = 1;
	public static int CLEARING_STATUS_2 = 2;
	
	private String clearingId;
	private String clearingNo;
	private double clearingAmount;
	private double realAmount;
	private String createTime;
	private String clearingStatus;
	
	public Clearing() {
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

	public double getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(double realAmount) {
		this.realAmount = realAmount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getClearingAmount() {
		return clearingAmount;
	}

	public void setClearingAmount(double clearingAmount) {
		this.clearingAmount = clearingAmount;
	}

	public String getClearingStatus() {
		return clearingStatus;
	}

	public void setClearingStatus(String clearingStatus) {
		this.clearingStatus = clearingStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.clearingId);
		dest.writeString(this.clearingNo);
		// The doubles sit between the string fields, and the Parcel constructor reads them back at
		// the same positions.
		dest.writeDouble(this.clearingAmount);
		dest.writeDouble(this.realAmount);
		dest.writeString(this.createTime);
		dest.writeString(this.clearingStatus);
	}

	public Clearing(Parcel in) {
		this.clearingId = in.readString();
		this.clearingNo = in.readString();
		this.clearingAmount = in.readDouble();
		this.realAmount = in.readDouble();
		this.createTime = in.readString();
		this.clearingStatus = in.readString();
	}

	public static final Parcelable.Creator<Clearing> CREATOR = new Parcelable.Creator<Clearing>() {
		@Override
		public Clearing[] newArray(int size) {
			return new Clearing[size];
		}

		@Override
		public Clearing createFromParcel(Parcel source) {
			return new Clearing(source);
		}
	};
	
	/**
	 * Builds one Clearing per array element in array order, and an empty array yields an empty
	 * list. Absent text keys become "" and absent amounts become NaN, so check an amount with
	 * Double.isNaN before display or arithmetic.
	 */
	public static ArrayList<Clearing> newClearingList(JSONArray jsonArr) {
		ArrayList<Clearing> list = new ArrayList<Clearing>();
		for(int i=0; i<jsonArr.length(); i++) {
			// Each element is expected to be a JSON object, because optJSONObject returns null for
			// anything else and item is used directly.
			JSONObject item = jsonArr.optJSONObject(i);
			Clearing cl = new Clearing();
			cl.setClearingId(item.optString("clearingId"));
			cl.setClearingNo(item.optString("clearingNo"));
			cl.setClearingAmount(item.optDouble("clearingAmount"));
			cl.setRealAmount(item.optDouble("realAmount"));
			cl.setCreateTime(item.optString("createTime"));
			cl.setClearingStatus(item.optString("clearingStatus"));
			list.add(cl);
		}
		return list;
	}
}
