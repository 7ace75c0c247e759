/*
 * Plain holder for the mobile number, new password and verification code of a password reset
 * request; every field stays null until its setter is called.
 */
package com.fenvadex.saomapay.http.vo;

/**
 * 找回密码请求参数
 */
public class FindPwdVo
{
	private String mobile;
	private String password;
	private String valideCode;

	public FindPwdVo()
	{
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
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
