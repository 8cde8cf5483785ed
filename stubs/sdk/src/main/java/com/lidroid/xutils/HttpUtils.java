// Small replacement for xUtils 2's HttpUtils, written for this project: send() returns at once and
// the request runs on a background thread (see HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
    private int timeoutMs = 15 * 1000;

    public HttpUtils() {
    }

    /** Nothing is cached: every request goes to the network. */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        return this;
    }

    /** Connect and read timeout, in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeoutMs = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, timeoutMs, callBack);
        handler.start();
        return handler;
    }
}
