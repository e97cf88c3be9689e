/*
 * Presenter contract: it receives its view, subscribe starts work, and unSubscribe releases it.
 */
package com.garrato.core.base.interfaces;

public interface BasePresenter<T extends BaseView> {

    void setView(T view);

    /**
     * 方法中释放View的所有引用对象,避免内存泄漏.
     */
    void unSubscribe();

    void subscribe();

}
