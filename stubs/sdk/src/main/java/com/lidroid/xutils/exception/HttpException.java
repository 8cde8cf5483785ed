// Small replacement for xUtils 2's HttpException, written for this project: a failed request
// (an I/O error or an HTTP status of 300 and above).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
