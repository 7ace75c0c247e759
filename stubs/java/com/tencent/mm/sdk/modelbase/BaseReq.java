/*
 * Stand-in for the WeChat SDK (not the real library): a request sent to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
