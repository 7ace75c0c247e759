/*
 * Listener called when the server reports that the login state has failed.
 */
package com.fenvadex.saomapay.http.callback;

public interface CBLoginStateFail {
    public void onLoginStateFail(String message);
}
