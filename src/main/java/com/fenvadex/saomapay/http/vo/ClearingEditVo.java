/*
 * Holds the fields of a settlement request: the order ids as one string, the channel id, the
 * settlement amount, the fee and one further amount. It is a plain bean with no checks, so every
 * setter accepts any value, including negative or NaN amounts.
 */
package com.fenvadex.saomapay.http.vo;

public class ClearingEditVo
{
	/**
	 * 结算ids
	 */
	private String orderIds;
	/**
	 * 渠道id
	 */
	private String channelId;
	/**
	 * 结算金额
	 */
	private double clearingAmount;
	/**
	 * 手续费
	 */
	private double clearingFee;
	
	/**
	 * No setter ties realAmount to clearingAmount or clearingFee; each of the three is set on its
	 * own.
	 */
	private double realAmount;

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

	public double getRealAmount()
	{
		return realAmount;
	}

	public void setRealAmount(double realAmount)
	{
		this.realAmount = realAmount;
	}
}
