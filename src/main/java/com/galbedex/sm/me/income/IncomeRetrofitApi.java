package com.galbedex.sm.me.income;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Endpoints of the agent-income service (RetrofitManager.createSM888Api) and the system-message
 * update (createApi); each answers the ReturnJson envelope as text.
 */
public interface IncomeRetrofitApi {

    // 用户收益明细
    @POST("income/detail")
    @FormUrlEncoded
    Observable<String> getIncomeDetail(@FieldMap Map<String, String> params);

    // 收益排行
    @POST("income/ranking")
    @FormUrlEncoded
    Observable<String> getIncomeRanking(@FieldMap Map<String, String> params);

    @POST("income/surplus")
    @FormUrlEncoded
    Observable<String> getSurplus(@FieldMap Map<String, String> params);

    // 代理信息
    @POST("income/proxy")
    @FormUrlEncoded
    Observable<String> getProxy(@FieldMap Map<String, String> params);

    // 提现
    @POST("income/withdrawals")
    @FormUrlEncoded
    Observable<String> withdrawals(@FieldMap Map<String, String> params);

    // 收益统计
    @POST("income/count")
    @FormUrlEncoded
    Observable<String> getIncomeCount(@FieldMap Map<String, String> params);

    // 系统消息标为已读
    @POST("message/updatesysmsg")
    @FormUrlEncoded
    Observable<String> updateSysMsg(@FieldMap Map<String, String> params);
}
