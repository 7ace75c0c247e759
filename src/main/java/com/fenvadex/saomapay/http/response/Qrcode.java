/*
 * Holds four string fields for a QR code, filled from JSON by newInstance or restored from a
 * Parcel through CREATOR. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them, and that shared order keeps each value in its own field across a round trip.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Qrcode implements Parcelable {

    private String qrcodeUrl;
    private String qrcodeContent;
    private String qrcodePayUrl;
    private String qrcodePayContent;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getQrcodeContent() {
        return qrcodeContent;
    }

    public void setQrcodeContent(String qrcodeContent) {
        this.qrcodeContent = qrcodeContent;
    }

    public String getQrcodePayUrl() {
        return qrcodePayUrl;
    }

    public void setQrcodePayUrl(String qrcodePayUrl) {
        this.qrcodePayUrl = qrcodePayUrl;
    }

    public String getQrcodePayContent() {
        return qrcodePayContent;
    }

    public void setQrcodePayContent(String qrcodePayContent) {
        this.qrcodePayContent = qrcodePayContent;
    }

    public Qrcode() {
    }

    /**
     * Must read in writeToParcel's order: qrcodeUrl, qrcodeContent, qrcodePayUrl, then
     * qrcodePayContent.
     */
    public Qrcode(Parcel in) {
        this.qrcodeUrl = in.readString();
        this.qrcodeContent = in.readString();
        this.qrcodePayUrl = in.readString();
        this.qrcodePayContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qrcodeUrl);
        dest.writeString(this.qrcodeContent);
        dest.writeString(this.qrcodePayUrl);
        dest.writeString(this.qrcodePayContent);
    }

    /**
     * Used by Android to rebuild Qrcode instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<Qrcode> CREATOR = new Creator<Qrcode>() {
        @Override
        public Qrcode[] newArray(int size) {
            return new Qrcode[size];
        }

        @Override
        public Qrcode createFromParcel(Parcel source) {
            return new Qrcode(source);
        }
    };

    /**
     * Each missing key becomes an empty string through optString, so an empty JSON object gives a
     * Qrcode whose four fields are all "" rather than null.
     */
    public static Qrcode newInstance(JSONObject data) {
        Qrcode qr = new Qrcode();
        qr.setQrcodeUrl(data.optString("qrcodeUrl"));
        qr.setQrcodeContent(data.optString("qrcodeContent"));
        qr.setQrcodePayUrl(data.optString("qrcodePayUrl"));
        qr.setQrcodePayContent(data.optString("qrcodePayContent"));
        return qr;
    }
}
