/*
 * Turns per-level counts of lower-level users, given as a JSON array, into objects and passes them
 * between components as Parcelables. Both fields are strings read with optString, so a missing key
 * gives an empty string. writeToParcel and the Parcel constructor write and read the name first
 * and the count second.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某一级下线的人数
 */
public class SubUserCount implements Parcelable {

	private String hierarchyName;
	/**
	 * Kept as a string, so a numeric 5 in the response is stored as "5", and a missing count is ""
	 * rather than 0; callers who need a number must parse it and handle "".
	 */
	private String count;

	public SubUserCount() {
	}

	public String getHierarchyName() {
		return hierarchyName;
	}

	public String getCount() {
		return count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeString(this.hierarchyName);
		dest.writeString(this.count);
	}

	protected SubUserCount(Parcel in) {
		this.hierarchyName = in.readString();
		this.count = in.readString();
	}

	public static final Parcelable.Creator<SubUserCount> CREATOR = new Parcelable.Creator<SubUserCount>() {
		@Override
		public SubUserCount createFromParcel(Parcel source) {
			return new SubUserCount(source);
		}

		@Override
		public SubUserCount[] newArray(int size) {
			return new SubUserCount[size];
		}
	};

	private static SubUserCount newBean(JSONObject json) {
		SubUserCount subUserCount = new SubUserCount();
		subUserCount.hierarchyName = json.optString("hierarchyName");
		// Values of any JSON type become their string form, so 12 gives "12".
		subUserCount.count = json.optString("count");
		return subUserCount;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串
	 */
	public static ArrayList<SubUserCount> newList(JSONArray array) {
		ArrayList<SubUserCount> result = new ArrayList<SubUserCount>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object gives null, and newBean then throws
			// NullPointerException.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
