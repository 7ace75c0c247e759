/*
 * Holds two amount strings, todayProfitAmount and totalProfitAmount, filled from JSON by
 * newInstance or restored from a Parcel through CREATOR; writeToParcel and the Parcel constructor
 * use the same two-field order.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TotalProfit implements Parcelable {

    /**
     * Both amounts stay strings, so this class does no rounding or number parsing.
     */
    private String todayProfitAmount;
    private String totalProfitAmount;

    public TotalProfit() {
    }

    public String getTodayProfitAmount() {
        return todayProfitAmount;
    }

    public void setTodayProfitAmount(String todayProfitAmount) {
        this.todayProfitAmount = todayProfitAmount;
    }

    public String getTotalProfitAmount() {
        return totalProfitAmount;
    }

    public void setTotalProfitAmount(String totalProfitAmount) {
        this.totalProfitAmount = totalProfitAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.todayProfitAmount);
        dest.writeString(this.totalProfitAmount);
    }

    /**
     * Reads today's amount first and then the total, matching writeToParcel; swapping either side
     * would exchange the two values.
     */
    public TotalProfit(Parcel in) {
        this.todayProfitAmount = in.readString();
        this.totalProfitAmount = in.readString();
    }

    public static final Parcelable.Creator<TotalProfit> CREATOR = new Parcelable.Creator<TotalProfit>() {
        @Override
        public TotalProfit[] newArray(int size) {
            return new TotalProfit[size];
        }

        @Override
        public TotalProfit createFromParcel(Parcel source) {
            return new TotalProfit(source);
        }
    };

    /**
     * A missing key leaves its amount as "" through optString, and a numeric JSON value comes back
     * as its text form, so 12.5 becomes "12.5".
     */
    public static TotalProfit newInstance(JSONObject data) {
        TotalProfit tp = new TotalProfit();
        tp.setTodayProfitAmount(data.optString("todayProfitAmount"));
        tp.setTotalProfitAmount(data.optString("totalProfitAmount"));
        return tp;
    }
}
