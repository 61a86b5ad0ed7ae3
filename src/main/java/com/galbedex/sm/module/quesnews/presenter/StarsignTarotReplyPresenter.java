/*
 * Drives the star-sign and tarot question detail screen: each public method starts one network
 * request through HttpManager, and an anonymous callback hands the outcome to the attached
 * StarsignTarotView. Every callback checks getView() for null before calling it, because the view
 * can be detached while a request is in flight. For accepting and rewarding, only a response
 * string equal to "1" counts as success, and anything else is passed to onError so the view gets a
 * false result. checkBalanceAndReward fetches the user's current balance first and calls
 * rewardReply only when that balance covers the amount.
 */
package com.galbedex.sm.module.quesnews.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.listener.StarsignTarotView;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 星座塔罗问题回复
 */
public class StarsignTarotReplyPresenter extends BasePresenter<StarsignTarotView>{

    /**
     * 获取星座塔罗问题详情和回复信息
     */
    public void loadDetail(int appuserId, int smAskQuestionId){
        // The base parameter map gets the user and question IDs added as strings, and isShowImg is
        // sent as "1".
        Map<String, String> map = SmHttpClient.getInitParamsMap();
        map.put("appuserId", String.valueOf(appuserId));
        map.put("smAskQuestionId", String.valueOf(smAskQuestionId));
        map.put("isShowImg", String.valueOf(1));
        HttpManager.getGetModeImpl().getStarsignTarotDetailAndReplys(map, appuserId, smAskQuestionId, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                // The cast assumes this request delivers a SmAskQuestionJson, and the typed
                // handler takes over from here.
                SmAskQuestionJson item = (SmAskQuestionJson) o;
                handleDetailResult(item);
            }

            public void handleDetailResult(SmAskQuestionJson data) {
                // super.onNext runs before the view is notified, so the base callback's own
                // handling comes first.
                super.onNext(data);
                if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                    StarsignTarotReplyPresenter.this.getView().onGetStarsignTarotDetailAndReplysResult(data);
                }
            }
        });
    }

    public void loadReplies(Context context, int appuserId, int smAskQuestionId, int page){
        Map<String, String> map = SmHttpClient.getInitParamsMap();
        map.put("appuserId", String.valueOf(appuserId));
        map.put("smAskQuestionId", String.valueOf(smAskQuestionId));
        map.put("page", String.valueOf(page));
        // The TypeToken keeps the generic List<SmAskReplyJson> type, which the callback needs to
        // parse the response into a list.
        HttpManager.getStarsignTarotManager().getStarsignTarotReplys(context, appuserId, smAskQuestionId, page, new OkHttpListUICallBack<SmAskReplyJson>(getView(), new TypeToken<List<SmAskReplyJson>>(){}.getType()){
            @Override
            public void _onResponse(Call call, List<SmAskReplyJson> result) throws IOException {
                if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                    StarsignTarotReplyPresenter.this.getView().onGetStarsignTarotReplysResult(result);
                }
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                // Only a JSON parse failure reaches the view, as a null list, so the view can
                // leave its loading state; other failures are left to the base _onFailure.
                if (e instanceof JsonSyntaxException) {// 数据解析错误
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onGetStarsignTarotReplysResult(null);
                    }
                }
            }
        }.unShowDefaultMessage());

    }

    /**
     * 星座塔罗问题回复采纳
     */
    public void acceptReply2(final Context context, int appuserId, int replyId, UserSystem user, final SmAskReplyJson reply) {
        // The user ID is sent as a string and the reply ID as an int, together with the full
        // UserSystem.
        HttpManager.getGetModeImpl().acceptReply(String.valueOf(appuserId), replyId, user, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                String item = (String) o;
                handleAcceptResult(item);
            }

            public void handleAcceptResult(String data) {
                super.onNext(data);
                // A null, empty or any value other than "1" is treated as a failed accept.
                if (!TextUtils.isEmpty(data) && "1".equals(data)) {
                    // The success broadcast goes out before the view update, so other listening
                    // screens learn of the accept even if this view is gone.
                    BaseConfig.sendAcceptSucBroadcast(context);// 发送采纳成功的广播
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onAcceptReplyResult(reply, true);
                    }
                } else {
                    // Routing a bad response through onError gives one failure path, and the view
                    // receives onAcceptReplyResult(reply, false) for both network errors and
                    // rejected accepts.
                    onError(new Throwable("采纳失败"));
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                    StarsignTarotReplyPresenter.this.getView().onAcceptReplyResult(reply, false);
                }
            }
        }.setDialogMessage("正在采纳"));
    }

    /**
     * 塔罗打赏
     */
    public void rewardReply(Context context, UserSystem user, final SmAskReplyJson reply, final int dsMoney) {
        // The amount and the reply are sent with the user object, and the callback shows "打赏中..."
        // as its dialog text while the request runs.
        HttpManager.getPostModelImpl().dsUser(user, reply, dsMoney, new ResultUICallback(getView(), true){
            @Override
            public void onNext(Object o) {
                String item = (String) o;
                handleRewardResult(item);
            }

            public void handleRewardResult(String data) {
                super.onNext(data);
                // As with accepting, only "1" counts as success; any other answer calls onError,
                // so onDsResult(false) is reported.
                if (!TextUtils.isEmpty(data) && "1".equals(data)) {
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onDsResult(true);
                    }
                } else {
                    onError(new Throwable("打赏没成功,请重试下"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                    StarsignTarotReplyPresenter.this.getView().onDsResult(false);
                }
            }
        }.setDialogMessage("打赏中..."));
    }

    /**
     * 点赞
     */
    public void addPraise(Context context, int userId, int replyId){
        // Any non-empty response string is passed to the view unchanged; only an empty or null
        // response counts as a failure.
        HttpManager.getStarsignTarotManager().addaskcz(context, userId, replyId, new OkHttpUICallBack<String>(getView()){
            @Override
            public void _onResponse(Call call, String o) throws IOException {
                String response = (String) o;
                handlePraiseResponse(call, response);
            }

            public void handlePraiseResponse(Call call, String response) throws IOException {
                if (!TextUtils.isEmpty(response)) {
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onAddaskczResult(response);
                    }
                } else {
                    // The failure is raised with a null Call, because it comes from the response
                    // content and not from the transport.
                    _onFailure((Call) null, new Throwable("赞失败,请重试!"));
                }
            }
        });
    }

    /**
     * 问题回复点赞
     */
    public void praiseReply(String appuserId, UserSystem user, final SmAskReplyJson reply, final int position) {
        // The reply and its list position travel with the callback, so the view can update the
        // matching row on success or failure.
        HttpManager.getGetModeImpl().czReply(appuserId, user, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                String item = (String) o;
                handleCzResult(item);
            }

            public void handleCzResult(String data) {
                super.onNext(data);
                // Any non-empty response counts as success and is handed to the view as data.
                if (!TextUtils.isEmpty(data)) {
                    // Like the other callbacks, this call checks whether the view is still
                    // attached.
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onCzReplyResult(true, data, reply, position);
                    }
                } else {
                    onError(new Throwable("称赞失败"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                    // On failure the data argument is null, and the view gets only the reply and
                    // position to restore.
                    StarsignTarotReplyPresenter.this.getView().onCzReplyResult(false, null, reply, position);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * 塔罗占卜师评价
     */
    public void submitAppraisal(final Context context, MasterEvaluation me, final boolean isShowTips) {
        // Every field of the evaluation is sent separately; the response is never forwarded to the
        // view.
        HttpManager.getPostModelImpl().addMasterAppraise(me.getMa_level(), me.getMa_content(),
                me.getSmAskQuestionId(), me.getMaster_UserId(), me.getReply_id(),
                me.getReply_userId(), me.getIsDefault(), new ResultUICallback(getView(), true, false){

            @Override
            public void onNext(Object o) {
                String item = (String) o;
                handleAppraisalResult(item);
            }

            public void handleAppraisalResult(String data) {
                super.onNext(data);
                // With isShowTips false, the response produces no visible output at all.
                if (isShowTips) {
                    if (!TextUtils.isEmpty(data) && "1".equals(data)) {
                        Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 收藏
     */
    public void addFavorite(Context context, int userId, int questionId, int replyId){
        // The question ID and reply ID together identify the item to mark as a favorite for this
        // user.
        HttpManager.getMyFavoriteManager().addStarsignTarotFavorite(context, userId, questionId, replyId, new OkHttpUICallBack<String>(getView()){
            @Override
            public void _onResponse(Call call, String o) throws IOException {
                String response = (String) o;
                handleFavoriteResponse(call, response);
            }

            public void handleFavoriteResponse(Call call, String response) throws IOException {
                if (!TextUtils.isEmpty(response)) {
                    // Both "0" and "1" notify the view, while any other non-empty value is ignored
                    // without a message.
                    if ("0".equals(response) || "1".equals(response)){
                        // The view is checked for null here.
                        if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                            StarsignTarotReplyPresenter.this.getView().onAddStarsignTarotFavoriteResult();
                        }
                    }
                } else {
                    // Only an empty or null response counts as a failure here, and it is raised
                    // with a null Call.
                    _onFailure((Call) null, new Throwable("收藏失败,请重试!"));
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    public void removeFavorite(final Context context, int userId, int questionId, int replyId){
        // Unlike addFavorite, this call sends the question ID as a string.
        HttpManager.getMyFavoriteManager().delStarsignTarotFavorite(context, userId, String.valueOf(questionId), replyId, new OkHttpUICallBack<String>(getView()){
            @Override
            public void _onResponse(Call call, String o) throws IOException {
                String response = (String) o;
                handleRemoveResponse(call, response);
            }

            public void handleRemoveResponse(Call call, String response) throws IOException {
                // Only "1" means the favorite was removed.
                if (!TextUtils.isEmpty(response) && "1".equals(response)) {
                    if ((StarsignTarotReplyPresenter.this.getView() != null)) {
                        StarsignTarotReplyPresenter.this.getView().onAelStarsignTarotFavoriteResult();
                    }
                } else {
                    // The failure toast uses the captured context, so it still appears when the
                    // view is detached.
                    Toast.makeText(context, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 检查余额，打赏
     */
    public void checkBalanceAndReward(final QuestionDetailActivity activity, final SmAskReplyJson reply, final int ds){
        // The balance is fetched fresh before each reward, and a null user result does nothing.
        UserDataManager.getInstance().checkUserRemainedData(activity, true, new UserDataManager.OnCheckUserDataCountResult() {
            @Override
            public void onRemained(UserSystem userSystem2) {
                if (userSystem2 != null) {
                    // The spendable amount is userPoints minus progold. With 100 points, 30
                    // progold and a reward of 50, 70 − 50 = 20 ≥ 0, so the reward goes ahead; a
                    // reward of 80 gives −10 and is refused.
                    if (userSystem2.getUserPoints() - userSystem2.getProgold() - ds >= 0) {
                        // The freshly fetched user is passed on, not a cached one.
                        rewardReply(activity, userSystem2, reply, ds);
                    } else {
                        if ((getView() != null)) {
                            // The wording depends on the cause. With 30 points and 30 progold, the
                            // non-progold balance is 0, so the message says the ordinary balance
                            // (excluding progold) is short. With 50 points, 0 progold and a reward
                            // of 80, the plain "not enough balance" message is used.
                            if (userSystem2.getProgold() > 0 && (userSystem2.getUserPoints() - userSystem2.getProgold() <= 0)){
                                getView().onMoneyNotEnough2Reward("普通余额(不含亲测金币)不足，请充值后再打赏", reply, ds);
                            }else {
                                getView().onMoneyNotEnough2Reward("余额不足，请充值后再打赏", reply, ds);
                            }
                        }
                    }
                }
            }
        });
    }
}
