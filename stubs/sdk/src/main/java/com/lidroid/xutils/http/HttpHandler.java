// Small replacement for xUtils 2's HttpHandler, written for this project: one request, sent with
// HttpURLConnection on a background thread (so the JVM's http.proxyHost/http.proxyPort apply), its
// callbacks posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeoutMs;
    private final RequestCallBack<T> callBack;
    private Handler mainHandler;
    private volatile State state = State.WAITING;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeoutMs,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeoutMs = timeoutMs;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    /** Posts onStart to the main looper, then sends on a new background thread. */
    public void start() {
        mainHandler = new Handler(Looper.getMainLooper());
        state = State.STARTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Every request gets a thread of its own, with no limit on how many run at once, whereas
        // xUtils 2 queues requests on a shared thread pool.
        Thread thread = new Thread(this, "HttpUtils " + url);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        HttpException error;
        try {
            final String body = request();
            mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    state = State.SUCCESS;
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                }
            });
            return;
        } catch (HttpException e) {
            error = e;
        } catch (Exception e) {
            error = new HttpException(e);
        }
        final HttpException failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                state = State.FAILURE;
                callBack.onFailure(failure, failure.getMessage());
            }
        });
    }

    private String request() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] form = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            // Progress is never reported: onLoading is not called during upload or download,
            // whereas xUtils 2 passes progress to it. There is also no way to cancel, so
            // onCancelled never runs.
            state = State.LOADING;
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
