/*
 * Values are filled through setters with no validation and travel between components as a
 * Parcelable. writeToParcel and the protected Parcel constructor move all eight fields in one
 * fixed order, and CREATOR relies on that order.
 */
package com.fenvadex.saomapay.http.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单生成请求参数
 */
public class OrderEditVo implements Parcelable
{
	/**
	 * 订单类型
	 */
	private String orderType;
	/**
	 * 订单金额
	 */
	private double orderAmount;
	/**
	 * 渠道id
	 */
	private String channelId;
	/**
	 * 原档
	 */
	private int originalLevelId;
	/**
	 * 目标档
	 */
	private int targetLevelId;
	/**
	 * 区域名称
	 */
	private String districtName;
	/**
	 * 信用卡ID
	 */
	private int creditCardId;
	/**
	 * 卡号
	 */
	private String cardNo;

	/**
	 * Unset ids default to 0 and unset strings to null; both survive a round trip through the
	 * parcel.
	 */
	public OrderEditVo()
	{

	}

	public double getOrderAmount()
	{
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount)
	{
		this.orderAmount = orderAmount;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getDistrictName()
	{
		return districtName;
	}

	public void setDistrictName(String districtName)
	{
		this.districtName = districtName;
	}

	public String getOrderType()
	{
		return orderType;
	}

	public void setOrderType(String orderType)
	{
		this.orderType = orderType;
	}

	public int getOriginalLevelId()
	{
		return originalLevelId;
	}

	public void setOriginalLevelId(int originalLevelId)
	{
		this.originalLevelId = originalLevelId;
	}

	public int getTargetLevelId()
	{
		return targetLevelId;
	}

	public void setTargetLevelId(int targetLevelId)
	{
		this.targetLevelId = targetLevelId;
	}

	public int getCreditCardId()
	{
		return creditCardId;
	}

	public void setCreditCardId(int creditCardId)
	{
		this.creditCardId = creditCardId;
	}

	public String getCardNo()
	{
		return cardNo;
	}

	public void setCardNo(String cardNo)
	{
		this.cardNo = cardNo;
	}

	/**
	 * Android finds this field by its exact name CREATOR. createFromParcel can call the protected
	 * constructor because the anonymous class lives inside OrderEditVo.
	 */
	public static final Parcelable.Creator<OrderEditVo> CREATOR = new Parcelable.Creator<OrderEditVo>()
	{

		@Override
		public OrderEditVo createFromParcel(Parcel source)
		{
			return new OrderEditVo(source);
		}

		@Override
		public OrderEditVo[] newArray(int size)
		{
			return new OrderEditVo[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order: orderType, orderAmount, channelId, originalLevelId, targetLevelId, districtName,
		// creditCardId, cardNo. The constructor below must read the same sequence, since a Parcel
		// keeps no field names.
		dest.writeString(orderType);
		dest.writeDouble(orderAmount);
		dest.writeString(channelId);
		dest.writeInt(originalLevelId);
		dest.writeInt(targetLevelId);
		dest.writeString(districtName);
		dest.writeInt(creditCardId);
		dest.writeString(cardNo);
	}

	protected OrderEditVo(Parcel in)
	{
		// A mismatch in order or type with writeToParcel yields wrong values for that field and
		// every later one.
		orderType = in.readString();
		orderAmount = in.readDouble();
		channelId = in.readString();
		originalLevelId = in.readInt();
		targetLevelId = in.readInt();
		districtName = in.readString();
		creditCardId = in.readInt();
		cardNo = in.readString();
	}
}
