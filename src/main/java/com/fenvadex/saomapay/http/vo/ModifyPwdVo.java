/*
 * Plain holder for the old and new password of a password change request; both fields stay null
 * until set.
 */
package com.fenvadex.saomapay.http.vo;

/**
 * 修改密码请求参数
 */
public class ModifyPwdVo
{
	private String oldPassword;
	private String newPassword;

	public ModifyPwdVo()
	{
	}

	public String getOldPassword()
	{
		return oldPassword;
	}

	public void setOldPassword(String oldPassword)
	{
		this.oldPassword = oldPassword;
	}

	public String getNewPassword()
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}
}
