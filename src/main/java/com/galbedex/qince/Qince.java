/*
 * Static entry points for the consultation screens: each open method packs its arguments into an
 * Intent and starts an activity, some through startActivityForResult. checkCanChatOrOrder and the
 * two-argument openMasterChatActivity check the logged-in user from UserDataManager before a chat
 * starts. checkCanChatOrOrder also asks the server whether a direct conversation is allowed.
 * loadOrderTabList fetches question types, caches them in UserDataManager and reports them to a
 * callback. injectRouteInfo registers the activities with the router under route keys.
 */
package com.galbedex.qince;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.chenenyu.router.RouteTable;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.api.ManagerRegistry;
import com.galbedex.qince.views.MasterChatActivity;
import com.galbedex.qince.views.MasterMyOrderListActivity;
import com.galbedex.qince.views.MyMasterChatServiceActivity;
import com.galbedex.qince.views.MyOrderDetailActivity;
import com.galbedex.sm.db.entity.MasterQuestionType;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.RongIMManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Qince {

    /**
     * uid is unboxed by putInt, so it must be non-null. The extras are nested in a Bundle under
     * "sm_bundle" rather than set on the Intent directly.
     */
    public static void openMasterChatActivity(Context context, Integer uid, String name){
        Intent intent = new Intent(context, MasterChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putString("name", name);
        intent.putExtra("sm_bundle", bundle);
        context.startActivity(intent);
    }

    public static void openMasterChatActivity(Context context, UserSystem master){
        UserSystem user = UserDataManager.getInstance().getUserSystem();
        // Checks run in order: a missing user goes to login, and chatting with yourself, being a
        // master (appraise type 1) or a master with no service types each show a toast and stop.
        if (user == null) {
            ActivityRouter.goToLoginActivity(context);
            return;
        }

        if (master.getUserId() == user.getUserId()) {
            Toast.makeText(context, "您不能约聊自己", Toast.LENGTH_SHORT).show();
            return;
        }

        if (user.getAppraiseType() == 1) {
            Toast.makeText(context, "您是大师，不能约聊大师", Toast.LENGTH_SHORT).show();
            return;
        }

        List<SmMasterType> types = master.getSmMasterTypeList();
        if (types == null || types.isEmpty()) {
            Toast.makeText(context, master.getUserName() + " 大师暂无亲测服务", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, MasterChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("master", master);
        intent.putExtra("sm_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Skips the checks of the overload above and passes the chosen type's id as "selectedtype", so
     * type must be non-null.
     */
    public static void openMasterChatActivity(Context context, UserSystem master, SmMasterType type) {
        Intent intent = new Intent(context, MasterChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("master", master);
        bundle.putSerializable("selectedtype", type.getStid());
        intent.putExtra("sm_bundle", bundle);
        context.startActivity(intent);
    }

    public static void openMasterMyOrderListActivity(Context context, List<MasterQuestionType> typeList, int selectedTypeId) {
        Intent intent = new Intent(context, MasterMyOrderListActivity.class);
        // The cast requires typeList to be an ArrayList of Parcelable elements; anything else
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) typeList);
        // A value of -1 means no preselection. A match stores the type id itself under "position",
        // not its list index. Example: with ids 3 and 7, selectedTypeId 7 puts 7, while 9 matches
        // nothing and falls through to -1.
        if (selectedTypeId != -1) {
            for (MasterQuestionType type : typeList) {
                if (type.getTypeId() == selectedTypeId) {
                    intent.putExtra("position", type.getTypeId());
                    context.startActivity(intent);
                    return;
                }
            }
        }

        intent.putExtra("position", -1);
        context.startActivity(intent);
    }

    public static void openMyOrderDetailActivity(Context context, Integer orderId) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra("qince_mid", orderId);
        context.startActivity(intent);
    }

    /**
     * Started for a result so the caller's onActivityResult receives requestCode. "btn" carries
     * showBtn; the other overloads don't set it.
     */
    public static void openMyOrderDetailActivity(Activity activity, Integer mid, boolean showBtn, int requestCode) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        intent.putExtra("qince_mid", mid);
        intent.putExtra("btn", showBtn);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMyOrderDetailActivity(Activity activity, int mid, int requestCode) {
        Intent intent = new Intent(activity, MyOrderDetailActivity.class);
        intent.putExtra("qince_mid", mid);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMyServiceActivity(Context context) {
        context.startActivity(new Intent(context, MyMasterChatServiceActivity.class));
    }

    /**
     * 检查是否能进行聊天
     * @param activity
     * @param uid
     */
    public static void checkCanChatOrOrder(final Activity activity, final int uid, final String uname) {
        final UserSystem userSystem = UserDataManager.getInstance()
                .getUserSystem();
        // Unlike the two-argument openMasterChatActivity, a missing user returns silently without
        // a login redirect.
        if (userSystem == null) {
            return;
        }
        if (uid == userSystem.getUserId()) {
            Toast.makeText(activity, "您不能约聊自己", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userSystem.getAppraiseType() == 1) { // 1专家
            Toast.makeText(activity, "您是大师，不能约聊大师", Toast.LENGTH_SHORT).show();
            return;
        }


        // The dialog can't be cancelled, so the user waits for the server's answer; it is
        // dismissed in _onFinished.
        final SmProgressDialog progressDialog = new SmProgressDialog.Builder(activity)
                .setMessage("请稍等...")
                .setCancelable(false)
                .show();
        // The cast requires activity to be a BaseActivity.
        ManagerRegistry.getQinceManager().checkChatStatus(userSystem.getUserId(), uid, new OkHttpUICallBack<ReturnJson>((BaseActivity) activity) {

            // These fields carry the response from _onResponse to _onFinished. code stays 0 if no
            // response was stored.
            int code;
            String content;

            @Override
            public void _onResponse(Call call, ReturnJson returnJson) throws IOException {
                setResult(call, returnJson);
            }

            public void setResult(Call call, ReturnJson returnJson) throws IOException {
                code = returnJson.getCode();
                content = returnJson.getContent();
            }

            @Override
            public void _onFinished() {
                /**
                 * code 1 不发请求直接聊天 0就要生成订单
                 * */
                super._onFinished();
                // A code of 1 opens a RongIM private conversation with uid as the target id. Any
                // other code, including the 0 left by a request that stored no response, opens
                // MasterChatActivity instead.
                if (code == 1) {
                    RongIMManager.getInstance().startPrivateConversation(activity, String.valueOf(uid), uname);
                } else {
                    Qince.openMasterChatActivity(activity, Integer.valueOf(uid), uname);
                }
                progressDialog.dismiss();
            }
        }.unShowDefaultMessage());
    }

    public interface MasterTypeCallback {
        void onTypesLoaded(List<MasterQuestionType> types);
    }

    public static void loadOrderTabList(final MasterTypeCallback callback) {
        UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem == null) {
            return;
        }

        // Types are requested for the user's appraise type. The TypeToken gives Gson the generic
        // list type that the erased class can't carry.
        ManagerRegistry.getQinceManager().getMasterQuestionTypes(userSystem.getAppraiseType(), new OkHttpListUICallBack<MasterQuestionType>(new TypeToken<List<MasterQuestionType>>(){}.getType()) {

            @Override
            public void _onResponse(Call call, List<MasterQuestionType> masterQuestionTypes) throws IOException {
                // The cast requires an ArrayList. The cache is filled before the callback runs, so
                // the callback can already read from UserDataManager.
                UserDataManager.getInstance().setMasterQuestionTypes((ArrayList<MasterQuestionType>) masterQuestionTypes);
                if (callback != null) {
                    callback.onTypesLoaded(masterQuestionTypes);
                }
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                if (callback != null) {
                    // Failure reports null, so callers must handle null as well as a list. With no
                    // user at all, the method returns before this point and the callback is never
                    // called.
                    callback.onTypesLoaded(null);
                }
            }
        }.unShowDefaultMessage());
    }

    public static void startMasterSettingActivity(Context context) {
        ActivityRouter.startActivity(context, ActivityRouterConfig.ACTIVITY_MASTER_SETTING, 0);
    }

    public static void injectRouteInfo() {
        // Maps four route keys to their activities. This must run before the router navigates by
        // these keys.
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> routes) {
                routes.put(ActivityRouterConfig.ACTIVITY_QINCE_MASTER_CHAT, MasterChatActivity.class);
                routes.put(ActivityRouterConfig.ACTIVITY_QINCE_ORDERS, MasterMyOrderListActivity.class);
                routes.put(ActivityRouterConfig.ACTIVITY_QINCE_DETAIL, MyOrderDetailActivity.class);
                routes.put(ActivityRouterConfig.ACTIVITY_QINCE_MY_SERVICE, MyMasterChatServiceActivity.class);
            }
        });
    }
}
