/*
 * Stand-in for xUtils 2 (not the real library): a failed HTTP request (status >= 300 or I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
