/*
 * Plain user name and password holder with setters; both fields stay null until set, and
 * RegisterVo builds on it.
 */
package com.fenvadex.saomapay.http.vo;

/**
 * 账号（用户名、密码）
 */
public class Account
{
	private String userName;
	private String password;

	public Account()
	{
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
