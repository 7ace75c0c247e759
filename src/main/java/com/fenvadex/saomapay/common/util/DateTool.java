/*
 * Whole-minute difference; division truncates toward zero, so 90 s gives 1 and -90 s gives -1.
 */
package com.fenvadex.saomapay.common.util;

import java.util.Date;

/**
 * 日期工具类
 */
public class DateTool
{
	/**
	 * 相差的分钟数（date1 - date2）
	 */
	public static long diffMinute(Date date1, Date date2)
	{
		return (date1.getTime() - date2.getTime()) / (60 * 1000);
	}
}
