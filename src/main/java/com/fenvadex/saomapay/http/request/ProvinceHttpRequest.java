/*
 * Fetches the province list with only the version parameter and hands the callback the JSON array
 * parsed into Province objects; failures are forwarded as they are.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.Province;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 获取省列表请求
 */
public class ProvinceHttpRequest extends BaseHttpRequest{

	private static String TAG = ProvinceHttpRequest.class.getName();
	
	public ProvinceHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	/**
	 * 获取省列表
	 */
	public void getProvinceList(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		
		this.post(Url.PROVINCE_LIST, params, TAG);
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// There is no flag check here: every success is treated as the province list, since TAG is
		// the only flag this class posts.
		callback.httpSuccess(flag, Province.newList((JSONArray)data), msg);
	}

	@Override
	public void httpFail(String flag, String error) {
		callback.httpFail(flag, error);
	}

}
