/*
 * Base for the per-feature request classes: each instance owns one BaseHttp and acts as both its
 * result listener and its login-failure listener. A subclass builds parameters and calls post with
 * a flag; its httpSuccess then converts the raw data for that flag and forwards it to the caller's
 * callback.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;
import android.webkit.WebView;

import com.fenvadex.saomapay.common.util.SystemTool;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.callback.CBLoginStateFail;
import com.fenvadex.saomapay.http.dao.BaseHttp;
import com.fenvadex.saomapay.http.vo.Account;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpRequest implements CBHttp, CBLoginStateFail {

    private static final String PLAT_ID = "00000000-0000-0000-0000-000000000000";

    protected BaseHttp http;

    protected Context mCtx;

    protected UserDb userDb;

    protected String version;

    protected CBHttp callback;

    public BaseHttpRequest(Context mCtx, CBHttp callback) {
        super();
        this.mCtx = mCtx;
        http = new BaseHttp(mCtx, this, this);
        this.callback = callback;
        // Computed once per instance as a string, e.g. version code 12 becomes "12".
        version = String.valueOf(SystemTool.getAppVersionCode(this.mCtx));
        userDb = new UserDb(this.mCtx);
    }

    /**
     * 取消所有
     */
    public void cancelAll() {
        http.cancelAll();
    }

    /**
     * 取消单个
     */
    public void cancel(String flag) {
        // Only forgets the tracked handle through removeHandler, so isRequesting(flag) turns false
        // and the flag can be posted again.
        http.removeHandler(flag);
    }

    /**
     * 是否在访问
     * 
     * @param flag
     * @return
     */
    public boolean isRequesting(String flag) {
        return http.isRequesting(flag);
    }

    /**
     * 访问http
     * 
     * @param url
     * @param params
     * @param flag
     */
    public void post(String url, Map<String, Object> params, String flag) {
        if (params != null) {
            // Writes platId into the caller's own map; null params stay null, and BaseHttp then
            // sends no encrypted parameter.
            params.put("platId", PLAT_ID);
        }
        http.post(url, params, flag);
    }

    @Override
    public void onLoginStateFail(String message) {

    }

    /**
     * 获取基本参数
     * 
     * @return
     */
    public Map<String, Object> getBaseParams() {
        // Reads the stored account on every call; callers add their own fields to the fresh map
        // before posting.
        UserDb userDb = new UserDb(mCtx);
        Account account = userDb.getAccount();
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("userName", account.getUserName());
        result.put("password", account.getPassword());
        result.put("version", SystemTool.getAppVersionCode(mCtx));
        return result;
    }

    /**
     * 访问webView
     * @param mWebView
     * @param url
     * @param params
     */
    public void loadWebView(WebView mWebView, String url, Map<String, Object> params) {
        // Goes straight to BaseHttp, so the platId that post adds is not included.
        http.loadWebView(mWebView, url, params);
    }

}
