/*
 * Fetches card banks and saved credit cards, adds a card and deletes one. Each of these starts
 * from getBaseParams, so the stored account's credentials and version are always sent. Each
 * operation has its own flag; httpSuccess turns list replies into CreditCardBank or
 * CreditCardRecord lists and forwards null for add and delete.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.CreditCardBank;
import com.fenvadex.saomapay.http.response.CreditCardRecord;

import java.util.Map;

import org.json.JSONArray;

public class CreditCardHttpRequest extends BaseHttpRequest {

    /**
     * Flags are this class name plus a suffix, which keeps them distinct across request classes.
     */
    private static String TAG = CreditCardHttpRequest.class.getName();

    /**
     * 信用卡所属银行标识
     */
    public static String GET_CREDIT_CARD_BANKS = TAG + "_GET_CREDIT_CARD_BANKS";

    /**
     * 信用卡集合标识
     */
    public static String GET_CREDITS = TAG + "_GET_CREDITS";

    /**
     * 添加信用卡标识
     */
    public static String SAVE_CREDIT_CARD = TAG + "_SAVE_CREDIT_CARD";

    /**
     * 删除信用卡标识
     */
    public static String DEL_CREDIT_CARD = TAG + "_DEL_CREDIT_CARD";

    /**
     * 信用卡还款界面标识
     */
    public static String GET_CREDIT_CARD_REPAYMENTS = TAG + "_GET_CREDIT_CARD_REPAYMENTS";

    /**
     * 信用卡还款标识
     */
    public static String SAVE_CREDIT_CARD_REPAYMENT = TAG + "_SAVE_CREDIT_CARD_REPAYMENT";

    public CreditCardHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }

    /**
     * 获取信用卡所属银行
     */
    public void getCreditCardBanks() {
        // getBaseParams returns a fresh map, so the platId that post adds never carries into
        // another request.
        Map<String, Object> params = getBaseParams();
        post(Url.GET_CREDIT_CARD_BANKS, params, GET_CREDIT_CARD_BANKS);
    }

    /**
     * 获取信用卡集合
     */
    public void getCreditCards() {
        Map<String, Object> params = getBaseParams();
        post(Url.GET_CREDITS, params, GET_CREDITS);
    }

    /**
     * 保存信用卡
     * 
     * @param bankId
     *            发卡银行id
     * @param cardNo
     *            卡号
     * @param reserveMobile
     *            手机号
     * @param validMonth
     *            有效期月
     * @param validYear
     *            有效期年
     * @param cvv
     *            cvv2
     */
    public void saveCreditCard(Integer bankId, String cardNo, String reserveMobile, String validMonth, String validYear,
            String cvv) {
        Map<String, Object> params = getBaseParams();
        // A null bankId or other null field is dropped by BaseHttp rather than sent; validMonth,
        // validYear and cvv go as the strings given.
        params.put("bankId", bankId);
        params.put("cardNo", cardNo);
        params.put("reserveMobile", reserveMobile);
        params.put("validMonth", validMonth);
        params.put("validYear", validYear);
        params.put("cvv", cvv);
        post(Url.SAVE_CREDIT_CARD, params, SAVE_CREDIT_CARD);
    }

    /**
     * 删除信用卡
     * 
     * @param creditCardId
     *            卡Id
     */
    public void delCreditCard(Integer creditCardId) {
        Map<String, Object> params = getBaseParams();
        // creditCardId is sent in string form, e.g. 7 becomes "7".
        params.put("creditCardId", creditCardId);
        post(Url.DEL_CREDIT_CARD, params, DEL_CREDIT_CARD);
    }

    @Override
    public void httpSuccess(String flag, Object obj, String message) {
        // Both list flags expect data to be a JSON array; a reply under an unknown flag gets no
        // callback.
        if (flag.equals(GET_CREDIT_CARD_BANKS)) {
            callback.httpSuccess(flag, CreditCardBank.newList((JSONArray) obj), message);
        } else if (flag.equals(GET_CREDITS)) {
            callback.httpSuccess(flag, CreditCardRecord.newList((JSONArray) obj), message);
        } else if (flag.equals(SAVE_CREDIT_CARD)) {
            callback.httpSuccess(flag, null, message);
        } else if (flag.equals(DEL_CREDIT_CARD)) {
            callback.httpSuccess(flag, null, message);
        }
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
