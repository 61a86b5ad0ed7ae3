/*
 * Retrofit declarations for the live-room endpoints: each method form-encodes the given map as
 * POST fields and emits the raw response body as a String.
 */
package com.galbedex.sm.live.model;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveApi {

    /**
     * createLive(创建直播)
     *
     * @param params uid, title, time, kind, price, pw, photo
     */
    @FormUrlEncoded
    @POST("live/createlive")
    Observable<String> createLive(@FieldMap Map<String, String> params);

    /**
     * The field names and values come entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("live/updatenum")
    Observable<String> updateNum(@FieldMap Map<String, String> params);

    /**
     * 关闭直播
     */
    @FormUrlEncoded
    @POST("live/closelive")
    Observable<String> closeLive(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("live/allow")
    Observable<String> allowLive(@FieldMap Map<String, String> params);

}
