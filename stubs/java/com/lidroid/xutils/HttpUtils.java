/*
 * Stand-in for xUtils 2 (not the real library): sends HTTP requests on a background thread (see HttpHandler).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

    private final int connTimeout;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /** 此替身不缓存响应，设置无效果 */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, connTimeout);
        new Thread(handler, "HttpUtils").start();
        return handler;
    }
}
