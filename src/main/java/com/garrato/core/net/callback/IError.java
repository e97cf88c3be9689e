/*
 * Callback that receives a failed request as a ResponseThrowable.
 */
package com.garrato.core.net.callback;

import com.garrato.core.net.execption.ExceptionHandle;

public interface IError {

    void onError(ExceptionHandle.ResponseThrowable error);
}
