/*
 * Turns entries of lower-level users, given as a JSON array, into objects and passes them between
 * components as Parcelables. Every field is a string read with optString, so a missing key gives
 * an empty string, never null. writeToParcel and the Parcel constructor handle the five strings in
 * one fixed order, and CREATOR rebuilds an instance from that order. There are no setters, so
 * values come only from parsing or from a Parcel.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下线用户
 */
public class SubUser implements Parcelable {

	private String userName;
	private String userLevelName;
	/**
	 * Kept as text even when the response sends a number, because optString converts it, so 2 is
	 * stored as "2".
	 */
	private String hierarchy;
	private String createTime;
	private String status;

	public SubUser() {
	}

	public String getUserName() {
		return userName;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public String getCreateTime() {
		return createTime;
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
		dest.writeString(this.userName);
		dest.writeString(this.userLevelName);
		dest.writeString(this.hierarchy);
		dest.writeString(this.createTime);
		dest.writeString(this.status);
	}

	protected SubUser(Parcel in) {
		this.userName = in.readString();
		this.userLevelName = in.readString();
		this.hierarchy = in.readString();
		this.createTime = in.readString();
		this.status = in.readString();
	}

	public static final Parcelable.Creator<SubUser> CREATOR = new Parcelable.Creator<SubUser>() {
		@Override
		public SubUser createFromParcel(Parcel source) {
			return new SubUser(source);
		}

		@Override
		public SubUser[] newArray(int size) {
			return new SubUser[size];
		}
	};

	/**
	 * Reads only the five named keys; any other key in the object is ignored.
	 */
	private static SubUser newBean(JSONObject json) {
		SubUser subUser = new SubUser();
		subUser.userName = json.optString("userName");
		subUser.userLevelName = json.optString("userLevelName");
		subUser.hierarchy = json.optString("hierarchy");
		subUser.createTime = json.optString("createTime");
		subUser.status = json.optString("status");
		return subUser;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串
	 */
	public static ArrayList<SubUser> newList(JSONArray array) {
		ArrayList<SubUser> result = new ArrayList<SubUser>();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object comes back null from optJSONObject, and newBean
			// then throws NullPointerException; an empty array gives an empty list.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
