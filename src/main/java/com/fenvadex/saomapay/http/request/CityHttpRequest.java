/*
 * Loads cities for a province and districts for a city under two different flags, so both lookups
 * can be in flight at once; httpSuccess picks the parser by flag and forwards the list.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.City;
import com.fenvadex.saomapay.http.response.District;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CityHttpRequest extends BaseHttpRequest {

    private static String TAG = ProvinceHttpRequest.class.getName();

    public CityHttpRequest(Context mCtx, CBHttp callback) {
        super(mCtx, callback);
    }

    /**
     * 获取城市集合
     * 
     * @param provinceId
     *            省份id
     */
    public void getCityList(int provinceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("provinceId", provinceId);
        // provinceId travels in string form, e.g. 5 becomes "5".
        post(Url.CITY_LIST, params, TAG);
    }

    @Override
    public void httpSuccess(String flag, Object obj, String message) {
        if (flag.equals(TAG)) {
            // Both branches expect data to be a JSONArray.
            callback.httpSuccess(flag, City.newList((JSONArray) obj), message);
        } else if (flag.equals(Url.DISTRICT_LIST)) {
            callback.httpSuccess(flag, District.newList((JSONArray) obj), message);
        }
    }
    
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }

    /**
     * 获取区县集合
     * @param cityId 城市Id
     */
    public void getDistricts(int cityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        params.put("cityId", cityId);
        post(Url.DISTRICT_LIST, params,
                Url.DISTRICT_LIST);
    }
    
   
}
