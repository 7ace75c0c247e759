/*
 * Blank checks: isBlank is true for null, empty or whitespace-only strings, and isEmpty also
 * counts the literal text "null" as empty.
 */
package com.fenvadex.saomapay.common.util;

import android.text.TextUtils;

public final class TextTool
{
	/**
	 * 为空判断
	 * @param content
	 * @return
	 */
	public static boolean isBlank(String content)
	{
		return TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim());
	}
	
	/**
	 * 为空判断
	 * @param content
	 * @return
	 */
	public static boolean isEmpty(String content)
	{
		return TextUtils.isEmpty(content) || "null".equals(content) || TextUtils.isEmpty(content.trim());
	}
}
