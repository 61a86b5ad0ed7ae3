/*
 * Retrofit declaration for posting form-encoded master-question updates. The reply is observed as
 * a raw string.
 */
package com.galbedex.qince.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MasterQuestionApi {

    /**
     * Each map entry becomes one form field of the POST body sent to masterques/update.
     */
    @POST("masterques/update")
    @FormUrlEncoded
    Observable<String> updateMasterQuestion(@FieldMap Map<String, String> map);

}
