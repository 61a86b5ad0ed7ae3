/*
 * Declares requests for user records, almanac data, sign-in, payments, messages, crash logs and
 * pay tests. Every void method ends with an OkHttp Callback and reports its result only through
 * it.
 */
package com.galbedex.base.model.net.impl;

import android.content.Context;

import com.galbedex.sm.db.entity.SmMingshu;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.Map;

import okhttp3.Callback;

public interface PostObject {
    void addmingshu(UserSystem userSystem, SmMingshu mingshu,
                    Context ctx, Callback callback);

    void findmingshu(UserSystem systemUser, Context ctx,
                     Callback callback);

    void getHuangLiData(Context context, int userId,
                        String dataVersion, Callback callback);

    void getSignInInfo(Context context, int id,
                       Callback callback);

    /**
     * All four payment methods share one parameter list of user, cost method, price type, price,
     * service name and service id, so callers pass the same arguments to whichever one they
     * choose.
     */
    void getWeiXinPay(Context context, int userId,
                      int costMethod, int priceType, int price, String serviceName,
                      int serviceId, Callback callback);

    void getIAppPay(Context context, int userId,
                    int costMethod, int priceType, int price, String serviceName,
                    int serviceId, Callback callback);

    void getWeiXinPay_bzsm(Context context, int userId,
                           int costMethod, int priceType, int price, String serviceName,
                           int serviceId, Callback callback);

    void getZfbPay(Context context, int userId,
                   int costMethod, int priceType, int price, String serviceName,
                   int serviceId, Callback callback);

    /**
     * Takes neither a Context nor a user id.
     */
    void postCrashLog(String logMsg, String osVersion, String error,
                      String version, Callback callback);

    void prepaidlist(Context context, int userId,
                     int currenPage, Callback callback);

    /**
     * The message methods from here to maskSystemMessagesHeadRead take only ids and a Callback,
     * with no Context.
     */
    void deleteMessage(int userId,int id, Callback callback);

    void maskMyMessagesHeadRead(int userId, Callback callback);

    void maskHasReadMessage(int userId, int id, Callback callback);

    void maskAllMessageHaveRead(int userId, Callback callback);

    void addShareGold(int userId, Callback callback);

    void maskSystemMessagesHeadRead(int userId, Callback callback);

    /**
     * Form values are sent as a String-to-String map alongside the pay-test id.
     */
    void postPayTestData(int payTestId, Map<String, String> params, Callback callback);

    /**
     * The only member that returns a value: it builds a UserSystem from the given fields instead
     * of reporting through a Callback.
     */
    UserSystem returnUserSystem(String nickname, String phone, String address, String date, int sex, int province, int city, int status, String mobile, String pagination, String cityId, long typeName, long logo_id);
}
