/*
 * Sends POST requests whose non-file parameters are encrypted into one query parameter, decrypts
 * the JSON reply and routes it by its code to a CBHttp or CBLoginStateFail listener. Each request
 * is tracked in handlers under a caller-chosen flag until its reply queues a removal message on
 * msgHandler. Instances that post also join the static baseHttps list, which cancelGlobalAll walks
 * to abort every request in every instance.
 */
package com.fenvadex.saomapay.http.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.fenvadex.saomapay.common.util.DesEncrypTool;
import com.fenvadex.saomapay.common.util.NetworkTool;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.callback.CBLoginStateFail;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseHttp {
    
    /**
     * Instances with tracked requests; shared by all instances and walked by cancelGlobalAll.
     */
    private static List<BaseHttp> baseHttps = new ArrayList<BaseHttp>();
    
    //des加密工具类
    private DesEncrypTool encrypt;
    //网络请求handler
    private Map<String, HttpHandler<String>> handlers;
    //上下文
    private Context mCtx;
    //处理删除请求handler
    private Handler msgHandler;
   
    private CBHttp httpCallback;
    
    /**
     * Called only for code "2" replies, after every registered request has been cancelled.
     */
    private CBLoginStateFail loginStateFail;

    /**
     * 父类 httpUtil
     * 
     * @param mCtx
     */
    public BaseHttp(Context mCtx, CBHttp httpCallback, CBLoginStateFail loginStateFail) {
        super();
        this.mCtx = mCtx;
        encrypt = DesEncrypTool.getInstance();
        handlers = new HashMap<String, HttpHandler<String>>();
        // Binds to the constructing thread's Looper, so that thread needs one; what 0 frees a
        // finished flag, and what 1 reports that there is no network.
        msgHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    removeHandler((String) msg.obj);
                } else if (msg.what == 1) {
                    BaseHttp.this.httpCallback.httpFail((String) msg.obj, "无网络连接");
                }
                return false;
            }

        });
        
        this.httpCallback = httpCallback;
        this.loginStateFail = loginStateFail;
    }
    
    // -----------------------通用方法----------------------
    /**
     * http请求
     * 
     * @param url
     * @param params
     */
    public void post(final String url, final Map<String, Object> params, final String flag) {
        // Without a connection the failure arrives 200 ms later through msgHandler, not inside
        // this call, and the flag is never tracked.
        if (!NetworkTool.isNetConnect(mCtx)) {
            sendMessage(1, flag, 200);
        } else if (!isRequesting(flag)) {
            HttpUtils http = new HttpUtils(20000);
            http.configCurrentHttpCacheExpiry(1000 * 10);
            RequestParams requestParams = new RequestParams();
            if (params != null) {
                Map<String, String> strMap = new HashMap<String, String>();
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = params.get(key);
                    // Null values are skipped; Files go as multipart parts, and other values go
                    // through String.valueOf, e.g. Integer 12 becomes "12".
                    if (value != null) {
                        if (value instanceof File) {
                            requestParams.addBodyParameter(key, (File) value);
                        } else {
                            strMap.put(key, String.valueOf(value));
                        }
                    }
                }
                // All string values are encrypted together into one value under Url.URL_REQ; with
                // null params no such parameter is sent.
                String encryptStr = encrypt.encrypt(strMap);
                requestParams.addQueryStringParameter(Url.URL_REQ, encryptStr);
            }
            Log.d("http_log", "请求地址：" + url);
            // 只记录参数名，避免密码等写入日志
            Log.d("http_log", "请求参数：" + (params == null ? null : params.keySet()));
            HttpHandler<String> handler = http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Removal is queued, so isRequesting(flag) stays true until msgHandler
                    // processes the message.
                    sendMessage(0, flag, 0);
                    // Set before any listener runs, so an exception thrown by a listener is only
                    // logged and never triggers a second httpFail.
                    boolean hadCall = false;
                    try {
                        JSONObject result = encrypt.decryptToJson(responseInfo.result);
                        String code = result.optString("code");
                        String message = result.optString("message");
                        // 只记录返回码和提示，避免账户、卡号等写入日志
                        Log.d("http_log", "返回结果：" + code + "，" + message);
                        hadCall = true;
                        // Code "2" cancels every request in every registered instance before
                        // notifying loginStateFail; "1" passes "data" (null if absent) to
                        // httpSuccess; any other code fails with the server message.
                        if (code.equals("2")) {
                            cancelGlobalAll();
                            loginStateFail.onLoginStateFail(message);
                        } else if (code.equals("1")) {
                            httpCallback.httpSuccess(flag, result.opt("data"), message);
                        } else {
                            httpCallback.httpFail(flag, message);
                        }
                    } catch (Exception e) {
                        Log.d("http_log", "返回解析异常：" + e.getMessage());
                        if (!hadCall) {
                            httpCallback.httpFail(flag, "系统忙，请稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    sendMessage(0, flag, 0);
                    Log.d("http_log", "请求异常：" + error.getMessage());
                    // The failure text depends on whether the network is up when the failure
                    // arrives.
                    if (NetworkTool.isNetConnect(mCtx)) {
                        httpCallback.httpFail(flag, "系统忙，请稍后再试");
                    } else {
                        httpCallback.httpFail(flag, "无网络连接");
                    }
                }
            });
            
            // Tracking starts only after send returns; isRequesting guards this flag against
            // duplicates.
            handlers.put(flag, handler);
            
            // Keeps each instance in the list at most once.
            if(!baseHttps.contains(this)) {
                baseHttps.add(this);
            }
        }
    }
    /**
     * 取消所有
     */
    public static void cancelGlobalAll() {
       // cancelAll removes each instance from baseHttps, so walk a copy
       for(BaseHttp baseHttp : new ArrayList<BaseHttp>(baseHttps)) {
           baseHttp.cancelAll();
       }
    }
    /**
     * 发送消息
     * 
     * @param what
     * @param flag
     * @param delayMillis
     */
    private void sendMessage(int what, String flag, int delayMillis) {
        Message msg = new Message();
        msg.obj = flag;
        msg.what = what;
        msgHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 移除
     * 
     * @param flag
     */
    public void removeHandler(String flag) {
        if (handlers == null) {
            return;
        }
        // Forgets the handle without cancelling the request.
        HttpHandler<String> handler = handlers.get(flag);
        if (handler != null) {
            handlers.remove(flag);
        }
        
        // When no flags remain, even after an unknown flag, the instance leaves the global list
        // and cancelGlobalAll no longer reaches it.
        if(handlers.size() == 0) {
            baseHttps.remove(this);
        }
    }

    /**
     * 取消所有
     */
    public void cancelAll() {
        if (handlers != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while each
            // tracked request is cancelled.
            Iterator<Map.Entry<String, HttpHandler<String>>> handlersIt = handlers.entrySet().iterator();
            while (handlersIt.hasNext()) {
                Map.Entry<String, HttpHandler<String>> handlerEntry = handlersIt.next();
                handlerEntry.getValue().cancel();
                handlersIt.remove();
            }
        }
        baseHttps.remove(this);
    }

    /**
     * 是否已经在请求
     * 
     * @param flag
     * @return
     */
    public boolean isRequesting(String flag) {
        if (handlers != null) {
            HttpHandler<String> handler = handlers.get(flag);
            if (handler != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加密参数后访问webView
     * 
     * @param mWebView
     * @param url
     * @param params
     */
    public void loadWebView(WebView mWebView, String url, Map<String, Object> params) {
        // Unlike post, params must be non-null here, and Files get no special handling.
        Map<String, String> strMap = new HashMap<String, String>();
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.get(key);
            if (value != null) {
                strMap.put(key, String.valueOf(value));
            }
        }
        String encryptStr = encrypt.encrypt(strMap);
        Log.d("http_log", "loadWebView:" + url);
        // The ciphertext is URL-encoded so it survives as a query value; "?" is appended
        // unconditionally, so url is expected to carry no query string.
        mWebView.loadUrl(url + "?" + Url.URL_REQ + "=" + URLEncoder.encode(encryptStr));
    }
}
