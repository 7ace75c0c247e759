/*
 * Holds one banner image URL, parsed from a JSON array by newBanners and passable in a Parcel.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页轮播图
 */
public class Banner implements Parcelable {

	private String bannerUrl;

	public Banner() {
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.bannerUrl);
	}

	/**
	 * Reads the single string that writeToParcel wrote.
	 */
	protected Banner(Parcel in) {
		this.bannerUrl = in.readString();
	}

	/**
	 * Android finds this static field by the name CREATOR to rebuild Banner objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
		@Override
		public Banner createFromParcel(Parcel source) {
			return new Banner(source);
		}

		@Override
		public Banner[] newArray(int size) {
			return new Banner[size];
		}
	};

	private static Banner newBean(JSONObject json) {
		Banner banner = new Banner();
		banner.bannerUrl = json.optString("bannerUrl");
		return banner;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串
	 */
	public static ArrayList<Banner> newBanners(JSONArray array) {
		// An empty array gives an empty list; list order follows the array.
		ArrayList<Banner> result = new ArrayList<Banner>();
		for (int i = 0; i < array.length(); i++) {
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
