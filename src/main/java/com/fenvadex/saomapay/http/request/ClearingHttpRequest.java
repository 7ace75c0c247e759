/*
 * Issues the clearing requests (list, fee, limit, detail and new clearing), each under its own
 * flag so they can run at the same time. Every request carries the stored account's userName and
 * password: getClearingLimit gets them from getBaseParams, and the others build them inline from
 * the userDb field. httpSuccess maps each flag to its parser, e.g. the fee reply's array goes to
 * ClearingFee.newBundle, and forwards the result; failures pass through unchanged.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.Clearing;
import com.fenvadex.saomapay.http.response.ClearingDetail;
import com.fenvadex.saomapay.http.response.ClearingFee;
import com.fenvadex.saomapay.http.response.ClearingLimit;
import com.fenvadex.saomapay.http.vo.Account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClearingHttpRequest extends BaseHttpRequest {

    /**
     * Each flag below is this class name plus a suffix, so it differs from the flags of other
     * request classes.
     */
    private static String TAG = ClearingHttpRequest.class.getName();

    /**
     * 回调标识，清算列表
     */
    public static String CLEARING_LIST = TAG + "_HAD_CLEARING_LIST";

    /**
     * 回调标识，清算费率
     */
    public static String CLEARING_FEE = TAG + "_CLEARING_FEE";

    /**
     * 回调标识， 清算详情
     */
    public static String CLEARING_DETAIL = TAG + "_CLEARING_DETAIL";

    /**
     * 新增清算
     */
    public static String SAVE_CLEARING = TAG + "_SAVE_CLEARING";

    /**
     * 获取清算额度
     */
    public static String CLEARING_LIMIT = TAG + "_CLEARING_LIMIT";

    public ClearingHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }

    /**
     * 获取清算列表
     * 
     * @param page
     */
    public void getClearingList(Page page, int clearingStatus) {
        // The account is read fresh from userDb on each call.
        Account account = userDb.getAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("userName", account.getUserName());
        params.put("password", account.getPassword());
        // Without a page, the first page of 30 rows is requested.
        if (page == null) {
            params.put("pageNo", 1);
            params.put("pageSize", 30);
        } else {
            params.put("pageNo", page.getPageNo());
            params.put("pageSize", page.getPageSize());
        }
        params.put("clearingStatus", clearingStatus);

        post(Url.CLEARING_LIST, params, CLEARING_LIST);
    }

    /**
     * 获取费率
     */
    public void getClearingFee() {
        Account account = userDb.getAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("userName", account.getUserName());
        params.put("password", account.getPassword());
        post(Url.CLEARING_FEE, params, CLEARING_FEE);
    }
    
    /**
     * 获取清算限额
     */
    public void getClearingLimit() {
    	// getBaseParams puts the raw version code rather than the cached string; both stringify to
    	// the same text in BaseHttp, e.g. "12".
    	Map<String, Object> params = getBaseParams();
    	post(Url.CLEARING_LIMIT, params, CLEARING_LIMIT);
    }

    /**
     * 获取清算详情
     * 
     * @param clearingId
     *            清算id
     */
    public void getClearingDetail(String clearingId) {
        Account account = userDb.getAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("userName", account.getUserName());
        params.put("password", account.getPassword());
        // clearingId is sent as given; a null id is dropped by BaseHttp instead of being sent.
        params.put("clearingId", clearingId);
        post(Url.CLEARING_DETAIL, params, CLEARING_DETAIL);
    }

    /**
     * 新增清算
     * 
     * @param type
     *            清算方式
     * @param amount
     *            清算金额
     */
    public void saveClearing(int type, double amount) {
        Account account = userDb.getAccount();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("userName", account.getUserName());
        params.put("password", account.getPassword());
        // The double is stringified with String.valueOf, so 100 becomes "100.0", and amounts of
        // 10^7 or more take exponent form such as "1.0E7".
        params.put("clearingAmount", amount);
        params.put("tradeType", type);
        post(Url.SAVE_CLEARING, params, SAVE_CLEARING);
    }

    @Override
    public void httpSuccess(String flag, Object obj, String message) {
        // Reply shapes differ by flag: list and fee data must be JSON arrays, limit and detail
        // data JSON objects; save has no payload, so null is forwarded.
        if (flag.equals(CLEARING_LIST)) {
            callback.httpSuccess(flag, Clearing.newClearingList((JSONArray) obj), message);
        } else if (flag.equals(CLEARING_FEE)) {
            callback.httpSuccess(flag, ClearingFee.newBundle((JSONArray) obj), message);
        }else if (flag.equals(CLEARING_LIMIT)) {
        	callback.httpSuccess(flag, ClearingLimit.newInstance((JSONObject) obj), message);
        }else if (flag.equals(SAVE_CLEARING)) {
            callback.httpSuccess(flag, null, message);
        } else if (flag.equals(CLEARING_DETAIL)) {
            callback.httpSuccess(flag, ClearingDetail.newDetail((JSONObject) obj), message);
        }
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
