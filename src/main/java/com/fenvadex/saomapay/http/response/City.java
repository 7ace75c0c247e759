/*
 * Carries a city's id, name and province id, built from a JSON array by newList and passed between
 * components as a Parcelable.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市
 */
public class City implements Parcelable {

	private int cityId;
	private String cityName;
	private int provinceId;

	public City() {
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeInt(this.cityId);
		dest.writeString(this.cityName);
		dest.writeInt(this.provinceId);
	}

	/**
	 * Reads int, string, int in the order writeToParcel wrote them; a mismatch would shift every
	 * later field.
	 */
	protected City(Parcel in) {
		this.cityId = in.readInt();
		this.cityName = in.readString();
		this.provinceId = in.readInt();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild City objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			return new City(source);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};

	private static City newBean(JSONObject json) {
		City city = new City();
		city.cityId = json.optInt("cityId");
		city.cityName = json.optString("cityName");
		city.provinceId = json.optInt("provinceId");
		return city;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的整数键为0
	 */
	public static ArrayList<City> newList(JSONArray array) {
		// One City per element in array order; an empty array gives an empty list.
		ArrayList<City> result = new ArrayList<City>();
		for (int i = 0; i < array.length(); i++) {
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
