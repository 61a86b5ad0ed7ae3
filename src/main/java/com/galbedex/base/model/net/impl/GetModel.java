/*
 * Fetches app data from the server by turning each request into a string parameter map and a call
 * on a Retrofit GetService proxy made by RetrofitManager.createApi. Most methods start from
 * SmHttpClient.getInitParamsMap() and add their own keys; getQuestionAndAd and
 * getStarsignTarotDetailAndReplys send the caller's map unchanged, and the two free-test methods
 * merge a caller map into the init map. From there a request takes one of two paths. On the first,
 * the raw response stream is composed with RetrofitManager.rxTransformer, usually given the
 * receiver's getBindLifeObject() and a target Class or Gson Type, and the SimpleSubscriber or
 * callback is subscribed directly. On the second, the unsubscribed Observable<String> goes to
 * SmDataProvider.getInstance() together with the request's ids and page numbers, and that provider
 * starts the request. A few methods check for a logged-in user first and report onError without
 * sending anything.
 */
package com.galbedex.base.model.net.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.model.net.retrofitapi.GetService;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.ContactMainJson;
import com.galbedex.sm.db.entity.HomeMainData;
import com.galbedex.sm.db.entity.HomeQuesAndAdJson;
import com.galbedex.sm.db.entity.MainTestViewJson;
import com.galbedex.sm.db.entity.MainViewJson;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.NewHomeJson;
import com.galbedex.sm.db.entity.PointHistory;
import com.galbedex.sm.db.entity.RedPacketJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SelfTestMainJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmCartoon;
import com.galbedex.sm.db.entity.SmCartoonContent;
import com.galbedex.sm.db.entity.SmCashJson;
import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.sm.db.entity.SmMessage;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.db.entity.SmPayTestResult;
import com.galbedex.sm.db.entity.SmPayTestUserValue;
import com.galbedex.sm.db.entity.SmProduceList;
import com.galbedex.sm.db.entity.SmScreenAdvert;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmSocialDetailJson;
import com.galbedex.sm.db.entity.SmSocialTopicItemJson;
import com.galbedex.sm.db.entity.SmSocialTopicJson;
import com.galbedex.sm.db.entity.SmUpdateJson;
import com.galbedex.sm.db.entity.SmUserPointJson;
import com.galbedex.sm.db.entity.SmValue;
import com.galbedex.sm.db.entity.SocialJson;
import com.galbedex.sm.db.entity.SocialMainJson;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.entity.UserAppraiseJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Has no fields, so every call builds its own parameter map and service proxy, and methods can be
 * called in any order and from separate screens without affecting one another.
 */
public class GetModel implements GetModeImpl {

    /**
     * The caller's map is passed straight to the service without merging
     * SmHttpClient.getInitParamsMap(), so it must already carry every key the endpoint needs. The
     * type value never goes into the request; only SmDataProvider receives it, along with the
     * unsubscribed observable.
     */
    @Override
    public void getQuestionAndAd(Map<String, String> params, int type,
            SimpleSubscriber<HomeQuesAndAdJson> subscriber) {
        // Nothing is sent at this point: Retrofit's Observable is cold, and the request starts
        // only when SmDataProvider subscribes to it.
        Observable<String> observable = RetrofitManager.createApi(GetService.class)
                .getQuestionAndAd(params);
        SmDataProvider.getInstance().getQuestionAndAd(observable, type, subscriber);
    }

    /**
     * Stores the push client id for a user under doAction saveGtPushId. userId is a boxed Integer,
     * so String.valueOf(Object) turns a null into the text "null" instead of throwing. The reply
     * is parsed as String.class and is bound to the subscriber's lifecycle object.
     */
    @Override
    public void savePushBindInfo(Integer userId, String cid,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "saveGtPushId");
        params.put("auid", String.valueOf(userId));
        params.put("gtid", cid);
        // compose has to come before subscribe so that the transformer's parsing and lifecycle
        // binding wrap the raw stream before the subscriber sees any item.
        RetrofitManager.createApi(GetService.class)
                .savePushBindInfo(params)
                .compose(RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    /**
     * Sends the caller's map as it stands, with no init parameters merged in. The reply is mapped
     * to SmAskQuestionJson and goes straight to the subscriber instead of through SmDataProvider,
     * which is the only difference from getStarsignTarotDetailAndReply below.
     */
    @Override
    public void getStarsignTarotDetailAndReplys(Map<String, String> params, int userId, int id,
            SimpleSubscriber<SmAskQuestionJson> subscriber) {
        RetrofitManager.createApi(GetService.class).getStarsignTarotDetailAndReplys(params)
                .compose(RetrofitManager
                        .<SmAskQuestionJson>rxTransformer(subscriber.getBindLifeObject(),
                                SmAskQuestionJson.class))
                .subscribe(subscriber);
    }

    /**
     * Builds the detail query itself: appuserId, smAskQuestionId, and isShowImg fixed at "1". Each
     * int is first concatenated onto "" and then passed through String.valueOf, so userId 42 is
     * sent as "42". The provider gets the same two ids plus a literal 0 as its fourth argument,
     * and it is the provider that subscribes.
     */
    @Override
    public void getStarsignTarotDetailAndReply(int userId, int id,
            SimpleSubscriber<SmAskQuestionJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", String.valueOf("" + userId));
        params.put("smAskQuestionId", String.valueOf("" + id));
        params.put("isShowImg", String.valueOf("1"));
        Observable<String> observable = RetrofitManager.createApi(GetService.class)
                .getStarsignTarotDetailAndReplys(params);
        SmDataProvider.getInstance()
                .getStarsignTarotDetailAndReplys(observable, userId, id, 0, subscriber);
    }

    /**
     * Requests one page of replies to a question, with the page number sent under "page". The same
     * userId, questionId and pageIndex go to the provider next to the observable, so a second call
     * for another page is a separate request with different arguments.
     */
    @Override
    public void getStarsignTarotReplys(int userId, int questionId, int pageIndex,
            SimpleSubscriber<List<SmAskReplyJson>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", String.valueOf("" + userId));
        params.put("smAskQuestionId", String.valueOf("" + questionId));
        params.put("page", String.valueOf("" + pageIndex));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getStarsignTarotReplys(params);
        SmDataProvider.getInstance()
                .getStarsignTarotReplys(observable, userId, questionId, pageIndex, subscriber);
    }

    /**
     * Loads the caller's own profile with only uid added. The reply is mapped to UserSystem.class
     * and delivered directly, without SmDataProvider.
     */
    @Override
    public void getUserById(int userId,
            SimpleSubscriber<UserSystem> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getUserById(params)
                .compose(RetrofitManager
                        .<UserSystem>rxTransformer(subscriber.getBindLifeObject(), UserSystem.class))
                .subscribe(subscriber);
    }

    /**
     * Uses the same getUserById endpoint as the method above and differs only in its keys.
     * selectUserId is written under both getuid and suid, so userId 7 with selectUserId 9 sends
     * uid=7, getuid=9, suid=9. The provider receives both ids as strings.
     */
    @Override
    public void getOtherUserById(int userId, int selectUserId,
            SimpleSubscriber<UserSystem> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("getuid", String.valueOf(selectUserId));
        params.put("suid", String.valueOf(selectUserId));
        Observable<String> observable = RetrofitManager.createApi(GetService.class)
                .getUserById(params);
        SmDataProvider.getInstance()
                .getOtherUserInfo(String.valueOf(userId), String.valueOf(selectUserId), observable,
                        subscriber);
    }

    /**
     * Asks whether an update exists for the given version string under doAction updateapp. The
     * version is put into the map as given, and the reply is parsed into SmUpdateJson.
     */
    @Override
    public void isUpgradeApps(String version,
            SimpleSubscriber<SmUpdateJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("updateapp"));
        params.put("version", version);
        RetrofitManager.createApi(GetService.class).isUpgradeApps(params)
                .compose(RetrofitManager
                        .<SmUpdateJson>rxTransformer(subscriber.getBindLifeObject(),
                                SmUpdateJson.class))
                .subscribe(subscriber);
    }

    /**
     * Point history is paged through "pageId" rather than "page", with the kind of entry under
     * "type". The provider receives userId, type and pageIndex in that order, after the
     * observable.
     */
    @Override
    public void getPointHistorys(int userId, int type, int pageIndex,
            SimpleSubscriber<List<PointHistory>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getHs"));
        params.put("appuserId", String.valueOf(userId));
        params.put("pageId", String.valueOf(pageIndex));
        params.put("type", String.valueOf(type));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getPointHistorys(params);
        SmDataProvider.getInstance()
                .getPointHistory(observable, userId, type, pageIndex, subscriber);
    }

    /**
     * Uses the rxTransformer overload that takes only the lifecycle object. The explicit <String>
     * type argument is what fixes the element type, because no Class is passed for inference.
     * status, page and uid are sent as decimal text.
     */
    @Override
    public void getMyAsks(int userId, int pageIndex, int status,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getMyAsks"));
        params.put("status", String.valueOf(status));
        params.put("page", String.valueOf(pageIndex));
        params.put("uid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getMyAsks(params)
                .compose(RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject()))
                .subscribe(subscriber);
    }

    /**
     * Fetches the computed values for a self-test and returns them to the subscriber as a list
     * parsed straight from the service response.
     */
    @Override
    public void getSmSelfTestingValuesJson(UserSystem user, Integer smSelfTestingId, String sex,
            SimpleSubscriber<List<SmSelfTestingValuesJson>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getValues"));
        // smSelfTestingId is a boxed Integer, so a null id is sent as the text "null".
        params.put("smSelfTestingId", String.valueOf(smSelfTestingId));
        // TextUtils.isEmpty is true for both null and "", so inputMsg is added only when sex has
        // content, and an absent value leaves the key out entirely.
        if (!TextUtils.isEmpty(sex)) {
            // The value is percent-encoded as UTF-8 before it goes into the map. Every Java
            // platform must support UTF-8, so the catch should not run; if it did, the stack trace
            // is printed, inputMsg is left out and the request still goes out.
            try {
                params.put("inputMsg", String.valueOf(URLEncoder.encode(sex, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // With no user the ausdid key is omitted and the request is sent without a user id, rather
        // than failing.
        if (user != null) {
            params.put("ausdid", String.valueOf(user.getUserId()));
        }
        // Calls rxTransformer with no arguments, so no lifecycle object or Type is passed, and the
        // list element type comes only from the explicit type argument.
        RetrofitManager.createApi(GetService.class).getSmSelfTestingValuesJson(params)
                .compose(RetrofitManager
                        .<List<SmSelfTestingValuesJson>>rxTransformer())
                .subscribe(subscriber);
    }

    /**
     * Reads the cash account for appuserId under doAction getCashAccount and hands the raw String
     * reply to the subscriber. It follows the same pattern as getBankType and getCashRecords,
     * differing only in doAction and endpoint.
     */
    @Override
    public void getCashAccount(int userId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getCashAccount"));
        params.put("appuserId", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getCashAccount(params)
                .compose(RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject()))
                .subscribe(subscriber);
    }

    /**
     * Same shape as getCashAccount; only the doAction value getBankType and the endpoint differ.
     */
    @Override
    public void getBankType(int userId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getBankType"));
        params.put("appuserId", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getBankType(params)
                .compose(RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject()))
                .subscribe(subscriber);
    }

    /**
     * Same shape as getCashAccount; only the doAction value getCashRecords and the endpoint
     * differ.
     */
    @Override
    public void getCashRecords(int userId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getCashRecords"));
        params.put("appuserId", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getCashRecords(params)
                .compose(RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject()))
                .subscribe(subscriber);
    }

    /**
     * The ranking kind, held in the result parameter, is sent under the "type" key. The same int
     * goes to the provider, so rankings of different kinds are separate provider calls.
     */
    @Override
    public void getTotalRankings(int result,
            SimpleSubscriber<List<TotalRank>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("type", String.valueOf(result));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getTotalRankings(params);
        SmDataProvider.getInstance()
                .getTotalRankings(observable, result, subscriber);
    }

    /**
     * Only doAction is added, and the provider receives just the observable and the subscriber,
     * with no ids or page.
     */
    @Override
    public void getWeekRankings(SimpleSubscriber<List<TotalRank>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getWeekRankings"));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getWeekRankings(params);
        SmDataProvider.getInstance().getWeekRankings(observable, subscriber);
    }

    /**
     * The pageIndex argument is sent under the key "type" and id under "appuserId"; for example id
     * 5 with pageIndex 2 sends appuserId=5 and type=2. The reply stays a raw String.
     */
    @Override
    public void getMyGoldNotes(int id, int pageIndex,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getMyGoldNotes"));
        params.put("appuserId", String.valueOf(id));
        params.put("type", String.valueOf(pageIndex));
        RetrofitManager.createApi(GetService.class).getMyGoldNotes(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * Both added keys are fixed: doAction getDefaultValue and pmky "gz". The call takes no
     * arguments besides the subscriber.
     */
    @Override
    public void getDefaultValues(SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getDefaultValue"));
        params.put("pmky", String.valueOf("gz"));
        RetrofitManager.createApi(GetService.class).getDefaultValues(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * The type argument is sent as "kind" and pageIndex as "pageId", so callers must pass page
     * numbers in the second position and user ids in the first.
     */
    @Override
    public void getMyReplys30(int pageIndex, int userId, int type,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", String.valueOf("getMyReplys30"));
        params.put("pageId", String.valueOf(pageIndex));
        params.put("appuserId", String.valueOf(userId));
        params.put("kind", String.valueOf(type));
        RetrofitManager.createApi(GetService.class).getMyReplys30(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * Sends only the init parameters and passes the raw String reply on, bound to the subscriber's
     * lifecycle.
     */
    @Override
    public void getOrder(SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        RetrofitManager.createApi(GetService.class).getOrder(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * id is always sent. tag is added only when it is non-empty, so null and "" both leave the key
     * out.
     */
    @Override
    public void getValues(int id, String tag,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("id", String.valueOf(id));
        if (!TextUtils.isEmpty(tag))
            params.put("tag", String.valueOf(tag));
        RetrofitManager.createApi(GetService.class).getValues(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * Sends paging, size, kind and the search text. searchMsg goes through String.valueOf(Object),
     * so null becomes the text "null" instead of being omitted, and it is put into the map without
     * the URLEncoder step used for inputMsg above.
     */
    @Override
    public void publicSearch(int userId, int pageIndex, int pageSize, String searchMsg, int type,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", String.valueOf(userId));
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(pageSize));
        params.put("search", String.valueOf(searchMsg));
        params.put("kind", String.valueOf(type));
        RetrofitManager.createApi(GetService.class).publicSearch(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * The question id goes under "typeid". userId is a boxed Integer, so a null is sent as "null".
     */
    @Override
    public void reward_list(Integer userId, int questionId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", String.valueOf(userId));
        params.put("typeid", String.valueOf(questionId));
        RetrofitManager.createApi(GetService.class).reward_list(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * Fetches a filtered question list and maps it to a list of SmAskQuestionJson. Each argument
     * has its own key: typeId goes under kind, fixedType under isvip, isOpenQuestion under
     * sorttype, plus page, size and status.
     */
    @Override
    public void getQuestion(int userId, int pageIndex, int typeId, int pageSize, int fixedType,
            int isOpenQuestion, int status, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("page", String.valueOf(pageIndex));
        params.put("kind", String.valueOf(typeId));
        params.put("size", String.valueOf(pageSize));
        params.put("isvip", String.valueOf(fixedType));
        params.put("sorttype", String.valueOf(isOpenQuestion));
        params.put("status", String.valueOf(status));
        // A userId of 0 leaves appuserId out entirely, so logged-out calls send no user key at
        // all.
        if (userId != 0) {
            params.put("appuserId", String.valueOf(userId));
        }
        // The anonymous TypeToken subclass keeps the List<SmAskQuestionJson> type argument, which
        // erasure would drop; a List<SmAskQuestionJson>.class literal does not exist, so the Type
        // overload of rxTransformer is used instead.
        RetrofitManager.createApi(GetService.class).getQuestion(params).compose(
                RetrofitManager
                        .<List<SmAskQuestionJson>>rxTransformer(subscriber.getBindLifeObject(),
                                new TypeToken<List<SmAskQuestionJson>>() {
                                }.getType())).subscribe
                (subscriber);
    }

    /**
     * Sends the kind only and returns the raw String, bound to the subscriber's lifecycle.
     */
    @Override
    public void getCheckDepositAd(int kind,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("kind", String.valueOf(kind));
        RetrofitManager.createApi(GetService.class).getCheckDepositAd(params).compose(
                RetrofitManager
                        .<String>rxTransformer(subscriber.getBindLifeObject())).subscribe
                (subscriber);
    }

    /**
     * Uses the lowercase keys userid and pageid. Unlike most provider calls in this class, the
     * provider receives the ids before the observable: (userId, pageIndex, observable,
     * subscriber).
     */
    @Override
    public void getMessage(int userId, int pageIndex,
            SimpleSubscriber<List<SmMessage>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("userid", String.valueOf(userId));
        params.put("pageid", String.valueOf(pageIndex));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMessage(params);
        SmDataProvider.getInstance().getMessages(userId, pageIndex, observable, subscriber);
    }

    /**
     * Same keys and argument order as getMessage; only the service endpoint and the provider
     * method differ.
     */
    @Override
    public void getSystemMessage(int userId, int pageIndex,
            SimpleSubscriber<List<SmMessage>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("userid", String.valueOf(userId));
        params.put("pageid", String.valueOf(pageIndex));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSystemMessage(params);
        SmDataProvider.getInstance()
                .getSystemMessage(userId, pageIndex, observable, subscriber);
    }

    /**
     * The kind selects which share content is returned, and the reply is parsed into SmShare.
     */
    @Override
    public void getShareContent(int kind,
            SimpleSubscriber<SmShare> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("kind", String.valueOf(kind));
        RetrofitManager.createApi(GetService.class).getShareContent(params).compose(
                RetrofitManager
                        .<SmShare>rxTransformer(subscriber.getBindLifeObject(), SmShare.class))
                .subscribe(subscriber);
    }

    /**
     * The provider method is named getMainSelfTestData and receives the observable first, then
     * userId.
     */
    @Override
    public void getSelfTestMainViewData(int userId,
            SimpleSubscriber<SelfTestMainJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSelfTestMainViewData(params);
        SmDataProvider.getInstance()
                .getMainSelfTestData(observable, userId, subscriber);
    }

    /**
     * Only the page number is added; the provider receives pageIndex so each page is a distinct
     * call.
     */
    @Override
    public void getMorePayTest(int pageIndex,
            SimpleSubscriber<List<SmPayTest>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("page", String.valueOf(pageIndex));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMorePayTest(params);
        SmDataProvider.getInstance().getMorePayTest(observable, pageIndex, subscriber);
    }

    /**
     * The list element type is carried by a TypeToken, as in getQuestion, and the result goes
     * straight to the subscriber.
     */
    @Override
    public void getMainRelaxCartoon(int pageIndex,
            SimpleSubscriber<List<SmCartoon>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("page", String.valueOf(pageIndex));
        RetrofitManager.createApi(GetService.class).getMainRelaxCartoon(params).compose(
                RetrofitManager
                        .<List<SmCartoon>>rxTransformer(subscriber.getBindLifeObject(),
                                new TypeToken<List<SmCartoon>>() {
                                }.getType())).subscribe(subscriber);
    }

    /**
     * page and uid are both always sent, so a userId of 0 goes out as "0", unlike the methods
     * below that skip a zero uid.
     */
    @Override
    public void getMainFreeTest(int userId, int pageIndex,
            SimpleSubscriber<MainTestViewJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("page", String.valueOf(pageIndex));
        params.put("uid", String.valueOf(userId));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainFreeTest(params);
        SmDataProvider.getInstance().getMainFreeTest(userId, pageIndex, observable, subscriber);
    }

    /**
     * Loads the content items for one comic id as a list, using a TypeToken for the element type.
     */
    @Override
    public void comicDetail(int cid,
            SimpleSubscriber<List<SmCartoonContent>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("cid", String.valueOf(cid));
        RetrofitManager.createApi(GetService.class).comicDetail(params).compose(
                RetrofitManager.<List<SmCartoonContent>>rxTransformer(subscriber
                        .getBindLifeObject(), new TypeToken<List<SmCartoonContent>>() {
                }.getType()))
                .subscribe(subscriber);
    }

    /**
     * Sends whatever test-specific keys the caller supplies on top of the init parameters and
     * returns a single ReturnJson.
     */
    @Override
    public void getFreeTestContent(Map<String, String> paramValues,
            SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // Caller keys are written after the init parameters, so a caller key with the same name
        // replaces the init value.
        Iterator<String> iterator = paramValues.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = paramValues.get(key);
            // Entries whose value is null or "" are dropped; for example {"a":"1","b":""} adds
            // only a=1 to the request.
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
        RetrofitManager.createApi(GetService.class).getFreeTestContent(params).compose(
                RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(),
                        ReturnJson.class)).subscribe(subscriber);
    }

    /**
     * Uses the same merge-and-filter loop as getFreeTestContent: empty values are dropped and
     * caller keys override init keys. The reply is parsed into SmPayTestResult instead of
     * ReturnJson.
     */
    @Override
    public void getFreeTestList(Map<String, String> paramValues,
            SimpleSubscriber<SmPayTestResult> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        Iterator<String> iterator = paramValues.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = paramValues.get(key);
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
        RetrofitManager.createApi(GetService.class).getFreeTestList(params).compose(
                RetrofitManager.<SmPayTestResult>rxTransformer(subscriber.getBindLifeObject(),
                        SmPayTestResult.class)).subscribe(subscriber);
    }

    /**
     * The test id is sent as "paytypeid", and the result is the SmPayTest describing the inputs
     * for that test.
     */
    @Override
    public void getPayTestInputData(int payTestId,
            SimpleSubscriber<SmPayTest> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("paytypeid", String.valueOf(payTestId));
        RetrofitManager.createApi(GetService.class).getPayTestInputData(params).compose(
                RetrofitManager
                        .<SmPayTest>rxTransformer(subscriber.getBindLifeObject(), SmPayTest.class))
                .subscribe(subscriber);
    }

    /**
     * Uses the same paytypeid key as getPayTestInputData, but a different endpoint, and the reply
     * is parsed into SmShare.
     */
    @Override
    public void getPaytestShare(int payTestId,
            SimpleSubscriber<SmShare> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("paytypeid", String.valueOf(payTestId));
        RetrofitManager.createApi(GetService.class).getPaytestShare(params).compose(
                RetrofitManager
                        .<SmShare>rxTransformer(subscriber.getBindLifeObject(), SmShare.class))
                .subscribe(subscriber);
    }

    /**
     * Pages through the user's past results with uid and page, and uses a TypeToken for the
     * List<SmPayTestUserValue> result.
     */
    @Override
    public void getPayTestHistory(int userId, int pageIndex,
            SimpleSubscriber<List<SmPayTestUserValue>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(pageIndex));
        RetrofitManager.createApi(GetService.class).getPayTestHistory(params).compose(
                RetrofitManager.<List<SmPayTestUserValue>>rxTransformer(subscriber
                        .getBindLifeObject(), new TypeToken<List<SmPayTestUserValue>>() {
                }.getType()))
                .subscribe(subscriber);
    }

    /**
     * The result record id goes under "mid", and the reply is a single SmPayTestResult.
     */
    @Override
    public void getPayTestDetail(int mid,
            SimpleSubscriber<SmPayTestResult> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("mid", String.valueOf(mid));
        RetrofitManager.createApi(GetService.class).getPayTestDetail(params).compose(
                RetrofitManager
                        .<SmPayTestResult>rxTransformer(subscriber.getBindLifeObject(),
                                SmPayTestResult.class)).subscribe(subscriber);
    }

    /**
     * page is sent as "pageId" and muid as "masterId", together with leveltype and doAction
     * getMasterAppraise. The reply is a list of MasterEvaluation built with a TypeToken.
     */
    @Override
    public void getMasterAppraise(int page, int muid, int leveltype,
            SimpleSubscriber<List<MasterEvaluation>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getMasterAppraise");
        params.put("pageId", String.valueOf(page));
        params.put("masterId", String.valueOf(muid));
        params.put("leveltype", String.valueOf(leveltype));
        RetrofitManager.createApi(GetService.class).getMasterAppraise(params).compose(
                RetrofitManager.<List<MasterEvaluation>>rxTransformer(subscriber
                        .getBindLifeObject(), new TypeToken<List<MasterEvaluation>>() {
                }.getType()))
                .subscribe(subscriber);
    }

    /**
     * Sends doAction friends, a fixed is15 value of 1 and the user under fuid. The reply stays a
     * String.
     */
    @Override
    public void getMyFriendsFromNet(int uid,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "friends");
        params.put("is15", String.valueOf(1));
        params.put("fuid", String.valueOf(uid));
        RetrofitManager.createApi(GetService.class).getMyFriendsFromNet(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Requires a logged-in user. The request is sent only when user is non-null and has a non-zero
     * id.
     */
    @Override
    public void getMyChangeValue(UserSystem user,
            SimpleSubscriber<String> subscriber) {
        if (user != null && user.getUserId() != 0) {
            Map<String, String> params = SmHttpClient.getInitParamsMap();
            params.put("doAction", "getMyChangeValue");
            params.put("uid", String.valueOf(user.getUserId()));
            RetrofitManager.createApi(GetService.class).getMyChangeValue(params).compose(
                    RetrofitManager
                            .<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                    .subscribe
                            (subscriber);
        } else {
            // The error is delivered synchronously on the calling thread, and no service call is
            // made, so the subscriber's onError runs before this method returns.
            subscriber.onError(new ReturnJsonCodeException("请登录"));
        }
    }

    /**
     * The typeId argument is sent under the key "uid", and the reply is parsed into SmValue.
     */
    @Override
    public void getValueChanged(int typeId,
            SimpleSubscriber<SmValue> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(typeId));
        RetrofitManager.createApi(GetService.class).getValueChanged(params).compose(
                RetrofitManager.<SmValue>rxTransformer(subscriber.getBindLifeObject(),
                        SmValue.class)).subscribe
                (subscriber);
    }

    /**
     * Resolves whose list to fetch before building the request, with doAction getJoinMe and the
     * page under pageId.
     */
    @Override
    public void getMyFs(int uid, int page, UserSystem user,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getJoinMe");
        params.put("pageId", String.valueOf(page));
        // uid 0 means "the current user": the id is then taken from user. Any non-zero uid is used
        // as is and user is not consulted.
        if (uid == 0) {
            if (user != null) {
                params.put("fuid", String.valueOf(user.getUserId()));
            } else {
                // With uid 0 and no user there is no id to send, so the subscriber gets the login
                // error instead.
                subscriber.onError(new ReturnJsonCodeException("请登录"));
                // This return stops the method from going on to send a request that has no fuid.
                return;
            }
        } else {
            params.put("fuid", String.valueOf(uid));
        }
        RetrofitManager.createApi(GetService.class).getMyFs(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Accepts a reply under doAction acceptReplyBy30, only for a non-null user with a non-zero id;
     * otherwise onError is called and nothing is sent. Both question and reply ids go through
     * String.valueOf(Object), so nulls are sent as "null".
     */
    @Override
    public void acceptReply(String smAskQuestion, Integer smAskQuestionReplId,
            UserSystem user, SimpleSubscriber<String> subscriber) {
        if (user != null && user.getUserId() != 0) {
            Map<String, String> params = SmHttpClient.getInitParamsMap();
            params.put("doAction", "acceptReplyBy30");
            params.put("uid", String.valueOf(user.getUserId()));
            params.put("smAskQuestionId", String.valueOf(smAskQuestion));
            params.put("smAskReplyId", String.valueOf(smAskQuestionReplId));
            RetrofitManager.createApi(GetService.class).acceptReply(params).compose(
                    RetrofitManager
                            .<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                    .subscribe(subscriber);
        } else {
            subscriber.onError(new ReturnJsonCodeException("请登录"));
        }
    }

    /**
     * Uses the same login guard as acceptReply and sends the reply id and uid under doAction
     * czReply.
     */
    @Override
    public void czReply(String smAskReplyId, UserSystem user,
            SimpleSubscriber<String> subscriber) {
        if (user != null && user.getUserId() != 0) {
            Map<String, String> params = SmHttpClient.getInitParamsMap();
            params.put("doAction", "czReply");
            params.put("uid", String.valueOf(user.getUserId()));
            params.put("smAskReplyId", String.valueOf(smAskReplyId));
            RetrofitManager.createApi(GetService.class).czReply(params).compose(
                    RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                    (subscriber);
        } else {
            subscriber.onError(new ReturnJsonCodeException("请登录"));
        }

    }

    /**
     * Sends only appuserId; the reply is parsed as String.class.
     */
    @Override
    public void signIn(int userId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).signIn(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Sends doAction getCashSumMonth with appuserId and returns the String reply.
     */
    @Override
    public void getCashSumMonth(int userId,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getCashSumMonth");
        params.put("appuserId", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getCashSumMonth(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Uses the lowercase key "userid" rather than "uid" and maps the reply into ReturnJson.
     */
    @Override
    public void checkInfoIsFilled(int userId,
            SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("userid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).checkInfoIsFilled(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    /**
     * Needs no arguments beyond the init parameters. The reply is parsed into SmScreenAdvert.
     */
    @Override
    public void getLaunchADImage(
            SimpleSubscriber<SmScreenAdvert> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        RetrofitManager.createApi(GetService.class).getLaunchADImage(params).compose(
                RetrofitManager.<SmScreenAdvert>rxTransformer(subscriber.getBindLifeObject(),
                        SmScreenAdvert.class)).subscribe(subscriber);
    }

    /**
     * Sends uid and gold amount as decimal text, with no checks on either value here, so 0 or
     * negative amounts go out unchanged.
     */
    @Override
    public void baibao_chongzhi(int userId, int gold,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("gold", String.valueOf(gold));
        RetrofitManager.createApi(GetService.class).baibao_chongzhi(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Requests a token for the user's uid. The reply is a ReturnJson, so the token has to be read
     * from its fields by the receiver.
     */
    @Override
    public void getRongIMToken(int userId,
            SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).getRongIMToken(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(subscriber.getBindLifeObject(),
                                ReturnJson.class))
                .subscribe(subscriber);
    }

    /**
     * doAction is getLzds and fuid is optional. Unlike getMyFs, a null user does not cause an
     * error: the request is sent without fuid.
     */
    @Override
    public void getLzzj(UserSystem user,
            SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getLzds");
        if (user != null) {
            params.put("fuid", String.valueOf(user.getUserId()));
        }
        RetrofitManager.createApi(GetService.class).getLzzj(params).compose(
                RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class)).subscribe
                (subscriber);
    }

    /**
     * Sends the user as uid and the other party as muid, and delivers a ReturnJson. It has an
     * overload further down that takes a ResultUICallback instead.
     */
    @Override
    public void checkChatOrOrder(int userId, int anchorId,
            SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("muid", String.valueOf(anchorId));
        RetrofitManager.createApi(GetService.class).checkChatOrOrder(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(subscriber.getBindLifeObject(),
                                ReturnJson.class))
                .subscribe(subscriber);
    }

    /**
     * Sends only uid and maps the reply into ReturnJson.
     */
    @Override
    public void checkSm(int userId,
            SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).checkSm(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(subscriber.getBindLifeObject(),
                                ReturnJson.class))
                .subscribe(subscriber);
    }

    /**
     * uid and page are both always sent, and the provider receives the observable first, then
     * userId and page.
     */
    @Override
    public void getMainInfoList(int userId, int page,
            SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainInfoList(params);
        SmDataProvider.getInstance().getMainInfoList(observable, userId, page, subscriber);
    }

    /**
     * Results go to a ResultUICallback through the provider rather than to a SimpleSubscriber.
     */
    @Override
    public void getSocialMainList(int uid, int userType, int page,
            final ResultUICallback<SocialMainJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // Only a positive uid is sent; 0 or a negative value leaves the key out. usertype and page
        // are always added.
        if (uid > 0)
            params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        params.put("usertype", String.valueOf(userType));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSocialMainList(params);
        SmDataProvider.getInstance().getSocialMainList(observable, uid, userType, page, callback);

    }

    /**
     * Same uid rule as getSocialMainList; in addition a userType of -1 leaves out "usertype". The
     * provider receives uid and page, but not userType.
     */
    @Override
    public void getSocialPageList(int uid, int userType, int page,
            ResultListUICallback<List<SocialJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        if (uid > 0)
            params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        if (userType != -1) {
            params.put("usertype", String.valueOf(userType));
        }
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSocialPageList(params);
        SmDataProvider.getInstance().getSocialPageList(observable, uid, page, callback);
    }

    /**
     * userId is concatenated onto "", so 0 is sent as "0"; this endpoint has no guard for a
     * missing user. did holds the post id.
     */
    @Override
    public void getDynamicsReplylist(int id, int page, int userId,
            final ResultListUICallback<SmSocialDetailJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("did", String.valueOf(id));
        params.put("page", String.valueOf(page));
        params.put("uid", "" + userId);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getDynamicsReplylist(params);
        SmDataProvider.getInstance().getDynamicsReplylist(observable, id, page, callback);
    }

    /**
     * title is put into the map as given, without encoding, and the provider is called with the
     * title but not the page.
     */
    @Override
    public void getDynamicsWordDetail(String title, int page,
            final ResultUICallback<SmSocialTopicJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("title", title);
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getDynamicsWordDetail(params);
        SmDataProvider.getInstance().getDynamicsWordDetail(observable, title, callback);
    }

    /**
     * Sends only the init parameters; the provider receives just the observable and the callback.
     */
    @Override
    public void getDynamicsWordList(final ResultListUICallback<List<SmSocialTopicItemJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getDynamicsWordList(params);
        SmDataProvider.getInstance().getDynamicsWordList(observable, callback);
    }

    @Override
    public void getSelectionTest(int userId, int page,
            @Nullable final ResultUICallback<SelfTestMainJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        if (userId != 0) {
            params.put("uid", String.valueOf(userId));
        }
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSelectionTest(params);
        SmDataProvider.getInstance().getSelectionTest(observable, userId, page, callback);
    }

    /**
     * The arguments come in as (page, userId) but are passed to the provider as (userId, page). A
     * zero userId omits uid.
     */
    @Override
    public void getMainFreeTestList(int page, int userId,
            final ResultUICallback<MainTestViewJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        if (userId != 0) {
            params.put("uid", String.valueOf(userId));
        }
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainFreeTestList(params);
        SmDataProvider.getInstance().getMainFreeTestList(observable, userId, page, callback);
    }

    @Override
    public void getMainRingList(int userId, int page,
            @Nullable final ResultListUICallback<List<SmAskQuestionJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        if (userId != 0) {
            params.put("uid", String.valueOf(userId));
        }
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainRingList(params);
        SmDataProvider.getInstance().getMainRingList(observable, userId, page, callback);
    }

    @Override
    public void getUserPointlist(int userId, int page,
            @Nullable final ResultListUICallback<List<SmUserPointJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getUserPointlist(params);
        SmDataProvider.getInstance().getUserPointlist(observable, userId, page, callback);
    }

    /**
     * Sends only did, the post id, which is passed to the provider as well.
     */
    @Override
    public void getSocialDetail(int did, final ResultUICallback<SocialJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("did", String.valueOf(did));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getSocialDetail(params);
        SmDataProvider.getInstance().getSocialDetail(observable, did, callback);
    }

    /**
     * uid and page are always sent and are forwarded to the provider together with the callback.
     */
    @Override
    public void getFootList(int userId, int page,
            final ResultListUICallback<List<SmAskQuestionJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getFootList(params);
        SmDataProvider.getInstance().getFootList(observable, userId, page, callback);

    }

    /**
     * getBindLifeObject() is called on the callback and the callback itself is subscribed, so it
     * must be non-null and is both the lifecycle source and the observer. uid and gold are sent as
     * decimal text.
     */
    @Override
    public void addGoldMiguVip(int userId, int gold,
            final ResultUICallback<String> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("gold", String.valueOf(gold));
        RetrofitManager.createApi(GetService.class).addGoldMiguVip(params).compose(
                RetrofitManager
                        .<String>rxTransformer(callback.getBindLifeObject(), String.class))
                .subscribe(callback);
    }

    /**
     * Same subscribe-directly pattern as addGoldMiguVip, with just uid and a ReturnJson reply.
     */
    @Override
    public void checkNeedInitRongIM(int userId,
            final ResultUICallback<ReturnJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        RetrofitManager.createApi(GetService.class).checkNeedInitRongIM(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    /**
     * Only uid is sent. The provider receives the observable, userId and the callback.
     */
    @Override
    public void contactsList(int userId,
            final ResultUICallback<ContactMainJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).contactsList(params);
        SmDataProvider.getInstance().contactsList(observable, userId, callback);
    }

    /**
     * Uses the same userid and pageid keys and ids-first provider argument order as getMessage,
     * but with a ResultListUICallback.
     */
    @Override
    public void getMyMessage(int userId, int page,
            final ResultListUICallback<List<SmMessage>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("userid", String.valueOf(userId));
        params.put("pageid", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMyMessage(params);
        SmDataProvider.getInstance().getMyMessage(userId, page, observable, callback);
    }

    /**
     * Unlike getMyMessage, this endpoint takes the keys uid and page rather than userid and
     * pageid.
     */
    @Override
    public void getMyHoroscopeMessage(int userId, int page,
            final ResultListUICallback<List<SmMessage>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMyHoroscopeMessage(params);
        SmDataProvider.getInstance().getMyHoroscopeMessage(userId, page, observable, callback);
    }

    /**
     * Sends the giver as uid and the post as did, and delivers a ReturnJson to the callback.
     */
    @Override
    public void giveGold(int userId, int did,
            final ResultUICallback<ReturnJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("did", String.valueOf(did));
        RetrofitManager.createApi(GetService.class).giveGold(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    /**
     * Uses the lifecycle-only rxTransformer overload with an explicit <String> type argument, as
     * getMyAsks does.
     */
    @Override
    public void getMasterAppraiseNews(final ResultUICallback<String> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getMasterAppraiseNews");
        RetrofitManager.createApi(GetService.class).getMasterAppraiseNews(params).compose(
                RetrofitManager
                        .<String>rxTransformer(callback.getBindLifeObject())).subscribe(callback);
    }

    /**
     * Calls the getCrashList endpoint with no extra keys and parses a List<SmCashJson> through a
     * TypeToken.
     */
    @Override
    public void getCrashList(
            final ResultUICallback<List<SmCashJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        RetrofitManager.createApi(GetService.class).getCrashList(params).compose(
                RetrofitManager
                        .<List<SmCashJson>>rxTransformer(callback.getBindLifeObject(),
                                new TypeToken<List<SmCashJson>>() {
                                }.getType())).subscribe(callback);
    }

    /**
     * The callback's type parameter is RedPacketJson itself rather than a List. uid and page are
     * built by concatenating onto "".
     */
    @Override
    public void getRedPacketRecordList(int userId, int page,
            final ResultListUICallback<RedPacketJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        params.put("page", "" + page);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getRedPacketRecordList(params);
        SmDataProvider.getInstance().getRedPacketRecordList(observable, userId, page, callback);
    }

    /**
     * Same uid and page keys as getRedPacketRecordList, but a different endpoint and a callback
     * typed for List<SmCashJson>.
     */
    @Override
    public void getHBLamapData(int userId, int page,
            final ResultListUICallback<List<SmCashJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        params.put("page", "" + page);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getHBLamapData(params);
        SmDataProvider.getInstance().getHBLamapData(observable, userId, page, callback);
    }

    /**
     * Sends uid and returns a ReturnJson, bound to the callback's lifecycle.
     */
    @Override
    public void checkIsSignIn(int userId,
            final ResultUICallback<ReturnJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        RetrofitManager.createApi(GetService.class).checkIsSignIn(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    /**
     * Sends the same uid and muid keys to the same endpoint as the SimpleSubscriber overload
     * above. Java picks between the two by the declared type of the third argument.
     */
    @Override
    public void checkChatOrOrder(int userId, int masterId,
            final ResultUICallback<ReturnJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        params.put("muid", "" + masterId);
        RetrofitManager.createApi(GetService.class).checkChatOrOrder(params).compose(
                RetrofitManager
                        .<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    /**
     * Only uid is sent, and the provider receives the observable, userId and the callback.
     */
    @Override
    public void getMyMasterService(int userId,
            final ResultListUICallback<List<SmMasterType>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMyMasterService(params);
        SmDataProvider.getInstance().getMyMasterService(observable, userId, callback);
    }

    /**
     * Sends only the init parameters. The List<SmMasterType> result is built with a TypeToken and
     * goes directly to the subscriber.
     */
    @Override
    public void getAddService(
            SimpleSubscriber<List<SmMasterType>> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        RetrofitManager.createApi(GetService.class).getAddService(params).compose(
                RetrofitManager.<List<SmMasterType>>rxTransformer(subscriber
                        .getBindLifeObject(), new TypeToken<List<SmMasterType>>() {
                }.getType()))
                .subscribe(subscriber);
    }

    /**
     * Calls the service method getMorePraise and sends the page number as text concatenated onto
     * "".
     */
    @Override
    public void getMoreGoodPraiseData(int pageIndex,
            final ResultListUICallback<List<UserAppraiseJson>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("page", "" + pageIndex);
        RetrofitManager.createApi(GetService.class).getMorePraise(params).compose(
                RetrofitManager
                        .<List<UserAppraiseJson>>rxTransformer(callback.getBindLifeObject(),
                                new TypeToken<List<UserAppraiseJson>>() {
                                }.getType())).subscribe(callback);
    }

    /**
     * The muid argument is sent under "mid", and the reply is a single TotalRank.
     */
    @Override
    public void getSingleMasterData(int muid,
            final ResultUICallback<TotalRank> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("mid", "" + muid);
        RetrofitManager.createApi(GetService.class).getSingleMasterData(params).compose(
                RetrofitManager
                        .<TotalRank>rxTransformer(callback.getBindLifeObject(), TotalRank.class))
                .subscribe(callback);
    }

    /**
     * The parameter named callback is a SimpleSubscriber. appuserId and page are passed on to the
     * provider.
     */
    @Override
    public void getTestUserList(int userId, int pageIndex,
            SimpleSubscriber<List<TestUser>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId", "" + userId);
        params.put("page", "" + pageIndex);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getTestUserList(params);
        SmDataProvider.getInstance().getTestUserList(observable, userId, pageIndex, callback);
    }

    @Override
    public void getMainViewData(int uid, int pagIndex, int selectId,
            @NotNull SimpleSubscriber<MainViewJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        params.put("page", "" + pagIndex);
        params.put("sort", "" + selectId);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainViewData(params);
        SmDataProvider.getInstance().getMainViewData(observable, uid, pagIndex, selectId, callback);
    }

    @Override
    public void getMainSelectionTest(int uid,
            @NotNull SimpleSubscriber<SelfTestMainJson> callback) {

        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getMainSelectionTest(params);
        SmDataProvider.getInstance().getMainSelectionTest(observable, uid, callback);
    }

    /**
     * startIndex is sent under "page" and pageId under "tid"; for example (3, 2, 8) sends uid=3,
     * page=2, tid=8. The provider receives the values in the same order.
     */
    @Override
    public void getProductionList(int userId, int startIndex, int pageId,
            @NotNull SimpleSubscriber<List<SmProduceList>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + userId);
        params.put("page", "" + startIndex);
        params.put("tid", "" + pageId);
        Observable<String> observable = RetrofitManager
                .createApi(GetService.class).getProductionList(params);
        SmDataProvider.getInstance()
                .getProductionList(observable, userId, startIndex, pageId, callback);
    }

    /**
     * Calls the service method getTestingForHomeData and parses a single NewHomeJson. The callback
     * is both the lifecycle source and the observer.
     */
    @Override
    public void getONewHomeData(int uid, int page, ResultUICallback<NewHomeJson> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        RetrofitManager.createApi(GetService.class).getTestingForHomeData(params).compose(
                RetrofitManager
                        .<NewHomeJson>rxTransformer(callback.getBindLifeObject(), NewHomeJson.class))
                .subscribe(callback);
    }

    /**
     * Calls the service method getHomaMainData with only the init parameters and parses a single
     * HomeMainData.
     */
    @Override
    public void getHomeMainData(ResultUICallback<HomeMainData> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        RetrofitManager.createApi(GetService.class).getHomaMainData(params).compose(
                RetrofitManager.<HomeMainData>rxTransformer(callback.getBindLifeObject(),
                        HomeMainData.class)).subscribe(callback);
    }

    /**
     * type is a String put in unchanged. The List<TotalRank> reply is built with a TypeToken and
     * subscribed to the callback directly.
     */
    @Override
    public void getMasterRankingData(String type,
            final ResultListUICallback<List<TotalRank>> callback) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("type", type);
        RetrofitManager.createApi(GetService.class).getMasterRankingData(params).compose(
                RetrofitManager
                        .<List<TotalRank>>rxTransformer(callback.getBindLifeObject(),
                                new TypeToken<List<TotalRank>>() {
                                }.getType())).subscribe(callback);
    }
}
