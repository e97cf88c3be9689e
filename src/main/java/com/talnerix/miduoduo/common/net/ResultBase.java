package com.talnerix.miduoduo.common.net;

/**
 * JSON envelope of every response: code 1 means success, message is the server text, data the
 * payload. The login response also carries the session token here.
 */
public class ResultBase<T> {
    private int code;
    private String message;
    private T data;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
