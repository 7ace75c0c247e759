/*
 * Describes the fee for one trade type: a fixed amount plus an extra rate. It is parsed from JSON
 * and passed as a Parcelable. An array can become either a list in array order or a Bundle keyed
 * by trade type for lookup by type. newInstance, newList and newBundle each copy the same three
 * keys.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClearingFee implements Parcelable {
	private String tradeType;
	private double feeMoney;
	private double additionalRate;

	public ClearingFee() {
		super();
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public double getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(double feeMoney) {
		this.feeMoney = feeMoney;
	}

	public double getAdditionalRate() {
		return additionalRate;
	}

	public void setAdditionalRate(double additionalRate) {
		this.additionalRate = additionalRate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read these three values back in this same order.
		dest.writeString(this.tradeType);
		dest.writeDouble(this.feeMoney);
		dest.writeDouble(this.additionalRate);
	}

	public ClearingFee(Parcel in) {
		this.tradeType = in.readString();
		this.feeMoney = in.readDouble();
		this.additionalRate = in.readDouble();
	}

	public static final Parcelable.Creator<ClearingFee> CREATOR = new Parcelable.Creator<ClearingFee>() {
		@Override
		public ClearingFee[] newArray(int size) {
			return new ClearingFee[size];
		}

		@Override
		public ClearingFee createFromParcel(Parcel source) {
			return new ClearingFee(source);
		}
	};

	/**
	 * An absent tradeType gives "", and an absent feeMoney or additionalRate gives NaN.
	 */
	public static ClearingFee newInstance(JSONObject json) {
		ClearingFee fee = new ClearingFee();
		fee.setTradeType(json.optString("tradeType"));
		fee.setFeeMoney(json.optDouble("feeMoney"));
		fee.setAdditionalRate(json.optDouble("additionalRate"));
		return fee;
	}

	/**
	 * Repeats newInstance's field mapping inline, so a new key must be added to newInstance,
	 * newList and newBundle alike. An empty array yields an empty list.
	 */
	public static ArrayList<ClearingFee> newList(JSONArray array) {
        ArrayList<ClearingFee> fees = new ArrayList<ClearingFee>();
        for(int i=0; i<array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ClearingFee fee = new ClearingFee();
            fee.setTradeType(item.optString("tradeType"));
            fee.setFeeMoney(item.optDouble("feeMoney"));
            fee.setAdditionalRate(item.optDouble("additionalRate"));
            fees.add(fee);
        }
        return fees;
	}
	
	/**
	 * Keys each fee by its tradeType, so a later element with the same type replaces an earlier
	 * one: two entries of type "A" leave only the second. An element without tradeType is stored
	 * under "".
	 */
	public static Bundle newBundle(JSONArray array) {
	    Bundle bundle = new Bundle();
	    for(int i=0; i<array.length(); i++) {
	        JSONObject item = array.optJSONObject(i);
	        ClearingFee fee = new ClearingFee();
            fee.setTradeType(item.optString("tradeType"));
            fee.setFeeMoney(item.optDouble("feeMoney"));
            fee.setAdditionalRate(item.optDouble("additionalRate"));
            bundle.putParcelable(fee.getTradeType(), fee);
	    }
	    return bundle;
	}
}
