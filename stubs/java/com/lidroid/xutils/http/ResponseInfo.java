/*
 * Stand-in for xUtils 2 (not the real library): a successful response; result is the body read as UTF-8.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
