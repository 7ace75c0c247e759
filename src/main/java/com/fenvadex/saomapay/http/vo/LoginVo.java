/*
 * Declares no members; it behaves exactly as Account under another name.
 */
package com.fenvadex.saomapay.http.vo;

public class LoginVo extends Account
{
}
