/*
 * Describes one user level with its id, name, description, opening amount and whether it is the
 * current level. newList builds the levels from a JSON array, and the class is parceled field by
 * field so screens can pass them on.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户等级
 */
public class Level implements Parcelable {

	private int levelId;
	private String levelName;
	private String description;
	private double openAmount;
	/**
	 * Kept as the server's string; this class attaches no meaning to its values.
	 */
	private String isCurrent;

	public Level() {
	}

	public int getLevelId() {
		return levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getDescription() {
		return description;
	}

	public double getOpenAmount() {
		return openAmount;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeInt(this.levelId);
		dest.writeString(this.levelName);
		dest.writeString(this.description);
		dest.writeDouble(this.openAmount);
		dest.writeString(this.isCurrent);
	}

	/**
	 * Reads int, two strings, double, string in the write order; a NaN openAmount survives the
	 * round trip.
	 */
	protected Level(Parcel in) {
		this.levelId = in.readInt();
		this.levelName = in.readString();
		this.description = in.readString();
		this.openAmount = in.readDouble();
		this.isCurrent = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild Level objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
		@Override
		public Level createFromParcel(Parcel source) {
			return new Level(source);
		}

		@Override
		public Level[] newArray(int size) {
			return new Level[size];
		}
	};

	private static Level newBean(JSONObject json) {
		Level level = new Level();
		level.levelId = json.optInt("levelId");
		level.levelName = json.optString("levelName");
		level.description = json.optString("description");
		level.openAmount = json.optDouble("openAmount");
		level.isCurrent = json.optString("isCurrent");
		return level;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串，缺少的整数键为0，缺少的金额键为NaN
	 */
	public static ArrayList<Level> newList(JSONArray array) {
		// One Level per element in array order; an empty array gives an empty list.
		ArrayList<Level> result = new ArrayList<Level>();
		for (int i = 0; i < array.length(); i++) {
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
