/*
 * Holds the fields of a registration request: the user name and password inherited from Account,
 * plus the referee user name, company name and address, the province, city and district names, and
 * a verification code. Every field is a plain string that stays null until its setter is called,
 * and nothing here checks or formats the values.
 */
package com.fenvadex.saomapay.http.vo;

/**
 * 注册请求参数
 */
public class RegisterVo extends Account
{
	private String refereeUserName;
	private String companyName;
	/**
	 * Stores the province as a name, not as the int id that Province carries, so a caller picking
	 * from a Province list passes getProvinceName here.
	 */
	private String provinceName;
	private String cityName;
	private String districtName;
	private String companyAddress;
	private String valideCode;

	public RegisterVo()
	{
	}

	public String getRefereeUserName()
	{
		return refereeUserName;
	}

	public void setRefereeUserName(String refereeUserName)
	{
		this.refereeUserName = refereeUserName;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getProvinceName()
	{
		return provinceName;
	}

	public void setProvinceName(String provinceName)
	{
		this.provinceName = provinceName;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getDistrictName()
	{
		return districtName;
	}

	public void setDistrictName(String districtName)
	{
		this.districtName = districtName;
	}

	public String getCompanyAddress()
	{
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress)
	{
		this.companyAddress = companyAddress;
	}

	public String getValideCode()
	{
		return valideCode;
	}

	public void setValideCode(String valideCode)
	{
		this.valideCode = valideCode;
	}
}
