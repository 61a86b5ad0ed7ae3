/*
 * Maps each horoscope operation to a relative endpoint path. Every method returns the response
 * body as an Observable<String>, leaving parsing to the caller's transformer or data provider.
 */
package com.galbedex.sm.module.quesnews.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HoroscopeRetrofitService {
    @FormUrlEncoded
    @POST("userhp/insert")
    Observable<String> insertRecord(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("userhp/updatestatus")
    Observable<String> updateRecordStatus(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("userhp/delete")
    Observable<String> deleteRecord(@FieldMap Map<String, String> paramsMap);

    @GET("userhp/list")
    Observable<String> getRecordList(@QueryMap Map<String, String> paramsMap);
    @FormUrlEncoded
    @POST("userhp/hp")
    Observable<String> submitHoroscopeTest(@FieldMap Map<String, String> paramsMap);

    @GET("userhp/myhpdata")
    Observable<String> getMyHoroscopeData(@QueryMap Map<String, String> paramsMap);

    @GET("userhp/sharedata")
    Observable<String> getShareData(@QueryMap Map<String, String> paramsMap);

    @GET("userhp/frimsg")
    Observable<String> getFriendMessage(@QueryMap Map<String, String> stringStringMap);
}
