/*
 * Checked exception carrying a failure message meant for the user.
 */
package com.fenvadex.saomapay.common.exception;

/**
 * 业务处理失败的异常，message可直接提示给用户（如BitmapTool.convertSmall）
 */
public class UnCatchException extends Exception
{
	public UnCatchException(String message)
	{
		super(message);
	}
}
