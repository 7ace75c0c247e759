/*
 * Carries a settlement result between Android components as a Parcelable: order ids, channel,
 * amounts, fee, rate, total fee, the T0 and T1 channel amounts and a channel type. writeToParcel
 * and the Parcel constructor must visit the nine fields in the same order. CREATOR is what the
 * platform uses to rebuild instances from a Parcel.
 */
package com.fenvadex.saomapay.http.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ClearingResult implements Parcelable
{
	/**
	 * 结算ids
	 */
	private String orderIds;
	/**
	 * 结算金额
	 */
	private double clearingAmount;
	/**
	 * 手续费
	 */
	private double clearingFee;
	/**
	 * 渠道id
	 */
	private String channelId;
	/**
	 * 费率
	 */
	private double rate;
	/**
	 * 手续费总额
	 */
	private double allFee;
	/**
	 * t0渠道的结算金额
	 */
	private double t0RealAmount;
	/**
	 * t1渠道的结算金额
	 */
	private double t1RealAmount;
	/**
	 * 通道类型
	 */
	private int type;

	/**
	 * Used when fields are filled through setters; unset numbers stay 0 and unset strings stay
	 * null.
	 */
	public ClearingResult()
	{
	}

	public String getOrderIds()
	{
		return orderIds;
	}

	public void setOrderIds(String orderIds)
	{
		this.orderIds = orderIds;
	}

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public double getClearingAmount()
	{
		return clearingAmount;
	}

	public void setClearingAmount(double clearingAmount)
	{
		this.clearingAmount = clearingAmount;
	}

	public double getClearingFee()
	{
		return clearingFee;
	}

	public void setClearingFee(double clearingFee)
	{
		this.clearingFee = clearingFee;
	}

	public void setRate(double rate)
	{
		this.rate = rate;
	}

	public double getT0RealAmount()
	{
		return t0RealAmount;
	}

	public void setT0RealAmount(double t0RealAmount)
	{
		this.t0RealAmount = t0RealAmount;
	}

	public double getT1RealAmount()
	{
		return t1RealAmount;
	}

	public void setT1RealAmount(double t1RealAmount)
	{
		this.t1RealAmount = t1RealAmount;
	}

	public double getRate()
	{
		return rate;
	}

	public double getAllFee()
	{
		return allFee;
	}

	public void setAllFee(double allFee)
	{
		this.allFee = allFee;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Android looks up this static field by the exact name CREATOR when unparceling, so it must
	 * stay public, static and named this way.
	 */
	public static final Parcelable.Creator<ClearingResult> CREATOR = new Parcelable.Creator<ClearingResult>()
	{

		@Override
		public ClearingResult[] newArray(int size)
		{
			return new ClearingResult[size];
		}

		@Override
		public ClearingResult createFromParcel(Parcel source)
		{
			return new ClearingResult(source);
		}
	};

	/**
	 * Reads in the order writeToParcel writes, which differs from the field declaration order:
	 * channelId comes second here. Swapping any two reads would shift every later value.
	 */
	public ClearingResult(Parcel in)
	{
		orderIds = in.readString();
		channelId = in.readString();
		clearingAmount = in.readDouble();
		clearingFee = in.readDouble();
		rate = in.readDouble();
		allFee = in.readDouble();
		t0RealAmount = in.readDouble();
		t1RealAmount = in.readDouble();
		type = in.readInt();
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Null strings are allowed; writeString records them and readString returns null.
		dest.writeString(orderIds);
		dest.writeString(channelId);
		dest.writeDouble(clearingAmount);
		dest.writeDouble(clearingFee);
		dest.writeDouble(rate);
		dest.writeDouble(allFee);
		dest.writeDouble(t0RealAmount);
		dest.writeDouble(t1RealAmount);
		// type is written last as an int; a new field must be appended at matching positions in
		// both this method and the constructor.
		dest.writeInt(type);
	}

}
