/*
 * Stand-in for xUtils 2 (not the real library): runs one request with HttpURLConnection on a background thread and
 * delivers the result on the main thread unless cancelled.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class HttpHandler<T> implements Runnable {

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
            int timeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
    }

    /** 取消后不再回调 */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        String body = null;
        HttpException error = null;
        try {
            StringBuilder fullUrl = new StringBuilder(url);
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> e : params.queryParams.entrySet()) {
                fullUrl.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
            connection = conn;
            try {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method.name());
                if (!params.fileParams.isEmpty()) {
                    writeMultipart(conn);
                } else if (method == HttpRequest.HttpMethod.POST) {
                    conn.setDoOutput(true);
                    conn.getOutputStream().close();
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    error = new HttpException(code + " " + conn.getResponseMessage(), null);
                } else {
                    body = read(conn.getInputStream());
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            error = new HttpException(e.toString(), e);
        }
        final String result = body;
        final HttpException failure = error;
        // This stub only ever calls onSuccess or onFailure, once, after the request ends; xUtils
        // also calls onStart before sending and onLoading with upload or download progress, and
        // neither of these is called here.
        mainHandler.post(() -> {
            if (cancelled) {
                return;
            }
            if (failure != null) {
                callBack.onFailure(failure, failure.getMessage());
            } else {
                callBack.onSuccess(new ResponseInfo<T>((T) result));
            }
        });
    }

    /** multipart/form-data：每个文件一段 */
    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = UUID.randomUUID().toString();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(e.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
