/*
 * Requests the list of payment channels for the stored account, sending its user name, password
 * and the version. On success the JSON array is turned into PayChannel objects for the callback,
 * and failures pass straight through.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.PayChannel;
import com.fenvadex.saomapay.http.vo.Account;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 支付方式请求类
 */

public class PayHttpRequest extends BaseHttpRequest {

	private static final String TAG = PayHttpRequest.class.getName();

	/**
	 * 支付方式列表的静态常量
	 */
	public static final String PAY_LIST_FLAG = TAG+ "_PAY_LIST";

	
	public PayHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	/**
	 * 获取支付方式列表数据
	 */
	public void getPayList() {
		Account account = userDb.getAccount();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		params.put("version", version);
		this.post(Url.PAY_LIST, params, PAY_LIST_FLAG);

	}


	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Only PAY_LIST_FLAG is handled, so any other flag gives no callback; data that is not a
		// JSONArray throws ClassCastException.
		if (flag.equals(PAY_LIST_FLAG)) {
			List<PayChannel> payChannels = PayChannel.newChannels((JSONArray) data);
			callback.httpSuccess(flag, payChannels, msg);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		callback.httpFail(flag, error);
	}

}
