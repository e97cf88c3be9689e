/*
 * Lists request kinds: HTTP verbs plus raw and upload variants.
 */
package com.garrato.core.net;

/**
 * 请求类型枚举
 */

public enum HttpMethod {
    GET,
    POST,
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    UPLOAD,
    UPLOAD_WITH_PARAMS
}
