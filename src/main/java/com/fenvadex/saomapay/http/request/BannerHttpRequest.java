/*
 * Fetches banner images with only the app version as parameter and hands the caller a list built
 * by Banner.newBanners from the reply's JSON array; failures are forwarded unchanged.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.Banner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 广告图片 http管理
 */
public class BannerHttpRequest extends BaseHttpRequest {

    private static final String TAG = BannerHttpRequest.class.getName();
    
    /**
     * Public so callers can tell banner replies apart by flag; it is the class name plus
     * "_BANNERS".
     */
    public static final String BANNER_FLAG = TAG + "_BANNERS";

    public BannerHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }

    /**
     * 获取广告图片集合
     */
    public void getBanners() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        post(Url.BANNERS, params, BANNER_FLAG);
    }

    @Override
    public void httpSuccess(String flag, Object obj, String message) {
        callback.httpSuccess(flag, Banner.newBanners((JSONArray) obj), message);
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
