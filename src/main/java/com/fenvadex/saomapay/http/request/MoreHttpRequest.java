/*
 * Fetches two text pages from the server: the about-us content and the operating instructions.
 * Each request is posted with only the version parameter. Both share one success handler, which
 * hands the callback the string under the response's content key, and failures are passed through
 * unchanged.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreHttpRequest extends BaseHttpRequest{
	
	private static String TAG = MoreHttpRequest.class.getName();
	
	private static String INSTRUCTION = TAG+"_INSTRUCTION";

	public MoreHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	public void getAboutUs(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		
		this.post(Url.ABOUT_US, params, TAG);
	}
	
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Both flags land here alike, and optString yields an empty string when content is absent.
		callback.httpSuccess(flag, ((JSONObject)data).optString("content"), msg);
	}

	@Override
	public void httpFail(String flag, String error) {
		callback.httpFail(flag, error);
	}
	
	/**
	 * 获取操作说明
	 */
	public void getInstruction(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		
		this.post(Url.INSTRUCTION, params, INSTRUCTION);
	}
}
