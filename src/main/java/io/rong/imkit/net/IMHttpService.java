/*
 * Declares three form-encoded POST requests for live rooms, used through Retrofit; each sends the
 * map entries as form fields and returns the response body as an Observable String, which callers
 * convert to ReturnJson.
 */
package io.rong.imkit.net;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IMHttpService {

    @FormUrlEncoded
    @POST("live/allow")
    Observable<String> recordEnterCharRoom(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("live/updatenum")
    Observable<String> joinOrExitChatroom(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("live/closelive")
    Observable<String> closeLiveRoom(@FieldMap Map<String, String> params);
}
