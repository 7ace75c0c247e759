/*
 * Holds paging state for list requests and can travel in a Parcel. Callers advance pageNo
 * themselves, mark the final page with setLast, and call clear to restart from page one; pageSize
 * is 10 unless read back from a Parcel.
 */
package com.fenvadex.saomapay.common.page;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分页参数：页码从1开始，每页10条
 */
public class Page implements Parcelable {

	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 是否已是最后一页
	 */
	private boolean last;

	public Page() {
	}

	/**
	 * 回到第一页
	 */
	public void clear() {
		pageNo = 1;
		last = false;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads; the boolean goes as one byte, 1
		// or 0.
		dest.writeInt(this.pageNo);
		dest.writeInt(this.pageSize);
		dest.writeByte(this.last ? (byte) 1 : (byte) 0);
	}

	protected Page(Parcel in) {
		this.pageNo = in.readInt();
		this.pageSize = in.readInt();
		// Any non-zero byte reads as true.
		this.last = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
		@Override
		public Page createFromParcel(Parcel source) {
			return new Page(source);
		}

		@Override
		public Page[] newArray(int size) {
			return new Page[size];
		}
	};
}
