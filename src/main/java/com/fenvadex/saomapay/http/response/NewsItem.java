/*
 * Turns news entries from a JSON array into objects and carries them between Android components as
 * Parcelables. newList runs newBean on each array element, and newBean reads every field with
 * optString, so a missing key gives an empty string, not null. writeToParcel and the Parcel
 * constructor handle the same four strings in the same order, and the platform calls CREATOR to
 * rebuild an instance from a Parcel. setContent is the only setter, so the other fields keep their
 * parsed or unparcelled values.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表项，正文由详情接口另取后setContent
 */
public class NewsItem implements Parcelable {

	private String newsId;
	private String title;
	private String createDate;
	/**
	 * Written last to the Parcel, so a field added after it must also be read after it.
	 */
	private String content;

	public NewsItem() {
	}

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与Parcel构造方法一致
		dest.writeString(this.newsId);
		dest.writeString(this.title);
		dest.writeString(this.createDate);
		dest.writeString(this.content);
	}

	protected NewsItem(Parcel in) {
		this.newsId = in.readString();
		this.title = in.readString();
		this.createDate = in.readString();
		this.content = in.readString();
	}

	/**
	 * Must stay public, static and named CREATOR, because the platform looks it up by that name
	 * when it reads a NewsItem from a Parcel.
	 */
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel source) {
			return new NewsItem(source);
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	private static NewsItem newBean(JSONObject json) {
		NewsItem newsItem = new NewsItem();
		newsItem.newsId = json.optString("newsId");
		newsItem.title = json.optString("title");
		newsItem.createDate = json.optString("createDate");
		newsItem.content = json.optString("content");
		return newsItem;
	}

	/**
	 * 每个元素须为JSON对象；缺少的字符串键为空串
	 */
	public static ArrayList<NewsItem> newList(JSONArray array) {
		ArrayList<NewsItem> result = new ArrayList<NewsItem>();
		// An empty array gives an empty list, and the list keeps the order of the array.
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for an element that is not an object, and newBean then
			// throws NullPointerException, so no list is returned.
			result.add(newBean(array.optJSONObject(i)));
		}
		return result;
	}
}
