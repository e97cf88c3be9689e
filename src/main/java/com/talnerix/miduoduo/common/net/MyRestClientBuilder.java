/*
 * Prepares request parameters before a client is built: it drops null-valued entries, sets a token
 * entry from the stored user, then hands everything to a new MyRestClient.
 */
package com.talnerix.miduoduo.common.net;

import android.content.Context;

import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.garrato.core.net.ParseType;
import com.garrato.core.net.RestClient;
import com.garrato.core.net.RestClientBuilder;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.IProgress;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.loader.LoaderStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

public class MyRestClientBuilder extends RestClientBuilder {

    @Override
    public RestClient setRestClient(String url, Map params, RequestBody body,
                                    ISuccess success, IError error, Class clsOuter,
                                    Class clsInner, ParseType parseType,
                                    Integer retryTimes, LoaderStyle loaderStyle, Context context,
                                    ArrayList files, String downloadDir, String fileName, IProgress progress) {
        // params must be non-null and is changed in place, so the caller's map loses its null
        // entries and gains the token.
        final Set<Object> keys = params.keySet();
        final Iterator<Object> keysIterator = keys.iterator();
        while (keysIterator.hasNext()) {
            final Object key = keysIterator.next();
            final Object value = params.get(key);
            if (value == null) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // params.remove would raise mid-loop.
                keysIterator.remove();
            }
        }
        // A caller-supplied token is overwritten; with no stored user the token is an empty
        // string, e.g. {page=1, kw=null} becomes {page=1, token=""}.
        if (MyDaoManager.getInstance().getUser() != null) {
            params.put("token", MyDaoManager.getInstance().getUser().getToken());
        } else {
            params.put("token", "");
        }
        return new MyRestClient(url, params,
                body, success, error,
                clsOuter, clsInner, parseType,
                retryTimes, loaderStyle, context,
                files, downloadDir, fileName, progress);
    }
}
