/*
 * Callback that receives a successful response as an untyped Object.
 */
package com.garrato.core.net.callback;

public interface ISuccess {

    void onSuccess(Object response);

}
