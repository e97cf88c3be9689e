/*
 * Collects request settings through chained setters and passes them to the subclass's
 * setRestClient, which creates the concrete RestClient. Setters only store values, and a later
 * call replaces an earlier one. The exceptions are params(key, value) and the upload(key, ...)
 * overloads, which add to a map or list. build() normalizes the retry count and the params map
 * before the hand-off; every other setting is passed on unchanged, including nulls.
 */
package com.garrato.core.net;

import android.content.Context;

import com.garrato.core.net.bean.UploadBean;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.IProgress;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.loader.LoaderStyle;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 构建网络请求器的类
 */
public abstract class RestClientBuilder<T extends RestClient> {

    /**
     * Every field stays null until its setter runs. build() replaces only mRetryTimes and mParams.
     */
    private String mUrl;
    private Map<String, Object> mParams;
    private RequestBody mBody;
    private ISuccess mSuccess;
    private IError mError;
    private Class mClsOuter;
    private Class mClsInner;
    private ParseType mType;
    private Integer mRetryTimes;
    private LoaderStyle mStyle;
    //为了显示加载弹窗
    private Context mContext;
    //多文件上传功能
    private ArrayList<UploadBean> mFiles;
    //下载相关参数
    private String mDownLoadDir;
    private String mDownLoadFileName;
    //下载进度
    private IProgress mProgress;

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * Stores the caller's map itself, so later params(key, value) calls put into that same map.
     */
    public final RestClientBuilder params(Map<String, Object> params) {
        this.mParams = params;
        return this;
    }

    /**
     * Creates a HashMap on first use. A repeated key overwrites the earlier value.
     */
    public final RestClientBuilder params(String key, Object value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    /**
     * Setting a raw body makes RestClient.post() and put() use their raw variants, which then
     * require params to be empty.
     */
    public final RestClientBuilder raw(String raw) {
        this.mBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }


    /**
     * 处理流中是一个数组的形式
     */
    public final RestClientBuilder fromJsonArray(@NonNull Class clsOuter, @NonNull Class clsInner) {
        this.mClsOuter = clsOuter;
        this.mClsInner = clsInner;
        this.mType = ParseType.ARRAY;
        return this;
    }

    /**
     * 处理流中是一个对象的形式
     */
    public final RestClientBuilder fromJsonObject(@NonNull Class clsOuter, @NonNull Class clsInner) {
        this.mClsOuter = clsOuter;
        this.mClsInner = clsInner;
        this.mType = ParseType.OBJECT;
        return this;
    }

    /**
     * null or negative values become 0 in build(), meaning a single attempt with no retry.
     */
    public final RestClientBuilder retryTimes(Integer times) {
        this.mRetryTimes = times;
        return this;
    }

    /**
     * With isShow false nothing is changed, so loader settings from an earlier call stay in
     * effect.
     */
    public final RestClientBuilder loader(Context context, LoaderStyle style, boolean isShow) {
        if (isShow) {
            this.mContext = context;
            this.mStyle = style;
        }
        return this;
    }

    public final RestClientBuilder loader(Context context, boolean isShow) {
        if (isShow) {
            this.mContext = context;
            this.mStyle = LoaderStyle.BallClipRotatePulseIndicator;
        }
        return this;
    }

    public final RestClientBuilder upload(ArrayList<UploadBean> files) {
        this.mFiles = files;
        return this;
    }

    /**
     * Appends to the current list. After upload(list), the entry is added to the caller's list.
     */
    public final RestClientBuilder upload(String key, File file) {
        if (this.mFiles == null) {
            this.mFiles = new ArrayList<>();
        }
        this.mFiles.add(new UploadBean(key, file));
        return this;
    }

    public final RestClientBuilder upload(String key, String name, File file) {
        if (this.mFiles == null) {
            this.mFiles = new ArrayList<>();
        }
        this.mFiles.add(new UploadBean(key, name, file));
        return this;
    }

    /**
     * 下载
     */
    public final RestClientBuilder downloadDir(String downLoadDir) {
        this.mDownLoadDir = downLoadDir;
        return this;
    }

    public final RestClientBuilder downloadName(String downLoadName) {
        this.mDownLoadFileName = downLoadName;
        return this;
    }

    public final RestClientBuilder progress(IProgress progress) {
        this.mProgress = progress;
        return this;
    }

//============================================构建 RestClient=============================================

    public final RestClient build() {

        // For example, retryTimes(-3) becomes 0 here. The field itself is overwritten, so a later
        // build() also sees 0.
        if (mRetryTimes == null || mRetryTimes < 0) {
            mRetryTimes = 0;
        }
        // An empty map keeps RestClient's isEmpty() checks and the QueryMap and FieldMap arguments
        // from receiving null.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // The builder keeps its fields after build(), so building again yields a client that
        // shares the same params map and files list.
        return setRestClient(mUrl, mParams, mBody, mSuccess, mError,
                mClsOuter, mClsInner, mType, mRetryTimes, mStyle, mContext, mFiles,
                mDownLoadDir, mDownLoadFileName, mProgress);

    }


    /**
     * 创建 RestClient
     */
    public abstract T setRestClient(String url,
                                    Map<String, Object> params,
                                    RequestBody body,
                                    ISuccess success,
                                    IError error,
                                    Class clsOuter,
                                    Class clsInner,
                                    ParseType type,
                                    Integer retryTimes,
                                    LoaderStyle loaderStyle,
                                    Context cxt,
                                    ArrayList<UploadBean> files,
                                    String downLoadDir,
                                    String downLoadName,
                                    IProgress progress);


}
