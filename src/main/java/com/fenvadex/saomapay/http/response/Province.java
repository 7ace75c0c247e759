/*
 * Turns province entries from a JSON array into objects and passes them between components as
 * Parcelables. newBean reads the id with optInt and the name with optString, so missing keys give
 * 0 and an empty string. The setters also let callers build a Province by hand. The int goes first
 * and the string second, both in writeToParcel and in the Parcel constructor.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省份
 */
public class Province implements Parcelable {

	/**
	 * A missing provinceId and a real id of 0 both end up as 0, so 0 cannot tell the two apart.
	 */
	private int provinceId;
	private String provinceName;

	public Province() {
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeInt(this.provinceId);
		dest.writeString(this.provinceName);
	}

	protected Province(Parcel in) {
		this.provinceId = in.readInt();
		this.provinceName = in.readString();
	}

	public static final Parcelable.Creator<Province> CREATOR = new Parcelable.Creator<Province>() {
		@Override
		public Province createFromParcel(Parcel source) {
			return new Province(source);
		}

		@Override
		public Province[] newArray(int size) {
			return new Province[size];
		}
	};

	private static Province newBean(JSONObject json) {
		Province province = new Province();
		// optInt also turns a numeric string into a number, so "12" gives 12, and a value that
		// cannot be read as a number gives 0.
		province.provinceId = json.optInt("provinceId");
		province.provinceName = json.optString("provinceName");
		return province;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的整数键为0
	 */
	public static ArrayList<Province> newList(JSONArray array) {
		ArrayList<Province> result = new ArrayList<Province>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object gives null, and newBean then throws
			// NullPointerException.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
