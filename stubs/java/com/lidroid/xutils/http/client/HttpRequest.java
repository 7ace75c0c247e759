/*
 * Stand-in for xUtils 2 (not the real library): holds the HTTP method enum passed to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
