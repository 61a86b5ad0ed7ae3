/*
 * Runs as a started service whose "what" extra picks one of three jobs: binding a push client id
 * to the signed-in user, reacting to a plain message, or opening a screen chosen by a JSON
 * payload. onCreate caches the local user record in userSystem, and bindCid reloads it. When a
 * user exists and the id differs, bindCid sets push tags and posts the binding to the server. Both
 * message paths send the unread-message broadcast. The pass-through path then parses pageGoto,
 * starts activities with FLAG_ACTIVITY_NEW_TASK because they are launched from a service context,
 * and stops the service.
 */
package com.galbedex.sm.getui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.WebViewActivity;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.views.myinfo.FollowAndFansActivity;
import com.galbedex.sm.ui.views.myinfo.MentionRecordActivity;

import io.rong.imkit.RongIMManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送消息处理
 */
public class MyPushMessageService extends Service {

    /**
     * 绑定cid的消息
     */
    public static final int TYPE_CID_BIND = 1;
    /**
     * 普通消息
     */
    public static final int TYPE_MESSAGE = 2;
    /**
     * 透传的格式消息
     */
    public static final int TYPE_PAGE_GOTO = 3;

    /**
     * Holds the service itself; openMyMessageActivity passes it on to RongIMManager.
     */
    private Context context;
    // 本地存储用户信息的实体
    private UserSystem userSystem;

    // Intent的消息参数
    public static final String EXTRA_WHAT = "what";
    /**
     * For TYPE_CID_BIND the value under this key is handed to bindCid as the cid.
     */
    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Read for both TYPE_MESSAGE and TYPE_PAGE_GOTO; for the latter it must be a JSON object
     * string.
     */
    public static final String EXTRA_CUSTOM_CONTENT = "customContentString";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        context = MyPushMessageService.this;
        // If loading fails, userSystem stays as it was and the error is only logged; bindCid
        // reloads the user anyway.
        try {
            userSystem = UserDataManager.getInstance().getUserSystem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            try {
                // A missing "what" extra gives 0, and 0 or any other unlisted value matches no
                // case, so the intent is ignored and the service keeps running.
                int type = intent.getIntExtra(EXTRA_WHAT, 0);
                switch (type){
                    case TYPE_CID_BIND://绑定cid
                        String uid = intent.getStringExtra(EXTRA_USER_ID);
                        bindCid(uid);
                        break;
                    case TYPE_MESSAGE://消息接收
                        String message = intent.getStringExtra(EXTRA_MESSAGE);
                        String extra = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                        handleMessage(message, extra);
                        break;
                    case TYPE_PAGE_GOTO://透传的格式消息跳转
                        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                        handlePassThrough(customContent);
                        break;
                }
            } catch (Exception e) {
                // Any exception from a handler, such as a malformed extra, stops the service
                // before the trace is printed.
                stopSelf();
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 将CID绑定到用户上
     *
     * @param cid 个推CID
     */
    private void bindCid(final String cid) {
        // Reloaded on every bind so that a user who logged in after onCreate is seen; with no
        // user, the cid is only saved in shared preferences under "getui_cid" with key "cid".
        userSystem = UserDataManager.getInstance().getUserSystem();
        if (userSystem == null) {
            Map<String, String> map = new ArrayMap<>();
            map.put("cid", cid);
            AppUtil.saveToSharePreference(MyPushMessageService.this, "getui_cid", map);
        } else {
            Logger.i("个推推送注册,uiId:" + cid);
            Logger.i("当前帐号userid:" + userSystem.getUserId());
            // Tagging and the server call happen only when the cid differs from the one already
            // recorded on the user, so a repeated registration with the same id does nothing.
            if (!TextUtils.equals(cid, userSystem.getGetuiId())) {
                setPushTags(userSystem, cid);
                HttpManager.getGetModeImpl().savePushBindInfo(userSystem.getUserId(), cid,
                        new ResultUICallback() {
                            @Override
                            public void onNext(Object o) {
                            	// The reply is cast to String, so a reply of any other type throws
                            	// here.
                            	onBindResult((String) o);
                             }
                            
                            /**
                             * 绑定结果
                             */
                            public void onBindResult(String result) {
                            	super.onNext(result);
                            	 // Only the exact reply "1" sets getuiId on the user; any other
                            	 // reply leaves it unchanged, so the comparison above lets the
                            	 // next bind try again.
                            	 if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                                     try {
                                         Logger.d("个推推送服务启动，绑定的uid和cid："+ userSystem.getUserId() + "----->" +  cid);
                                         // 保存到用户实体，代表绑定成功
                                         GenericDao<UserSystem> dao = new GenericDao<>(UserSystem.class);
                                         userSystem.setGetuiId(cid);
                                         dao.remove(userSystem);
                                         dao.close();
                                     } catch (java.sql.SQLException e) {
                                         e.printStackTrace();
                                     }
                                 }
                            }
                          }.unShowDefaultMessage()

                );
            }

        }
    }

    /**
     * 设置标签<br>
     * 错误码 情况
     * 0   设置标签成功
     20003 	 标签重复
     * @param user
     * @param cid
     */
    private void setPushTags(UserSystem user,String cid) {
    	// Tags are added in a fixed order: the registered-user tag, then one chosen by
    	// appraiseType (1 versus any other value), then one login-kind tag, so each call sends
    	// exactly three tags.
    	List<String> list=new ArrayList<>();
    	list.add("注册用户");
		if (user.getAppraiseType() == 1) {
			list.add("认证大师");
		} else {
			list.add("普通用户");
		}
		
		String loginName = user.getLoginName();
		// The login kind comes from the first substring found, checked in this order. Underscores
		// are stripped before matching, so the texts tested are "wxsm", "txsm", "xlsm" and then
		// "yj", with the phone tag as the fallback. A name containing both "txsm" and "yj"
		// therefore gets the "txsm" tag. loginName must not be null.
		if (loginName.contains("wxsm__".replace("_", ""))) {
			list.add("微信登录");
		} else if (loginName.contains("txsm__".replace("_", ""))) {
			list.add("QQ登录");
		} else if (loginName.contains("xlsm__".replace("_", ""))) {
			list.add("微博登录");
		}else if (loginName.contains("yj")) {
			list.add("游客登录");
		}else {
			list.add("手机登录");
		}
    	String[] tags=list.toArray(new String[list.size()]);
    	// PushManager.setTag takes Tag objects, so each name is wrapped in one and sent together
    	// with the cid.
    	Tag[] t = new Tag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			Tag tag = new Tag();
			tag.setName(tags[i]);
			t[i] = tag;
		}
		// The returned status code is only turned into a log line, so a failed tag never stops the
		// server binding that follows.
		int result = PushManager.getInstance().setTag(this, t, cid);
		// Any code not listed below keeps this default text.
		String showMsg="设置标签失败,未知异常";
		switch (result) {
		case 0:
			showMsg ="设置标签成功";
			break;
		case 20001:
			showMsg ="设置标签失败, tag数量过大, 最大不能超过200个";
			break;
		case 20002:
			showMsg ="设置标签失败, 频率过快, 两次间隔应大于1s";
			break;
		case 20003:
			showMsg ="设置标签失败, 标签重复";
			break;
		case 20004:
			showMsg ="设置标签失败, 服务未初始化成功";
			break;
		case 20005:
			showMsg ="设置标签失败, 未知异常";
			break;
		case 20006:
			showMsg ="设置标签失败, tag 为空";
			break;
		case 20008:
			showMsg ="还未登陆成功";
			break;
		case 20009:
			showMsg ="该应用已经在黑名单中,请联系售后支持!";
			break;
		case 20010:
			showMsg ="已存 tag 超过限制";
			break;
		default:
			break;
		}
		Logger.t("getui").d(showMsg);
    }
   
    
    
    /**
     * 透传消息处理
     *
     * @param customContent 消息中携带的自定义内容
     */
    private void handlePassThrough(String customContent) {
        Logger.t("sm_getui").i("透传带有:pageGoto：" + customContent);
        // The broadcast is sent before navigation, so it still goes out when the payload fails to
        // parse.
        BaseConfig.sendUnreadMessageBroadcast(getApplicationContext());
        handlePageGoto(customContent);
       // Ends the service once the one-shot payload is handled; handleMessage does not stop it.
       stopSelf();
    }

  
    /**
     * 页面跳转
     *
     * @param customContent 消息中携带的自定义内容
     */
    private void handlePageGoto(String customContent) {
        try {
            // Null or empty content skips all navigation.
            if (customContent != null & !TextUtils.isEmpty(customContent)) {
                JSONObject messageJSONObject = new JSONObject(customContent);
                // A missing or null pageGoto stays 0, which opens the message list.
                int pageGoto = 0;
                if (!messageJSONObject.isNull("pageGoto")) {
                    pageGoto = messageJSONObject.getInt("pageGoto");
                }

                // The main screen is started first when it is not open, so the target opens above
                // it; for pageGoto 1 this means the main intent can be sent twice.
                if (!ActivityManagerUtil.getScreenManager().isMainActivityOpened()) {
                    Intent mainIntent = ActivityRouter.getMainActivityByPackageName(this);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                }
                // 1:主页面,2/6/7/8:问题详情,3:关注和粉丝,9:收入记录,12:提到我的,13:网页打开url,16:运势历史,其他:我的消息
                // 只有13（带url）和14会继续按url和params跳转
                switch (pageGoto) {
                    case 0:
                        openMyMessageActivity();
                        return;
                    case 1:
                        Intent mainIntent = ActivityRouter.getMainActivityByPackageName(getApplicationContext());
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        return;
                    case 2:
                        openQuestionDetail(messageJSONObject.getInt("smqId"));
                        return;
                    case 3:
                        Intent followIntent = new Intent(getApplicationContext(), FollowAndFansActivity.class);
                        followIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(followIntent);
                        return;
                    case 6:
                        openQuestionDetail(messageJSONObject.getInt("smqId"));
                        return;
                    case 7:
                        openQuestionDetail(messageJSONObject.getInt("smqId"));
                        return;
                    case 8:
                        openQuestionDetail(messageJSONObject.getInt("smqId"));
                        return;
                    case 9:
                        ActivityRouter.startActivity(getApplicationContext(), ActivityRouterConfig.ACTIVITY_MY_PUBLIC_RECORD+"?type=1&titleName=收入记录", 0);
                        return;
                    case 12:
                        Intent mentionIntent = new Intent(getApplicationContext(), MentionRecordActivity.class);
                        mentionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mentionIntent);
                        return;
                    case 14:
                        break;
                    // 直接打开url
                    case 13:
                        Intent otherIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                        String title = "";
                        //如果没有url,则直接进入我的消息页面
                        if (messageJSONObject.isNull("url")) {
                            openMyMessageActivity();
                            return;
                        }
                        // The title stays an empty string when absent.
                        if (!messageJSONObject.isNull("title")) {
                            title = messageJSONObject.getString("title");
                        }
                        String url = messageJSONObject.getString("url");
                        otherIntent.putExtra("title", title);
                        otherIntent.putExtra("url", url);
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(otherIntent);
                        // Because this breaks instead of returning, a pageGoto 13 payload also
                        // reaches the router step below with the same url after the web view is
                        // started.
                        break;
                    case 16:
                        ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_QNT_HOROSCOPE_HISTORY, 0);
                        return;
                    default:
                        openMyMessageActivity();
                        return;
                }

                Map<String, String> paramMap = null;
                String url = "";
                if (!messageJSONObject.isNull("url")) {
                    url = messageJSONObject.getString("url");
                }

                // The params value is read as a string and parsed by Gson into a string map, so
                // "{\"id\":\"5\"}" gives id=5. Invalid JSON throws and is caught below, after any
                // earlier activity start.
                if (!messageJSONObject.isNull("params")) {
                    String pams = messageJSONObject.getString("params");

                    GsonSingleton gson = GsonSingleton.getInstance();
                    paramMap = gson.fromJson(pams, new TypeToken<Map<String, String>>() {
                    }.getType());
                }
                // With no url, pageGoto 14 ends here having at most opened the main screen.
                if (!TextUtils.isEmpty(url)) {
                    ActivityRouter.startActivity(this, url, paramMap, true, 0);
                }

            }
        } catch (Exception e) {
            // Every failure during navigation is only logged; the service is still stopped by
            // handlePassThrough.
            e.printStackTrace();
            Log.e("TestData", "MyPushMessageService-onNotification-error:" + e);
        }
    }

    private void openMyMessageActivity() {
        // Used as the fallback for pageGoto 0, unknown values and pageGoto 13 without a url.
        RongIMManager.getInstance().startMyMessageActivity(context, 0,true);
    }


    /**
     * 问题和回答的页面跳转
     *
     * @param questionId 问题的ID
     */
    private void openQuestionDetail(int questionId) {

        Intent questionIntent = new Intent(getApplicationContext(), QuestionDetailActivity.class);
        Bundle bl = new Bundle();
        // The id goes inside a Bundle stored under "sm_bundle", not as a top-level extra.
        bl.putInt("smAskQuestionId", questionId);
        questionIntent.putExtra("sm_bundle", bl);
        questionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(questionIntent);
    }

    /**
     * 消息处理，只发送未读消息广播
     *
     * @param message       消息主内容
     * @param customContent 消息中携带的自定义内容
     */
    private void handleMessage(String message, String customContent) {
        // Both arguments are ignored; only the broadcast is sent, and the service is not stopped
        // here.
        BaseConfig.sendUnreadMessageBroadcast(getApplicationContext());
    }


}
