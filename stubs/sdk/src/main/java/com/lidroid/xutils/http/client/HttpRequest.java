// Small replacement for xUtils 2's HttpRequest, written for this project: only its method enum.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
