/*
 * Holds a saved credit card's id, bank name, bank icon and card number, and also implements
 * Serializable. newBean or newList builds it from JSON, and Parcelable passes it between
 * components. The id is a boxed Integer, and the parcel code writes it in a form that keeps a
 * null.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditCardRecord implements Parcelable, Serializable {

	private Integer creditCardId;
	private String bankName;
	private String bankIcon;
	private String cardNo;
	
	public Integer getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(Integer creditCardId) {
		this.creditCardId = creditCardId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(String bankIcon) {
		this.bankIcon = bankIcon;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the value with its type, so a null id is written and later read back as
		// null, which writeInt could not carry.
		dest.writeValue(this.creditCardId);
		dest.writeString(this.bankName);
		dest.writeString(this.bankIcon);
		dest.writeString(this.cardNo);
	}

	public CreditCardRecord() {
	}

	protected CreditCardRecord(Parcel in) {
		// readValue returns Object, hence the cast back to Integer.
		this.creditCardId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.bankName = in.readString();
		this.bankIcon = in.readString();
		this.cardNo = in.readString();
	}

	public static final Parcelable.Creator<CreditCardRecord> CREATOR = new Parcelable.Creator<CreditCardRecord>() {
		@Override
		public CreditCardRecord createFromParcel(Parcel source) {
			return new CreditCardRecord(source);
		}

		@Override
		public CreditCardRecord[] newArray(int size) {
			return new CreditCardRecord[size];
		}
	};
	
	/**
	 * 生成实体对象
	 */
	public static CreditCardRecord newBean(JSONObject json) {
		CreditCardRecord record = new CreditCardRecord();
		// optInt gives 0 for an absent or non-numeric id, so a record built here never has a null
		// id.
		record.setCreditCardId(json.optInt("creditCardId"));
		record.setBankName(json.optString("bankName"));
		record.setBankIcon(json.optString("bankIcon"));
		record.setCardNo(json.optString("cardNo"));
		return record;
	}
	
	public static ArrayList<CreditCardRecord> newList(JSONArray array){
		ArrayList<CreditCardRecord> result = new ArrayList<CreditCardRecord>();
		for(int i=0; i<array.length(); i++) {
			// Passes each element to newBean in array order. An element that is not a JSON object
			// reaches newBean as null.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
