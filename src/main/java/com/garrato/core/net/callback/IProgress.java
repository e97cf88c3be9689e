/*
 * Callback that reports progress as a current count out of a total.
 */
package com.garrato.core.net.callback;

public interface IProgress {

    void onProgress(int progress,int total);
}
