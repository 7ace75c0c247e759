/*
 * Callback contract that receives each request's outcome, keyed by its flag string.
 */
package com.fenvadex.saomapay.http.callback;

public interface CBHttp {
    public void httpSuccess(String flag, Object obj, String message);
    
    public void httpFail(String flag, String error);
}
