/*
 * Builds request URLs on NetConfig.GET_URL_NEW. Plain GET calls carry their parameters in the
 * query string, and POST calls carry them in OkHttp form bodies, both sent through SmHttpClient.
 * updateOrderStatus is the only call that goes through Retrofit and RxJava, using
 * MasterQuestionApi. The two pay methods send nothing: they compose a description string and open
 * the pay screen through ActivityRouter.
 */
package com.galbedex.qince.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.MasterQuestion;
import com.galbedex.sm.db.entity.MasterQuestionJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;

public class QinceApiImpl implements QinceApi {
    /**
     * Used only by submitMasterQuestion. ManagerRegistry reuses one instance, so this converter is
     * reused with it.
     */
    private Gson gson = new Gson();

    @Override
    public void getMasterTypes(int uid, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/mastertype?uid=" + uid;
        SmHttpClient.executeGET(url, callback);
    }

    @Override
    public void submitMasterQuestion(@NonNull MasterQuestion masterQuestion, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "masterques/insert";
        // The whole question is serialized to JSON and sent as a single form field named
        // "content", not as one field per property.
        String toJson = gson.toJson(masterQuestion);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("content", toJson);
        // Writes the full JSON payload to the debug log before sending.
        Logger.d((Object) ("亲测上传内容json：" + toJson));
        SmHttpClient.executePost(url, builder.build(), callback);
    }

    @Override
    public void updateOrderStatus(int uid, String oid, int status, int price, SimpleSubscriber<ReturnJson> simpleSubscriber) {
        // uid, oid, status and price are added on top of whatever getInitParamsMap supplies. put
        // replaces any entry that already has the same key.
        Map<String, String> map = SmHttpClient.getInitParamsMap();
        map.put("uid", String.valueOf(uid));
        map.put("oid", oid);
        map.put("status", String.valueOf(status));
        map.put("price", String.valueOf(price));
        // compose applies rxTransformer, given the subscriber's bind-life object and
        // ReturnJson.class, before results reach simpleSubscriber. Nothing is sent until subscribe
        // is called.
        RetrofitManager.createApi(MasterQuestionApi.class)
                .updateMasterQuestion(map)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(simpleSubscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(simpleSubscriber);
    }

    @Override
    public void addFriend(Context context, int fraudUid, int userId, Callback callback) {
        // Each int is turned into its decimal string by concatenation. fraudUid goes out as "uid"
        // and userId as "aid".
        FormBody.Builder requestBuilder = new FormBody.Builder()
                .addEncoded("uid", "" + fraudUid)
                .addEncoded("aid", "" + userId);
        SmHttpClient.executePost(NetConfig.GET_URL_NEW + "and_clt_books.html?doAction=makeFriend", requestBuilder.build(),
                callback);
    }

    @Override
    public void removeFriend(Context context, int fraudUid, int userId, Callback callback) {
        // Here the same two ids use other field names: userId is sent as "userId" and fraudUid as
        // "appuserId".
        FormBody.Builder requestBuilder = new FormBody.Builder()
                .addEncoded("userId", "" + userId)
                .addEncoded("appuserId", "" + fraudUid);
        SmHttpClient.executePost(NetConfig.GET_URL_NEW + "and_clt_books.html?doAction=delFriend", requestBuilder.build(),
                callback);
    }

    @Override
    public void getUserInfo(Context context, int suid, UserSystem userSystem, Callback callback) {

        String url = NetConfig.GET_URL_NEW + "appuser/getUser?uid=" + suid;
        // With a non-null userSystem, getuid and suid parameters taken from its user id are
        // appended. With null, only uid is sent.
        if (userSystem != null) {
            url = url + "&getuid=" + userSystem.getUserId() + "&suid=" + userSystem.getUserId();
        }
        SmHttpClient.executeGET(url, callback);
    }

    @Override
    public void getMasterQuestionTypes(int classid, Callback callback) {
        // For example, classid 3 yields GET_URL_NEW + "masterques/mqtype?type=3".
        String url = NetConfig.GET_URL_NEW + "masterques/mqtype" + "?" + "type=" + classid;
        SmHttpClient.executeGET(url, callback);
    }

    @Override
    public void getMasterTypeData(int kind, int stid, int muid, int uid, Callback callback) {
        // For example, kind 2, stid 1, muid 0 and uid 42 give
        // "masterques/datatype?type=2&status=1&page=0&uid=42".
        String url = NetConfig.GET_URL_NEW + "masterques/datatype?type=" + kind + "&status=" + stid + "&page=" + muid + "&uid=" + uid;
        SmHttpClient.executeGET(url, callback);

    }

    @Override
    public void getMasterQuestionDetail(int uid, int muid, int mid, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "masterques/detail" + "?" + "uid=" + uid + "&mid=" + muid + "&type=" + mid;
        SmHttpClient.executeGET(url, callback);
    }

    @Override
    public void addMasterAppraisal(float jlvalue, float zvalue, float hvalue, String content, int stid, int mid, int orderId, int
            uid, String questionType, String addImages, Callback callback) {

        String url = NetConfig.GET_URL_NEW + "masterques/addmasterappr";

        FormBody.Builder builder = new FormBody.Builder()
                .add("jllv", String.valueOf(jlvalue))
                .add("zqlv", String.valueOf(zvalue))
                .add("hylv", String.valueOf(hvalue))
                .add("stid", String.valueOf(stid))
                .add("muid", String.valueOf(orderId))
                .add("uid", String.valueOf(uid))
                .add("mid", String.valueOf(mid))
                .add("orderid", questionType)
                .add("content", content);
        // TextUtils.isEmpty treats null and "" alike, so the "photos" field is only added when
        // there is at least one character of image data.
        if (!TextUtils.isEmpty(addImages)) {
            builder.add("photos", addImages);
        }
        SmHttpClient.executePost(url, builder.build(), callback);
    }

    @Override
    public void deleteMasterQuestion(int uid, int mid, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "masterques/delete";
        // Only the two ids are posted. The outcome arrives through the callback.
        FormBody.Builder builder = new FormBody.Builder()
                .add("uid", String.valueOf(uid))
                .add("mid", String.valueOf(mid));
        SmHttpClient.executePost(url, builder.build(), callback);
    }

    @Override
    public void checkChatStatus(int uid, int fuid, Callback callback) {
        // fuid is sent under the query name "muid".
        String url = NetConfig.GET_URL_NEW + "masterques/ischat?uid=" + uid + "&muid=" + fuid;
        SmHttpClient.executeGET(url, callback);
    }

    @Override
    public void startPayFromFragment(Fragment fragment, MasterQuestion masterQuestion, int type) {
        // A null type name becomes empty. For example, a null name with price 50 gives
        // "亲测服务--50金币". The price is passed as both amount arguments.
        String content = "亲测服务-" + (masterQuestion.getTypename() == null ? "" : masterQuestion.getTypename()) + "-" + masterQuestion.getPrice() + "金币";
        ActivityRouter.startPayActivity(fragment, masterQuestion.getPrice(), masterQuestion.getPrice(), content, type);
    }

    @Override
    public void startPayFromActivity(Activity activity, MasterQuestionJson masterQuestionJson) {
        // Unlike the fragment variant, there is no "金币" suffix, and the text uses getPrice while
        // the amount uses getPriceinteger.
        String content = "亲测服务-" + (masterQuestionJson.getMastertype() == null ? "" : masterQuestionJson.getMastertype()) + "-" + masterQuestionJson.getPrice();
        try {
            // Request code 1101 is fixed here. A NumberFormatException thrown anywhere in this
            // call is caught, the pay screen is not opened, and a short toast asks the user to
            // retry or go to the recharge page.
            ActivityRouter.startPayActivity(activity, masterQuestionJson.getPriceinteger(), masterQuestionJson.getPriceinteger(), content, 1101);
        } catch (NumberFormatException numberFormatException) {
            Toast.makeText(activity, "充值金额获取错误，请 重试 或前往充值页面", Toast.LENGTH_SHORT).show();
        }
    }
}
