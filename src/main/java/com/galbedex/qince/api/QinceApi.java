/*
 * Declares the calls the Qince service layer offers: lookups of types, details and users, question
 * submission, appraisal, deletion, friend changes, and launching payment screens. Results arrive
 * asynchronously through an OkHttp Callback. The exceptions are updateOrderStatus, which reports
 * through an Rx SimpleSubscriber, and the two pay methods, which only open a screen and report
 * nothing back.
 */
package com.galbedex.qince.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.MasterQuestionJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import okhttp3.Callback;

/**
 * 亲测服务API接口
 */
public interface QinceApi {

    void getMasterTypes(int uid, Callback callback);


    /**
     * The whole question object is sent to the server in one request.
     */
    void submitMasterQuestion(@NonNull MasterQuestion masterQuestion, Callback bubCallback);

    /**
     * Uses the Rx pipeline, unlike the Callback-based methods.
     */
    void updateOrderStatus(int uid, String oid, int status, int price, SimpleSubscriber<ReturnJson> simpleSubscriber);

    void addFriend(Context context, int fraudUid, int userId, Callback callback);

    void removeFriend(Context context, int fraudUid, int userId, Callback callback);

    /**
     * userId may be null; the lookup then uses suid alone.
     */
    void getUserInfo(Context context, int suid, UserSystem userId, Callback callback);

    void getMasterQuestionTypes(int classid, Callback callback);

    /**
     * @param kind 服务类型
     * @param stid 状态
     * @param muid 页码
     * @param uid  用户Id
     */
    void getMasterTypeData(int kind, int stid, int muid, int uid, Callback callback);

    void getMasterQuestionDetail(int uid, int muid, int mid, Callback callback);

    void addMasterAppraisal(float jlvalue, float zvalue, float hvalue, String content, int stid, int mid, int orderId, int
            uid, String questionType, String addImages, Callback callback);

    void deleteMasterQuestion(int uid, int mid, Callback callback);

    void checkChatStatus(int uid, int fuid, Callback callback);

    /**
     * type is passed through to the pay screen as its request type.
     */
    void startPayFromFragment(Fragment fragment, MasterQuestion masterQuestion, int type);

    /**
     * Reads the price from the JSON entity rather than from a MasterQuestion.
     */
    void startPayFromActivity(Activity activity, MasterQuestionJson masterQuestionJson);
}
