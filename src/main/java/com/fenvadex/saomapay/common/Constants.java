/*
 * Holds app-wide static constants: the WX_APP_ID and QQ_APP_ID strings, a permission request code,
 * and redirect and scope strings.
 */
package com.fenvadex.saomapay.common;

public class Constants {
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * The permission result callback must compare against this same value to match the reply.
     */
    public final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;//写存储权限

    //微博相关
    public final static  String SINA_WEIBO_REDIRECT_URL = "http://www.sina.com";
    /**
     * Joined into one comma-separated string with no spaces and no trailing comma.
     */
    public final static  String SINA_WEIBO_SCOPE =
            "email," +
                    "direct_messages_read," +
                    "direct_messages_write,"	+
                    "friendships_groups_read,"	+
                    "friendships_groups_write,"	+
                    "statuses_to_me_read,"		+
                    "follow_app_official_microblog," +
                    "invitation_write";
}
