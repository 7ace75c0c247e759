/*
 * Validates phone, password and ID-card strings by whole-string regex matches; 18-character ID
 * cards also pass a weighted checksum.
 */
package com.fenvadex.saomapay.common.util;

/**
 * 格式校验工具类
 */
public class PatternTool
{
	// 身份证前17位的加权因子
	private static final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 加权和除以11的余数对应的校验码
	private static final String ID_CARD_CHECKS = "10X98765432";

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile)
	{
		return mobile.matches("1\\d{10}");
	}

	/**
	 * 密码：必须包含字母与数字且长度大于等于6
	 */
	public static boolean pwdValide(String pwd)
	{
		// Any other characters are allowed alongside the required letter and digit.
		return pwd.length() >= 6 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
	}

	/**
	 * 身份证号：15位数字，或18位（17位数字+校验码，校验码为数字或X）
	 */
	public static boolean isIdCard(String idCard)
	{
		if (idCard.matches("\\d{15}"))
		{
			return true;
		}
		if (!idCard.matches("\\d{17}[\\dXx]"))
		{
			return false;
		}
		// Example: seventeen 1s give a sum of 100, and 100 % 11 = 1 picks '0', so seventeen 1s
		// followed by 0 pass.
		int sum = 0;
		for (int i = 0; i < 17; i++)
		{
			sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECKS.charAt(sum % 11);
	}
}
