/*
 * Rewrites amount text into a valid form and puts it back in the field only when something
 * changed.
 */
package com.fenvadex.saomapay.common.util;

import android.widget.EditText;

/**
 * 金额输入框的格式修正，在TextWatcher.onTextChanged中调用
 */
public class AmountTextUtils
{
	/**
	 * 小数点后最多两位；以"."开头时补为"0."；整数部分不能以0开头（如"00"、"05"）
	 */
	public static void correct(EditText editText, CharSequence s, int start, int before, int count)
	{
		String text = s.toString();
		String result = text;
		int dot = result.indexOf(".");
		if (dot >= 0 && result.length() - dot - 1 > 2)
		{
			// Keeps the dot plus two digits, e.g. "12.345" becomes "12.34".
			result = result.substring(0, dot + 3);
		}
		if (result.startsWith("."))
		{
			result = "0" + result;
		}
		// Strips leading zeros unless a dot follows: "005" becomes "5", "00.5" becomes "0.5",
		// while "0" and "0.3" stay.
		while (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.')
		{
			result = result.substring(1);
		}
		if (!result.equals(text))
		{
			// setText会再次触发onTextChanged，此时文本已合法，不再修改
			editText.setText(result);
			editText.setSelection(result.length());
		}
	}
}
