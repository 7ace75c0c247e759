/*
 * Loads a paged news list and a single news item's detail. getNews sends page number, page size
 * and a type, while getNewsDetail sends a news id. httpSuccess tells the two answers apart by
 * flag, turning list data into NewsItem objects and detail data into the content string.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.NewsItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpRequest extends BaseHttpRequest{
	private static String TAG = NewsHttpRequest.class.getName();
	
	public static String NEWS = TAG+"_NEWS";
	
	public static String NEWS_DETAIL = TAG+"_NEWS_DETAIL";

	public NewsHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	/**
	 * 获取资讯列表
	 * @param page
	 */
	public void getNews(Page page,String type){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		params.put("pageNo", page.getPageNo());
		params.put("pageSize", page.getPageSize());
		params.put("type", type);
		
		this.post(Url.GET_NEWS, params, NEWS);
	}
	
	/**
	 * 获取资讯详情
	 * @param newsId
	 */
	public void getNewsDetail(String newsId){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		params.put("newsId", newsId);
		
		this.post(Url.GET_NEWS_DETAIL, params, NEWS_DETAIL);
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// These are two separate ifs, but NEWS and NEWS_DETAIL differ, so at most one runs; any
		// other flag gives no callback.
		if (flag.equals(NEWS)) {
			// List data must be a JSONArray; a value of any other type throws ClassCastException
			// here.
			List<NewsItem> datas = NewsItem.newList((JSONArray)data);
			callback.httpSuccess(flag, datas, msg);
		}
		
		if(flag.equals(NEWS_DETAIL)){
			callback.httpSuccess(flag, ((JSONObject)data).optString("content"), msg);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		callback.httpFail(flag, error);
	}


}
