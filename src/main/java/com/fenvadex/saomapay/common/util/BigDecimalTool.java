/*
 * Adds or multiplies doubles in decimal and rounds half up to the given scale. Going through
 * Double.toString turns 1.005 into the exact decimal 1.005, so add(1.005, 0, 2) gives 1.01.
 */
package com.fenvadex.saomapay.common.util;

import java.math.BigDecimal;

/**
 * 精确的加法与乘法，结果四舍五入保留scale位小数
 */
public class BigDecimalTool
{
	public static double multiply(double v1, double v2, int scale)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double add(double v1, double v2, int scale)
	{
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
