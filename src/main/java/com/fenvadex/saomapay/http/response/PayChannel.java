/*
 * Holds one payment channel from a response as seven string fields, built either from JSON through
 * newChannels and newChannel or from a Parcel through CREATOR and the protected constructor.
 * newChannels walks a JSONArray in index order and hands each element to newChannel, so the
 * resulting list keeps the array's order and length. writeToParcel and the Parcel constructor
 * share one fixed field order, and that shared order is what lets an instance cross between
 * Android components intact.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChannel implements Parcelable {

    /**
     * String values of the kind channelCode may hold; nothing in this class compares against them,
     * so a parsed channel keeps whatever code the JSON sent.
     */
    public static String CODE_WEIXIN = "WEIXIN_PAY";
    public static String CODE_ALI = "ALI_PAY";
    public static String CODE_QUICK = "QUICK_PAY";

    /**
     * String values of the kind channelType may hold; like the code constants, they are not
     * checked when a channel is built.
     */
    public static String TYPE_H5 = "H5";
    public static String TYPE_QRCODE = "QRCODE";
    public static String TYPE_API = "API";

    private String channelId;
    private String channelName;
    private String channelIcon;
    private String channelCode;
    private String channelType;
    private String description;
    /**
     * Kept as the raw JSON text and never parsed to a number here, so a value such as "0.6"
     * reaches callers unchanged.
     */
    private String tranPercentage;


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTranPercentage() {
        return tranPercentage;
    }

    public void setTranPercentage(String tranPercentage) {
        this.tranPercentage = tranPercentage;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Builds one PayChannel per array index, in order; an empty array gives an empty list, not
     * null. Each element goes straight to newChannel, which reads from it directly, so every
     * element is expected to be a JSON object.
     */
    public static ArrayList<PayChannel> newChannels(JSONArray jsonArr) {
        ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
        for (int i=0; i<jsonArr.length(); i++) {
            JSONObject item = jsonArr.optJSONObject(i);
            PayChannel channel = PayChannel.newChannel(item);
            channels.add(channel);
        }
        return channels;
    }

    /**
     * Copies seven keys by name; optString turns a missing key into an empty string, so
     * {"channelId":"3"} gives channelId "3" and the other six fields "" rather than null.
     */
    public static PayChannel newChannel(JSONObject json) {
        PayChannel channel = new PayChannel();
        channel.setChannelId(json.optString("channelId"));
        channel.setChannelName(json.optString("channelName"));
        channel.setChannelIcon(json.optString("channelIcon"));
        channel.setChannelCode(json.optString("channelCode"));
        channel.setChannelType(json.optString("channelType"));
        channel.setDescription(json.optString("description"));
        channel.setTranPercentage(json.optString("tranPercentage"));
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.channelIcon);
        dest.writeString(this.channelCode);
        dest.writeString(this.channelType);
        dest.writeString(this.description);
        dest.writeString(this.tranPercentage);
    }

    public PayChannel() {
    }

    /**
     * Reads strings in exactly the order writeToParcel wrote them; swapping two reads would
     * silently move values into the wrong fields.
     */
    protected PayChannel(Parcel in) {
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.channelIcon = in.readString();
        this.channelCode = in.readString();
        this.channelType = in.readString();
        this.description = in.readString();
        this.tranPercentage = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild PayChannel objects, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<PayChannel> CREATOR = new Parcelable.Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel source) {
            return new PayChannel(source);
        }

        @Override
        public PayChannel[] newArray(int size) {
            return new PayChannel[size];
        }
    };
}
