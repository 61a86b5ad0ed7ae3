package com.galbedex.sm.module.quesnews;

import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.SmShare;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Requests of the question/news module that the older screens make directly.
 */
public class QuesNewsModel {

    interface QuesNewsApi {
        // 邀请好友合盘的分享内容
        @POST("horoscope/inviteshare")
        @FormUrlEncoded
        Observable<String> getInviteShare(@FieldMap Map<String, String> params);
    }

    private static QuesNewsModel instance;

    public static synchronized QuesNewsModel getInstance() {
        if (instance == null) {
            instance = new QuesNewsModel();
        }
        return instance;
    }

    /** The share (text, link) inviting the contact name/phone to a BaZi match with the user's data. */
    public void getInviteShare(int uid, int kind, String username, String birthday1, String birthday2, int sex,
            String headUrl, String name, String phone, ResultUICallback<SmShare> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(uid));
        params.put("kind", String.valueOf(kind));
        params.put("username", username);
        params.put("birthday1", birthday1);
        params.put("birthday2", birthday2);
        params.put("sex", String.valueOf(sex));
        params.put("headurl", headUrl);
        params.put("name", name);
        params.put("phone", phone);
        params.values().removeAll(Collections.singleton(null));
        RetrofitManager.createApi(QuesNewsApi.class).getInviteShare(params)
                .compose(RetrofitManager.<SmShare>rxTransformer(callback.getBindLifeObject(), SmShare.class))
                .subscribe(callback);
    }
}
