/*
 * Holds a set of string fields (a name, a certificate number, image URLs, a reason and bank
 * details) plus a Province and a City. newRealName fills it from one flat JSON object and builds
 * Province and City from top-level keys. writeToParcel and the Parcel constructor move all
 * seventeen fields through a Parcel in one shared order, with the two nested objects written
 * between bankName and bankSiteAddress.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RealName implements Parcelable {

    private String status;
    private String trueName;
    private String certNum;
    private String cardFrontUrl;
    private String cardBackUrl;
    private String photoUrl;
    private String licenseUrl;

    /**
     * newRealName never sets these four, so after JSON parsing they stay null; they are filled
     * only through their setters or read back from a Parcel.
     */
    private String cardFrontUrlSmall;
    private String cardBackUrlSmall;
    private String photoUrlSmall;
    private String licenseUrlSmall;
    private String reason;
    private String bankCardNo ;
    private String bankName;
    private String bankSiteAddress;
    /**
     * On a plain new RealName() both start as empty objects, so their getters return non-null
     * before any setter runs; newRealName replaces both with freshly built ones.
     */
    private Province province = new Province();
    private City city = new City();

    public RealName() {
    }

    /**
     * Reads in exactly writeToParcel's order, including province and city between bankName and
     * bankSiteAddress; readParcelable uses each class's loader to find its CREATOR.
     */
    protected RealName(Parcel in) {
        this.status = in.readString();
        this.trueName = in.readString();
        this.certNum = in.readString();
        this.cardFrontUrl = in.readString();
        this.cardBackUrl = in.readString();
        this.photoUrl = in.readString();
        this.licenseUrl = in.readString();
        this.cardFrontUrlSmall = in.readString();
        this.cardBackUrlSmall = in.readString();
        this.photoUrlSmall = in.readString();
        this.licenseUrlSmall = in.readString();
        this.reason = in.readString();
        this.bankCardNo = in.readString();
        this.bankName = in.readString();
        this.province = in.readParcelable(Province.class.getClassLoader());
        this.city = in.readParcelable(City.class.getClassLoader());
        this.bankSiteAddress = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getCardFrontUrl() {
        return cardFrontUrl;
    }

    public void setCardFrontUrl(String cardFrontUrl) {
        this.cardFrontUrl = cardFrontUrl;
    }

    public String getCardBackUrl() {
        return cardBackUrl;
    }

    public void setCardBackUrl(String cardBackUrl) {
        this.cardBackUrl = cardBackUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankSiteAddress() {
        return bankSiteAddress;
    }

    public void setBankSiteAddress(String bankSiteAddress) {
        this.bankSiteAddress = bankSiteAddress;
    }

    public String getCardFrontUrlSmall() {
        return cardFrontUrlSmall;
    }

    public void setCardFrontUrlSmall(String cardFrontUrlSmall) {
        this.cardFrontUrlSmall = cardFrontUrlSmall;
    }

    public String getCardBackUrlSmall() {
        return cardBackUrlSmall;
    }

    public void setCardBackUrlSmall(String cardBackUrlSmall) {
        this.cardBackUrlSmall = cardBackUrlSmall;
    }

    public String getPhotoUrlSmall() {
        return photoUrlSmall;
    }

    public void setPhotoUrlSmall(String photoUrlSmall) {
        this.photoUrlSmall = photoUrlSmall;
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getLicenseUrlSmall() {
        return licenseUrlSmall;
    }

    public void setLicenseUrlSmall(String licenseUrlSmall) {
        this.licenseUrlSmall = licenseUrlSmall;
    }

    /**
     * Reads one flat JSON object, with province and city data taken from top-level keys rather
     * than nested objects. optString gives "" and optInt gives 0 for a missing key, so
     * {"cityId":5} yields a city with id 5, an empty name and province id 0, and a province with
     * id 0 and an empty name.
     */
    public static RealName newRealName(JSONObject json) {
        RealName realName = new RealName();
        realName.setStatus(json.optString("status"));
        realName.setTrueName(json.optString("trueName"));
        realName.setCertNum(json.optString("certNum"));
        realName.setCardFrontUrl(json.optString("cardFrontUrl"));
        realName.setCardBackUrl(json.optString("cardBackUrl"));
        realName.setPhotoUrl(json.optString("photoUrl"));
        realName.setLicenseUrl(json.optString("licenseUrl"));
        realName.setBankCardNo(json.optString("bankCardNo"));
        realName.setBankName(json.optString("bankName"));
        Province province = new Province();
        province.setProvinceId(json.optInt("provinceId"));
        province.setProvinceName(json.optString("provinceName"));
        realName.setProvince(province);
        City city = new City();
        city.setCityId(json.optInt("cityId"));
        city.setCityName(json.optString("cityName"));
        // provinceId is read a second time here, so the City and the Province built from the same
        // JSON always carry the same province id.
        city.setProvinceId(json.optInt("provinceId"));
        realName.setCity(city);
        realName.setBankSiteAddress(json.optString("bankSiteAddress"));
        // reason is set last but sits before the bank fields in the Parcel order; JSON reading
        // order and Parcel order are independent of each other.
        realName.setReason(json.optString("reason"));
        return realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.trueName);
        dest.writeString(this.certNum);
        dest.writeString(this.cardFrontUrl);
        dest.writeString(this.cardBackUrl);
        dest.writeString(this.photoUrl);
        dest.writeString(this.licenseUrl);
        dest.writeString(this.cardFrontUrlSmall);
        dest.writeString(this.cardBackUrlSmall);
        dest.writeString(this.photoUrlSmall);
        dest.writeString(this.licenseUrlSmall);
        dest.writeString(this.reason);
        dest.writeString(this.bankCardNo);
        dest.writeString(this.bankName);
        // Province and City are written as nested Parcelables with the same flags; bankSiteAddress
        // follows them, so the constructor must also read it last.
        dest.writeParcelable(this.province, flags);
        dest.writeParcelable(this.city, flags);
        dest.writeString(this.bankSiteAddress);
    }

    /**
     * Android looks this field up by name to rebuild RealName objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<RealName> CREATOR = new Creator<RealName>() {
        @Override
        public RealName createFromParcel(Parcel source) {
            return new RealName(source);
        }

        @Override
        public RealName[] newArray(int size) {
            return new RealName[size];
        }
    };
}
