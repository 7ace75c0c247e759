/*
 * Holds a selectable credit-card bank's id and name, built from a JSON array by newList and passed
 * between components as a Parcelable.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可选的信用卡银行
 */
public class CreditCardBank implements Parcelable {

	private int bankId;
	private String bankName;

	public CreditCardBank() {
	}

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeInt(this.bankId);
		dest.writeString(this.bankName);
	}

	/**
	 * Reads the int id and then the name, matching the write order; a mismatch would misread both
	 * fields.
	 */
	protected CreditCardBank(Parcel in) {
		this.bankId = in.readInt();
		this.bankName = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild CreditCardBank objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<CreditCardBank> CREATOR = new Parcelable.Creator<CreditCardBank>() {
		@Override
		public CreditCardBank createFromParcel(Parcel source) {
			return new CreditCardBank(source);
		}

		@Override
		public CreditCardBank[] newArray(int size) {
			return new CreditCardBank[size];
		}
	};

	private static CreditCardBank newBean(JSONObject json) {
		CreditCardBank creditCardBank = new CreditCardBank();
		creditCardBank.bankId = json.optInt("bankId");
		creditCardBank.bankName = json.optString("bankName");
		return creditCardBank;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的整数键为0
	 */
	public static ArrayList<CreditCardBank> newList(JSONArray array) {
		// One bank per element in array order; an empty array gives an empty list.
		ArrayList<CreditCardBank> result = new ArrayList<CreditCardBank>();
		for (int i = 0; i < array.length(); i++) {
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
