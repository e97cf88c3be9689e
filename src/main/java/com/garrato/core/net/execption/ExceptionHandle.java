/*
 * Turns any failure from a request into a ResponseThrowable that carries a numeric code and a
 * readable message. The instanceof chain is checked in order and the first match wins. Server
 * errors keep their own code, HTTP errors use the status code, and parse, timeout and connection
 * errors get the fixed codes 1001–1003. Everything else falls back to UNKNOWN.
 */
package com.garrato.core.net.execption;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转换为带code与可读message的ResponseThrowable
 */
public class ExceptionHandle {

    /**
     * Codes for errors that carry neither a server code nor an HTTP status.
     */
    public static final int UNKNOWN = 1000;
    /**
     * HTTP statuses range from 100 to 599, so they never equal these local codes.
     */
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    public static ResponseThrowable handleException(Throwable e) {
        // Checked first, so that a business error reported by the server keeps the server's code
        // and text.
        if (e instanceof ServerException) {
            // The server's own code and message, e.g. from MyRestClient.dataFilter.
            final ServerException serverException = (ServerException) e;
            return new ResponseThrowable(e, serverException.getCode(), serverException.getMessage());
        } else if (e instanceof HttpException) {
            // The HTTP status, so that 401/403/422 reach throwableFilter.
            return new ResponseThrowable(e, ((HttpException) e).code(), "网络错误");
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Covers parse failures from Gson, org.json and android.net alike.
            return new ResponseThrowable(e, PARSE_ERROR, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(e, TIMEOUT_ERROR, "网络连接超时，请稍后重试");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        // Reached by every throwable that no earlier branch matches, including null.
        return new ResponseThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponseThrowable extends Exception {

        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code, String message) {
            // Keeps the original throwable as the cause, so its stack trace stays available;
            // getMessage returns the same text as the message field.
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
