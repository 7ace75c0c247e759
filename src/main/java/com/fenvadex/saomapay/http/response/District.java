/*
 * Holds one district name, built from a JSON array by newList and passed between components as a
 * Parcelable.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 区县
 */
public class District implements Parcelable {

	private String districtName;

	public District() {
	}

	public String getDistrictName() {
		return districtName;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.districtName);
	}

	/**
	 * Reads the single string that writeToParcel wrote.
	 */
	protected District(Parcel in) {
		this.districtName = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild District objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
		@Override
		public District createFromParcel(Parcel source) {
			return new District(source);
		}

		@Override
		public District[] newArray(int size) {
			return new District[size];
		}
	};

	private static District newBean(JSONObject json) {
		District district = new District();
		district.districtName = json.optString("districtName");
		return district;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串
	 */
	public static ArrayList<District> newList(JSONArray array) {
		// One District per element in array order; an empty array gives an empty list.
		ArrayList<District> result = new ArrayList<District>();
		for (int i = 0; i < array.length(); i++) {
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
