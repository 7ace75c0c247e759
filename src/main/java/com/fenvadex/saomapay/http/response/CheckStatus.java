/*
 * Wraps a single review status string read from JSON, with constants for its four states, and
 * passes it between components as a Parcelable.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CheckStatus implements Parcelable{
	/**
	 * Because this constant is null, a status matches it only through == or a null-aware check.
	 * Calling equals on the constant itself throws.
	 */
	public static final String STATUS_NO_SUBMIT = null;
	
	public static final String STATUS_NO_PASS = "0";
	
	public static final String STATUS_ING = "1";
	
	public static final String STATUS_PASS = "2";
	
	private String status;


	public CheckStatus() {
		super();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// status may be null. writeString and readString carry that null across the parcel, so
		// STATUS_NO_SUBMIT survives the trip.
		dest.writeString(this.status);
	}

	public CheckStatus(Parcel in) {
		this.status = in.readString();
	}

	public static final Parcelable.Creator<CheckStatus> CREATOR = new Parcelable.Creator<CheckStatus>() {
		@Override
		public CheckStatus[] newArray(int size) {
			return new CheckStatus[size];
		}

		@Override
		public CheckStatus createFromParcel(Parcel source) {
			return new CheckStatus(source);
		}
	};
	
	/**
	 * Returns Object, so callers must cast. An absent "status" gives STATUS_NO_SUBMIT (null).
	 */
	public static Object newInstance(JSONObject data) {
		CheckStatus cs = new CheckStatus();
		cs.setStatus(data.optString("status", STATUS_NO_SUBMIT));
		return cs;
	}
}
