/*
 * Holds one bound bank card's holder name, card number, bank name, province, city and branch
 * address. newBankCardBind builds it from a flat JSON response and fills a fresh Province and City
 * from that response. writeToParcel and the Parcel constructor move the six fields in one fixed
 * order, which both must keep.
 */
package com.fenvadex.saomapay.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BankCardBind implements Parcelable {

	private String bankUserName;
	private String bankCardNo;
	private String bankName;
	/**
	 * Both start as empty objects, so getters on a no-arg instance return non-null values. The
	 * setters and the Parcel constructor can still replace them with null.
	 */
	private Province province = new Province();
	private City city = new City();
	private String bankSiteAddress;
	
	public BankCardBind(){}

	public String getBankUserName() {
		return bankUserName;
	}

	public void setBankUserName(String bankUserName) {
		this.bankUserName = bankUserName;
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
	
	/**
	 * Reads flat top-level keys, so an absent string becomes "" and an absent id becomes 0.
	 * Example: {"provinceId":11,"cityId":1101} yields province 11 and city 1101.
	 */
	public static BankCardBind newBankCardBind(JSONObject response){
		BankCardBind bank = new BankCardBind();
		bank.setBankUserName(response.optString("bankUserName"));
		bank.setBankCardNo(response.optString("bankCardNo"));
		bank.setBankName(response.optString("bankName"));
		
		Province province = new Province();
		province.setProvinceId(response.optInt("provinceId"));
		province.setProvinceName(response.optString("provinceName"));
		bank.setProvince(province);
		
		City city = new City();
		city.setCityId(response.optInt("cityId"));
		city.setCityName(response.optString("cityName"));
		// provinceId is read a second time so the city carries the same province id as the
		// province object, 11 in the example above.
		city.setProvinceId(response.optInt("provinceId"));
		bank.setCity(city);
		
		bank.setBankSiteAddress(response.optString("bankSiteAddress"));
		
		return bank;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.bankUserName);
		dest.writeString(this.bankCardNo);
		dest.writeString(this.bankName);
		// writeParcelable records the class along with the data, so the reader can rebuild
		// Province and City with their class loaders.
		dest.writeParcelable(this.province, flags);
		dest.writeParcelable(this.city, flags);
		dest.writeString(this.bankSiteAddress);
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Swapping two string reads would
	 * silently exchange their values.
	 */
	protected BankCardBind(Parcel in) {
		this.bankUserName = in.readString();
		this.bankCardNo = in.readString();
		this.bankName = in.readString();
		this.province = in.readParcelable(Province.class.getClassLoader());
		this.city = in.readParcelable(City.class.getClassLoader());
		this.bankSiteAddress = in.readString();
	}

	public static final Parcelable.Creator<BankCardBind> CREATOR = new Parcelable.Creator<BankCardBind>() {
		@Override
		public BankCardBind createFromParcel(Parcel source) {
			return new BankCardBind(source);
		}

		@Override
		public BankCardBind[] newArray(int size) {
			return new BankCardBind[size];
		}
	};
}
