/*
 * Carries a business error code and message from the server; as a RuntimeException it can be
 * thrown without being declared.
 */
package com.garrato.core.net.execption;

/**
 * 服务器返回的业务错误：服务器的code与message
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
