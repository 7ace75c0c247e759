/*
 * Requests the customer-service information and hands the caller only the "content" string from
 * the reply's data object.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户服务 http管理
 *
 */
public class CustomerServiceHttpRequest extends BaseHttpRequest {

    private static String TAG = CustomerServiceHttpRequest.class.getName();

    public CustomerServiceHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }
    
    /**
     * 获取客服信息
     */
    public void getCustomerService() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("version", version);
    	// The flag is the class name.
    	post(Url.CUSTOMER_SERVICE, params, TAG);
    }


    @Override
    public void httpSuccess(String flag, Object obj, String message) {
    	// data must be a JSONObject; optString yields an empty string when "content" is absent, so
    	// this path never hands the caller a null string.
    	JSONObject json = (JSONObject) obj;
    	String content = json.optString("content");
        callback.httpSuccess(flag, content, message);
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
