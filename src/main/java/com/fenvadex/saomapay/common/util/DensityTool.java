/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.fenvadex.saomapay.common.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位转换
 */
public class DensityTool
{
	/**
	 * dp转px
	 */
	public static int dip2px(Context ctx, float dpValue)
	{
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, cast to 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenW(Context ctx)
	{
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
