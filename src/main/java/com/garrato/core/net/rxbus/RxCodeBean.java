/*
 * Describes a bus event with a fixed int code and an optional payload set after construction.
 */
package com.garrato.core.net.rxbus;

/**
 * RxBus事件：事件code与可选的数据
 */
public class RxCodeBean<T> {

    private final int code;
    private T t;

    public RxCodeBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getT() {
        // Returns null until setT has been called.
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
