/*
 * Declares the Retrofit endpoints used by RestClient and by downloads. Each method takes its
 * target through @Url, so the configured base URL only resolves relative paths. Responses arrive
 * as String observables; download instead streams a raw ResponseBody through a Flowable.
 */
package com.garrato.core.net;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * retrofit请求具体服务
 */
public interface RestService {
    /**
     * Parameter values are written into the query string using their string form.
     */
    @GET()
    Observable<String> get(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    @FormUrlEncoded
    @POST()
    Observable<String> post(
            @Url String url,
            @FieldMap Map<String, Object> params
    );

    /**
     * 接口接收参数是json（请求体为字符串形式）
     */
    @POST()
    Observable<String> postRaw(
            @Url String url,
            @Body RequestBody body
    );

    @FormUrlEncoded
    @PUT()
    Observable<String> put(
            @Url String url,
            @FieldMap Map<String, Object> params
    );

    /**
     * The body's own content type is sent, which is JSON when it comes from RestClientBuilder.raw.
     */
    @PUT()
    Observable<String> putRaw(
            @Url String url,
            @Body RequestBody body
    );

    /**
     * Like get, parameters go into the query string, because DELETE here carries no body.
     */
    @DELETE()
    Observable<String> delete(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    @POST()
    Observable<String> upload(
            @Url String url,
            @Body MultipartBody body
    );

    /**
     * 文件和参数一起上传
     */
    @POST()
    Observable<String> upload(
            @Url String url,
            @Body MultipartBody body,
            @QueryMap Map<String, Object> params
    );

    @Streaming
    @GET
    Flowable<ResponseBody> download(
            @Header("RANGE") String range,
            @Url String url,
            @QueryMap Map<String, Object> params
    );
}
