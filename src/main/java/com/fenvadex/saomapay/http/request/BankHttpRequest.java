/*
 * Requests the list of bank names under the flag TAG and converts the reply's JSON array into an
 * ArrayList of strings before passing it to the caller's callback; failures pass straight through.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BankHttpRequest extends BaseHttpRequest {

    private static String TAG = BankHttpRequest.class.getName();

    public BankHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }

    /**
     * 获取银行名称集合
     */
    public void getBankNameList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        post(Url.BANK_NAME_LIST, params, TAG);
    }

    @Override
    public void httpSuccess(String flag, Object obj, String message) {
        // Expects data to be a JSONArray; each element becomes its string form via optString, e.g.
        // ["A","B"] gives a two-element list.
        JSONArray arr = (JSONArray) obj;
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            result.add(arr.optString(i));
        }
        callback.httpSuccess(flag, result, message);
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
