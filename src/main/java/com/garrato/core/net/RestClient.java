/*
 * Runs one configured HTTP call through the shared Retrofit service and delivers the result to
 * callbacks on the Android main thread. Settings arrive through the constructor, which
 * RestClientBuilder's build() reaches via a subclass's setRestClient. Each public verb method
 * checks its own preconditions and passes an HttpMethod to request(). request() picks the service
 * call, optionally shows a loader dialog, adds parsing, timeout retry and error mapping, moves
 * work to the io scheduler and subscribes. Subclasses supply dataFilter for parsed results and
 * throwableFilter for mapped errors; download() goes to DownloadManager instead.
 */
package com.garrato.core.net;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;

import com.garrato.core.net.bean.UploadBean;
import com.garrato.core.net.callback.IError;
import com.garrato.core.net.callback.IProgress;
import com.garrato.core.net.callback.ISuccess;
import com.garrato.core.net.execption.ExceptionHandle;
import com.garrato.core.net.loader.LoaderDialog;
import com.garrato.core.net.loader.LoaderStyle;
import com.garrato.core.net.utils.ParseUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 网络请求类
 */
public abstract class RestClient {

    /**
     * 常用参数定义
     */
    private AppCompatDialog loadingDialog = null;

    /**
     * Request settings fixed at construction. post, put and uploadWithParams call
     * PARAMS.isEmpty(), so PARAMS must be non-null; build() substitutes an empty map for that
     * reason.
     */
    private final String URL;
    private final Map<String, Object> PARAMS;
    private final RequestBody BODY;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    /**
     * CLS_OUTER and CLS_INNER are read only when PARSE_TYPE is set, and are then passed as-is to
     * ParseUtil.
     */
    private final Class CLS_OUTER;
    private final Class CLS_INNER;
    private final ParseType PARSE_TYPE;
    /**
     * Unboxed when passed to retry() in transformerObj, so it must be non-null; build() turns null
     * or negative values into 0.
     */
    private final Integer RETRY_TIMES;
    private final LoaderStyle LOADER_STYLE;
    private final Context CONTEXT;
    private final ArrayList<UploadBean> FILES;
    private final String DOWNLOAD_DIR;
    private final String DOWNLOAD_FILE_NAME;
    private final IProgress PROGRESS;

    public RestClient(String url,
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
                      IProgress progress) {
        this.URL = url;
        this.PARAMS = params;
        this.BODY = body;
        this.SUCCESS = success;
        this.ERROR = error;
        this.CLS_OUTER = clsOuter;
        this.CLS_INNER = clsInner;
        this.PARSE_TYPE = type;
        this.RETRY_TIMES = retryTimes;
        this.LOADER_STYLE = loaderStyle;
        this.CONTEXT = cxt;
        this.FILES = files;
        this.DOWNLOAD_DIR = downLoadDir;
        this.DOWNLOAD_FILE_NAME = downLoadName;
        this.PROGRESS = progress;
    }

    public final Disposable get() {
        return request(HttpMethod.GET);
    }

    /**
     * With no raw body, params are sent form-encoded. With a raw body, params must be empty:
     * raw("{}") combined with params("a", 1) throws here and nothing is sent.
     */
    public final Disposable post() {
        if (BODY == null) {
            return request(HttpMethod.POST);
        }
        // An empty map passes this check; build() always supplies at least an empty map.
        if (!PARAMS.isEmpty()) {
            throw new RuntimeException("params must be null!");
        }
        return request(HttpMethod.POST_RAW);
    }

    /**
     * Uses the same body-or-params choice as post(), mapped to the PUT service calls.
     */
    public final Disposable put() {
        if (BODY == null) {
            return request(HttpMethod.PUT);
        }
        if (!PARAMS.isEmpty()) {
            throw new RuntimeException("params must be null!");
        }
        return request(HttpMethod.PUT_RAW);
    }

    public final Disposable delete() {
        return request(HttpMethod.DELETE);
    }

    /**
     * Only null is rejected. An empty list, or one whose files all do not exist, reaches
     * MultipartBody.Builder.build(), which throws when no part was added (before any loader shows).
     */
    public final Disposable upload() {
        if (FILES == null) {
            throw new RuntimeException("files can not be null!");
        }
        return request(HttpMethod.UPLOAD);
    }

    /**
     * Unlike upload(), this requires at least one parameter. RestService sends these parameters as
     * query parameters next to the multipart body.
     */
    public final Disposable uploadWithParams() {
        if (FILES == null) {
            throw new RuntimeException("files can not be null!");
        }
        if (PARAMS.isEmpty()) {
            throw new RuntimeException("params can not be null!");
        }
        return request(HttpMethod.UPLOAD_WITH_PARAMS);
    }

    /**
     * Skips request() entirely, so the loader dialog, JSON parsing, retry, dataFilter and
     * throwableFilter are not applied here.
     */
    public final Disposable download() {
        return new DownloadManager(URL,
                PARAMS,
                DOWNLOAD_DIR,
                DOWNLOAD_FILE_NAME,
                SUCCESS,
                ERROR,
                PROGRESS)
                .download();
    }

    /**
     * The loader is shown on the calling thread once the request is built, before it is
     * subscribed. Whichever callback ends the stream, or disposing it, dismisses it.
     */
    private Disposable request(@NonNull HttpMethod httpMethod) {
        // The service is the process-wide instance, created on the first call to
        // RestCreator.getInstance().
        final RestService service = RestCreator.getInstance().getService();
        Observable<String> observable = null;
        switch (httpMethod) {
            case GET:
                observable = service.get(URL, PARAMS);
                break;
            case POST:
                observable = service.post(URL, PARAMS);
                break;
            case POST_RAW:
                observable = service.postRaw(URL, BODY);
                break;
            case PUT:
                observable = service.put(URL, PARAMS);
                break;
            case PUT_RAW:
                observable = service.putRaw(URL, BODY);
                break;
            case DELETE:
                observable = service.delete(URL, PARAMS);
                break;
            case UPLOAD:
                // FILES is read only at this point. Entries whose file does not exist are dropped
                // inside getMultipartBody.
                observable = service.upload(URL, getMultipartBody());
                break;
            case UPLOAD_WITH_PARAMS:
                observable = service.upload(URL, getMultipartBody(), PARAMS);
                break;
            default:
                break;
        }
        // LOADER_STYLE is set only when the builder's loader(..., true) ran, and CONTEXT is set
        // with it.
        if (LOADER_STYLE != null) {
            loadingDialog = LoaderDialog.getLoadingDialog(CONTEXT, LOADER_STYLE);
            loadingDialog.show();
        }

        // transformerObj comes before the thread switch. Because subscribeOn affects the whole
        // upstream, the HTTP call, JSON parsing and dataFilter all run on the io scheduler; only
        // the subscribe callbacks run on the main thread.
        return observable
                                //数据处理
                                .compose(transformerObj())
                                //线程切换
                                .compose(schedulersTransformer())
                                // Disposed before a callback ran: the loader goes with the request.
                                .doOnDispose(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // Reads the field rather than a local, so a later
                                        // request() on the same instance that replaces
                                        // loadingDialog changes which dialog is dismissed here.
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                })
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object data) throws Exception {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        // data is the raw JSON string when no parse type was set;
                                        // otherwise it is whatever dataFilter returned.
                                        if (SUCCESS != null) {
                                            SUCCESS.onSuccess(data);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        if (ERROR != null) {
                                            // The cast relies on every upstream error having
                                            // passed through HttpResponseFunc. The subclass hook
                                            // runs only when an error callback was registered, and
                                            // it runs before that callback.
                                            RestClient.this.throwableFilter((ExceptionHandle.ResponseThrowable) throwable);
                                            ERROR.onError((ExceptionHandle.ResponseThrowable) throwable);
                                        }
                                    }
                                });
    }

    /**
     * 线程切换
     */
    private ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(@NonNull Observable<Object> upstream) {
                // subscribeOn puts the network call on the io scheduler. observeOn places only the
                // downstream callbacks on the main thread.
                return upstream.subscribeOn(Schedulers.io())//请求在新的线程
                        .unsubscribeOn(Schedulers.io())//取消订阅在新的线程
                        .observeOn(AndroidSchedulers.mainThread());//结果回调在主线程
            }
        };
    }

    /**
     * 数据处理
     */
    private ObservableTransformer<String, Object> transformerObj() {

        return new ObservableTransformer<String, Object>() {
            @Override
            public ObservableSource<Object> apply(@NonNull Observable<String> upstream) {
                return upstream.map(new Function<String, Object>() {
                    @Override
                    public Object apply(@NonNull String json) throws Exception {
                        Object object = null;
                        // Without a parse type, the JSON string is returned unchanged and
                        // dataFilter is not called. A parse type matching neither case calls
                        // dataFilter(null).
                        if (PARSE_TYPE != null) {
                            switch (PARSE_TYPE) {
                                case OBJECT:
                                    object = ParseUtil.fromJsonObject(json, CLS_OUTER, CLS_INNER);
                                    break;
                                case ARRAY:
                                    object = ParseUtil.fromJsonArray(json, CLS_OUTER, CLS_INNER);
                                    break;
                                default:
                                    break;
                            }
                            return dataFilter(object);
                        }
                        return json;
                    }
                }).retry(RETRY_TIMES, new Predicate<Throwable>() {
                    @Override
                    public boolean test(@NonNull Throwable throwable) throws Exception {
                        // 只在连接超时时重试
                        if (throwable instanceof SocketTimeoutException) {
                            return true;
                        }
                        return false;
                    }
                }).onErrorResumeNext(new HttpResponseFunc<Object>());
            }
        };
    }

    /**
     * 网络异常处理
     */
    private static class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {

        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            // Replaces the failure with whatever ExceptionHandle.handleException builds from it,
            // so subscribers see that form instead of the original exception.
            return Observable.error(ExceptionHandle.handleException(throwable));
        }
    }

    /**
     * 解析请求成功数据
     */
    public abstract Object dataFilter(Object object);

    /**
     * 解析请求失败异常
     */
    public abstract void throwableFilter(ExceptionHandle.ResponseThrowable e);

    /**
     * Each existing file becomes one form part named by its key. The part's file name is the
     * bean's name, or the file's own name when that is null or empty. Every part's content type is
     * multipart/form-data.
     */
    private MultipartBody getMultipartBody() {

        final MultipartBody.Builder builder = new MultipartBody.Builder();
        for (UploadBean uploadBean : FILES) {
            String key = uploadBean.getKey();
            File file = uploadBean.getFile();
            if (file.exists()) {
                String fileName = uploadBean.getName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = file.getName();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
                builder.addFormDataPart(key, fileName, requestBody);
            }
        }
        // MultipartBody.Builder defaults to multipart/mixed. This sets the body's type to
        // multipart/form-data, the type the form-data parts are meant for.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

}
