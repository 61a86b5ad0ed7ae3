/*
 * Sends the app's form-style POST requests to the server. Each method starts from the map returned
 * by SmHttpClient.getInitParamsMap, adds its own keys with numbers written as decimal text, gets a
 * PostService from RetrofitManager.createApi, and calls the matching endpoint. Most calls pass the
 * response through RetrofitManager.rxTransformer, which is given the callback's bind-life object
 * and the expected result type, and then subscribe the caller's SimpleSubscriber or
 * ResultUICallback, so the request starts as soon as the method is called. Some list queries
 * instead hand the unsubscribed request to SmDataProvider, the calendar query also stores its rows
 * through HttpManager, and the reply post filters its text on a background task first. The class
 * has no fields, so calls share no state and can be made in any order.
 */
package com.galbedex.base.model.net.impl;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.SmApplication;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.model.net.retrofitapi.PostService;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.AnswerJson;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.NewHomeJson;
import com.galbedex.sm.db.entity.PrepaidJsonA;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SignInJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmContactJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.WxPayEntity;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Every method returns void, so results reach the caller only through the subscriber or callback
 * it passes in. That callback must be non-null, because its getBindLifeObject value is read before
 * the request is sent.
 */
public class PostModel implements PostModelImpl {

    @Override
    public void madefortune(int uid,String name,int year,int month,int day,int hour,int minute,String addr,int sex,SimpleSubscriber<ReturnJson> subscriber) {
        // All birth details are always sent. String.valueOf turns a null addr or name into the
        // text "null" rather than leaving the key out. No doAction key is added, so the endpoint
        // is chosen only by PostService.madefortune.
        Map<String,String> params = SmHttpClient.getInitParamsMap();
        params.put("uid",String.valueOf(uid));
        params.put("year",String.valueOf(year));
        params.put("month",String.valueOf(month));
        params.put("day",String.valueOf(day));
        params.put("hour",String.valueOf(hour));
        params.put("minute",String.valueOf(minute));
        params.put("addr",String.valueOf(addr));
        params.put("sex",String.valueOf(sex));
        params.put("name",String.valueOf(name));
        PostService service = RetrofitManager.createApi(PostService.class);
        // ReturnJson.class tells rxTransformer the type the subscriber expects. The methods below
        // follow the same pattern, each with its own result type.
        service.madefortune(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void editConfigStatus(int uid, int line, int trial,SimpleSubscriber<ReturnJson> subscriber) {
        Map<String,String> params = SmHttpClient.getInitParamsMap();
        params.put("uid",String.valueOf(uid));
        // -1 marks a value that is not sent, for both line and trial. For example,
        // editConfigStatus(5, -1, 1, s) sends uid=5 and trial=1 with no line key.
        if (line != -1){
            params.put("line",String.valueOf(line));
        }
        if (trial != -1){
            params.put("trial",String.valueOf(trial));
        }
        PostService service = RetrofitManager.createApi(PostService.class);
        service.editConfigStatus(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void upMasterService(int uid, String muid, String ordernum, SimpleSubscriber<ReturnJson> subscriber) {
        Map<String,String> params = SmHttpClient.getInitParamsMap();
        params.put("uid",String.valueOf(uid));
        params.put("muid",String.valueOf(muid));
        params.put("ordernum",String.valueOf(ordernum));
        PostService service = RetrofitManager.createApi(PostService.class);
        service.upMasterService(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void postUserSaveToServer(UserSystem user,SimpleSubscriber<ReturnJson> subscriber) {
        Map<String,String> params = SmHttpClient.getInitParamsMap();
        // The whole user object is serialised to JSON with Gson and sent under the key userJosn.
        // perfectInfo is also read from the same object and sent as its own field, so user must be
        // non-null.
        String jo = GsonSingleton.getInstance().toJson(user);
        params.put("doAction",  "updateappuser");
        params.put("perfectInfo", String.valueOf(user.getPerfectInfo()));
        params.put("userJosn", jo);
        PostService service = RetrofitManager.createApi(PostService.class);
        service.postUserSaveToServer(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }
    @Override
    public void register(String name, UserSystem userSystem,SimpleSubscriber<String> subscriber) {
        // The account is sent as one Gson JSON string under userSystem, and the reply is read as a
        // plain String.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "register_user_dl");
        String userSystemJson = GsonSingleton.getInstance().toJson(userSystem);
        // 传递默认的dl编号
        params.put("dlname",name);
        params.put("userSystem",userSystemJson);
        //增加全局惟一标识
        params.put("uniqueIdentifier", ""+ AppUtil.getIMEI(SmApplication.getInstance()));
        PostService phoneLoginService = RetrofitManager
                .createApi(PostService.class);
        phoneLoginService.register(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void qqRegister(String name,int qqlogin,UserSystem userSystem,SimpleSubscriber<String> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "register_user_dl");
        String userSystemJson = GsonSingleton.getInstance().toJson(userSystem);
        // 传递默认的dl编号
        params.put("dlname",name);
        params.put("userSystem",userSystemJson);
        //增加全局惟一标识
        params.put("uniqueIdentifier", ""+ AppUtil.getIMEI(SmApplication.getInstance()));
        // qqlogin is the only key this call adds beyond what register sends. The request also goes
        // to PostService.qqRegister rather than register.
        params.put("qqlogin",""+qqlogin);
        PostService phoneLoginService = RetrofitManager
                .createApi(PostService.class);
        phoneLoginService.qqRegister(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void applyForForecaster(Integer uid,
                                   String masterName,
                                   String masterTel,
                                   String qq,
                                   String idCard,
                                   String masterAddress,
                                   String masterDescription,
                                   SimpleSubscriber<String> subscriber) {
        // uid is an Integer, so a null uid reaches the server as the text "null". The string
        // fields are put as given, so a null one is stored in the map as null, not as text.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "saveCheckMaster");
        params.put("uid",  String.valueOf(uid));
        params.put("masterName",  masterName);
        params.put("masterTel",  masterTel);
        params.put("QQ",  qq);
        params.put("IDCard",  idCard);
        params.put("masterAddress",  masterAddress);
        params.put("masterDescription",  masterDescription);
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.applyForForecaster(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void delFriend(int appuserId, int userId,SimpleSubscriber<String> subscriber) {
        // Both ids are primitive ints, so both keys are always present. Nothing here checks that
        // the two ids differ.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "delFriend");
        params.put("userId",  String.valueOf(userId));
        params.put("appuserId",  String.valueOf(appuserId));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.delFriend(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void makeFriend(int uid, int aid,SimpleSubscriber<String> subscriber) {
        // Sends the two ids as given under the makeFriend action, with no filtering of zero or
        // negative values.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "makeFriend");
        params.put("uid",  String.valueOf(uid));
        params.put("aid",  String.valueOf(aid));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.makeFriend(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addMasterAppraise(int maLevel, String maContent, int smAskQuestionId, int masterUserId, int replyId, int replyUserId, int isDefault,SimpleSubscriber<String> subscriber) {
        // Camel-case arguments are mapped to the server's own key spellings: maLevel to ma_level,
        // masterUserId to master_UserId, replyId to reply_id and replyUserId to reply_userId. A
        // null maContent is sent as "null".
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "addMasterAppraise");
        params.put("ma_level",  String.valueOf(maLevel));
        params.put("ma_content",  String.valueOf(maContent));
        params.put("smAskQuestionId",  String.valueOf(smAskQuestionId));
        params.put("master_UserId",  String.valueOf(masterUserId));
        params.put("reply_id",  String.valueOf(replyId));
        params.put("reply_userId",  String.valueOf(replyUserId));
        params.put("isDefault",  String.valueOf(isDefault));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.addMasterAppraise(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addCashAccount(int appuserId,
                               int accounttypeId,
                               int banktypeId,
                               String banknumber,
                               String name,
                               int isdefaul,
                               String phonenumber,
                               String remarks,SimpleSubscriber<String> subscriber) {
        // Every field is always sent. String.valueOf turns a null banknumber, name, phonenumber or
        // remarks into the text "null". The key isdefaul is written exactly as the parameter is
        // named.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "addCashAccount");
        params.put("appuserId",  String.valueOf(appuserId));
        params.put("accounttypeId",  String.valueOf(accounttypeId));
        params.put("banktypeId",  String.valueOf(banktypeId));
        params.put("banknumber",  String.valueOf(banknumber));
        params.put("name",  String.valueOf(name));
        params.put("isdefaul",  String.valueOf(isdefaul));
        params.put("phonenumber",  String.valueOf(phonenumber));
        params.put("remarks",  String.valueOf(remarks));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.addCashAccount(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addCashOrder(int appuserId,
                             int cashaccountId,
                             int consumegold,
                             int type,SimpleSubscriber<ReturnJson> subscriber) {
        // Action insertCashOrder expects a ReturnJson reply, unlike the account calls around it.
        // consumegold and type are not range-checked, so zero or negative values go to the server
        // as given.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "insertCashOrder");
        params.put("appuserId",  String.valueOf(appuserId));
        params.put("cashaccountId",  String.valueOf(cashaccountId));
        params.put("consumegold",  String.valueOf(consumegold));
        params.put("type",  String.valueOf(type));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.addCashOrder(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void updateCashAccount(int appuserId,
                                  int banktypeId,
                                  Account account,SimpleSubscriber<String> subscriber) {
        // Every field except banktypeId is read from account, so account must be non-null.
        // banktypeId comes from the separate argument. The keys match addCashAccount, plus
        // cashaccountId.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "updateCashAccount");
        params.put("appuserId",  String.valueOf(appuserId));
        params.put("cashaccountId",  String.valueOf(account.getCashaccountId()));
        params.put("accounttypeId",  String.valueOf(account.getAccountType()));
        params.put("banktypeId",  String.valueOf(banktypeId));
        params.put("banknumber",  String.valueOf(account.getBanknumber()));
        params.put("name",  String.valueOf(account.getName()));
        params.put("isdefaul",  String.valueOf(account.getIsdefault()));
        params.put("phonenumber",  String.valueOf(account.getPhonenumber()));
        params.put("remarks",  String.valueOf(account.getRemarks()));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.updateCashAccount(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void deleteCashAccount(int appuserId, int cashaccountId,SimpleSubscriber<String> subscriber) {
        // Only the owner id and the account id are sent. No local check is made that the account
        // belongs to appuserId.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "deleteCashAccount");
        params.put("appuserId",  String.valueOf(appuserId));
        params.put("cashaccountId",  String.valueOf(cashaccountId));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.deleteCashAccount(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addAsk(String queDes,
                       Integer appuserId,
                       String askUserName,
                       String askUserRq,
                       String askUserSex,
                       String photoUrl,
                       Integer payPoint,
                       String typeName,
                       String photoUrls,
                       String joinUsers,
                       Integer askType,
                       String city,
                       int isFree,
                       int questionkindid,
                       String testuserid,
                       int ishide, SimpleSubscriber<String> subscriber) {
        // This method uses two kinds of optional test. queDes, appuserId, typeName, photoUrls,
        // photoUrl and payPoint are dropped only when null, so an empty string is still sent.
        // askUserName, askUserRq, askUserSex, joinUsers, city and testuserid are dropped when null
        // or empty. For example, queDes "" goes out as an empty queDes, while askUserName "" is
        // left out.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction",  "add_editAsk");

        if (queDes != null){
            params.put("queDes", queDes);
        }

        if (appuserId != null){
            params.put("appuserId",  String.valueOf(appuserId));
        }

        if (typeName != null){
            params.put("typeName",  String.valueOf(typeName));
        }

        if (photoUrls != null){
            params.put("photoUrls",  photoUrls);
        }
        // kind is fixed at 1 for every ask posted through this method, whatever the arguments.
        params.put("kind",  String.valueOf(1));
        if (photoUrl != null){
            params.put("photoUrl",  photoUrl);
        }

        if (payPoint != null){
            params.put("payPoint",  String.valueOf(payPoint));
        }
        if(!TextUtils.isEmpty(askUserName)){
            params.put("askUserName",  askUserName);
        }
        if(!TextUtils.isEmpty(askUserRq)){
            params.put("askUserRq",  askUserRq);
        }
        if(!TextUtils.isEmpty(askUserSex)){
            params.put("askUserSex",  askUserSex);
        }
        if (!TextUtils.isEmpty(joinUsers)){
            params.put("joinUsers", joinUsers);
        }

        // askType is always sent even though it is an Integer, so a null askType becomes the text
        // "null".
        params.put("askType", String.valueOf(askType));
        if (!TextUtils.isEmpty(city)){
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(testuserid)){
            params.put("testuserid", testuserid);
        }
        // isFree, questionkindid and ishide are primitives and are always present in the request.
        params.put("isFree", String.valueOf(isFree));
        params.put("questionkindid", String.valueOf(questionkindid));
        params.put("ishide",String.valueOf(ishide));
        // Logs the complete parameter map, including every user field added above, before the
        // request is built.
        Logger.d("发布参数：",params.toString());
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.addAsk(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addQuesAsk(String queDes,
                           Integer appuserId,
                           String askUserName,
                           String askUserRq,
                           String askUserSex,
                           String city,
                           String testuserid,
                           String photoUrl,
                           String photoUrls,
                           Integer payPoint,
                           String typeName,
                           Integer askType,
                           String joinUsers,
                           int isFree,
                           int ishide,
                           SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // Uses the same null and empty rules for optional keys as addAsk, but under action
        // addeditAsk. It sends no questionkindid and expects a ReturnJson instead of a String.
        params.put("doAction", "addeditAsk");

        if (queDes != null){
            params.put("queDes", queDes);
        }

        if (appuserId != null){
            params.put("appuserId",  String.valueOf(appuserId));
        }

        if (typeName != null){
            params.put("typeName",  String.valueOf(typeName));
        }

        if (photoUrls != null){
            params.put("photoUrls",  photoUrls);
        }
        params.put("kind",  String.valueOf(1));
        if (photoUrl != null){
            params.put("photoUrl",  photoUrl);
        }

        if (payPoint != null){
            params.put("payPoint",  String.valueOf(payPoint));
        }
        if(!TextUtils.isEmpty(askUserName)){
            params.put("askUserName",  askUserName);
        }
        if(!TextUtils.isEmpty(askUserRq)){
            params.put("askUserRq",  askUserRq);
        }
        if(!TextUtils.isEmpty(askUserSex)){
            params.put("askUserSex",  askUserSex);
        }
        if (!TextUtils.isEmpty(joinUsers)){
            params.put("joinUsers", joinUsers);
        }

        params.put("askType", String.valueOf(askType));
        if (!TextUtils.isEmpty(city)){
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(testuserid)){
            params.put("testuserid", testuserid);
        }
        params.put("isFree", String.valueOf(isFree));
        params.put("ishide",String.valueOf(ishide));
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.addQuesAsk(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void loginOne(String ldf62sing,SimpleSubscriber<String> subscriber) {
        // The single ldf62sing value is sent as given under the loginOne action. It is not checked
        // or encoded here.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "loginOne");
        params.put("ldf62sing", ldf62sing);

        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.loginOne(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void addStarsignTarotReply(final String content, Integer appuserId, Integer parentsId, String imgUrl, Integer smAskQuestionId, Integer toappuser, final SimpleSubscriber<ReturnJson> httpCallback) {
        // param is final so the anonymous handler below can add replyDes to it later. The map is
        // raw-typed, so it accepts the String values put into it. The Integer ids go through
        // String.valueOf, so a null parentsId or toappuser is sent as "null".
        final Map param = SmHttpClient.getInitParamsMap();
        param.put("appuserId", String.valueOf(appuserId));
        param.put("parentsId", String.valueOf(parentsId));
        param.put("smAskQuestionId", String.valueOf(smAskQuestionId));
        param.put("toappuser", String.valueOf(toappuser));
        // imgUrl is added only when it is non-empty. TextUtils.isEmpty treats null as empty too.
        if(!TextUtils.isEmpty(imgUrl)){
            param.put("imgUrl", String.valueOf(imgUrl));
        }

        // Emoji filtering runs off the main thread before the reply is sent
        RxAsyncHandler<String> asyncHandler = new RxAsyncHandler<String>(httpCallback.getBindLifeObject()) {
            @Override
            public String doSomethingBackground() {
                // Whatever StringUtil.emojiFilter returns is handed to onNext, which decides
                // whether the reply is sent at all.
                String replyDes = StringUtil.emojiFilter(content);
                return replyDes;
            }

            @Override
            public void onNext(String s) {
                // An empty or null filtered text stops the call. httpCallback gets a
                // ReturnJsonCodeException through onError and no network request is made.
                if (TextUtils.isEmpty(s)) {
                    httpCallback.onError(new ReturnJsonCodeException("不支持emoji回复"));
                } else {
                    // replyDes is added only here, after filtering, so the request always carries
                    // the filtered text and never the raw content.
                    param.put("replyDes", s);
                    PostService apiService = RetrofitManager.createApi(PostService.class);
                    apiService.addStarsignTarotReply(param)
                            .compose(RetrofitManager.<ReturnJson>rxTransformer(httpCallback.getBindLifeObject(), ReturnJson.class))
                            .subscribe(httpCallback);
                }
            }
        };
        // Starts the background step. No request exists until it finishes, and the handler is
        // bound to the same lifecycle object as the later HTTP call.
        asyncHandler.execute();
    }

    @Override
    public void dsUser(UserSystem userSystem,SmAskReplyJson smAskReplyJson, int num,SimpleSubscriber<String> subscriber) {
        // tiudu, qid and rid all come from smAskReplyJson, so it must be non-null. point is num
        // written as decimal text; for example, num 5 gives point=5.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "dsYhBy30");
        params.put("tiudu", String.valueOf(smAskReplyJson.getAppuserId()));
        params.put("point", num + "");
        params.put("qid", String.valueOf(smAskReplyJson.getSmAskQuestionId()));
        params.put("rid", String.valueOf(smAskReplyJson.getSmAskReplyId()));
        // fiudu is added only when a userSystem is given. With a null userSystem the request goes
        // out without that key.
        if (userSystem != null) {
            params.put("fiudu", String.valueOf(userSystem.getUserId()));
        }

        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.dsUser(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);

    }

    @Override
    public void dsUser(int tiudu,Integer fiudu, int point,SimpleSubscriber<String> subscriber) {
        // Builds the same dsYhBy30 action from plain ids instead of a reply object, so no qid or
        // rid keys are sent.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "dsYhBy30");
        params.put("tiudu", String.valueOf(fiudu));
        params.put("point", point + "");
        // A tiudu argument of -1 leaves the fiudu key out of the request.
        if (tiudu != -1) {
            params.put("fiudu", String.valueOf(tiudu));
        }
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.dsUser(params)
                .compose(RetrofitManager.<String>rxTransformer(subscriber.getBindLifeObject(), String.class))
                .subscribe(subscriber);
    }

    @Override
    public void postVoiceReply(int uid,int type,int touid,int length,String data,int qid,int parentid,SimpleSubscriber<ReturnJson> subscriber) {
        // data is put as given, so a null data value is stored as null rather than as the text
        // "null".
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid",  String.valueOf(uid));
        params.put("length",  String.valueOf(length));
        params.put("data",  data);
        params.put("qid",  String.valueOf(qid));
        params.put("type",  String.valueOf(type));
        params.put("touid",  String.valueOf(touid));
        // -1 leaves parentid out, while 0 or any other value is sent. For example, parentid -1
        // sends no parentid key, and parentid 0 sends parentid=0.
        if (parentid != -1) {
            params.put("parentid",String.valueOf(parentid));
        }

        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.postVoiceReply(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void getWeiXinPay(int appuserId,
                             int money,
                             int gold,
                             int freegold,
                             String buqiandate,
                             int paytestid,SimpleSubscriber<WxPayEntity> subscriber) {
        // money, gold and freegold are always sent, and the reply is read as a WxPayEntity.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("doAction", "getWeiXinPay");
        params.put("appuserId", String.valueOf(appuserId));
        params.put("money", String.valueOf(money));
        params.put("gold", String.valueOf(gold));
        params.put("freegold", String.valueOf(freegold));
        // buqiandate is sent only when it is non-empty.
        if(!TextUtils.isEmpty(buqiandate)){
            params.put("buqiandate", String.valueOf(buqiandate));
        }
        // Here 0, not the -1 used elsewhere in this class, means paytestid is not sent.
        if(paytestid!=0){
            params.put("paytestid", String.valueOf(paytestid));
        }
        PostService apiService = RetrofitManager
                .createApi(PostService.class);
        apiService.getWeiXinPay(params)
                .compose(RetrofitManager.<WxPayEntity>rxTransformer(subscriber.getBindLifeObject(), WxPayEntity.class))
                .subscribe(subscriber);
    }

    @Override
    public void selfTestingForFiveData(final int appuserId, final int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // The request Observable is created but is neither transformed nor subscribed here.
        // SmDataProvider receives it together with page and subscriber, and controls how and when
        // the result reaches the subscriber.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",  String.valueOf(appuserId));
        params.put("page",  String.valueOf(page));
        PostService apiService = RetrofitManager.createApi(PostService.class);
        SmDataProvider.getInstance().selfTestingForFiveData
                (apiService.selfTestingForFiveData(params), page, subscriber);
    }

    @Override
    public void selfTestingForHomeData(final int uid, final int page, SimpleSubscriber<NewHomeJson> subscriber) {
        // Works like selfTestingForFiveData: the raw request, the page and the subscriber all go
        // to SmDataProvider.selfTestingForHomeData.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid",  String.valueOf(uid));
        params.put("page",  String.valueOf(page));

        PostService apiService = RetrofitManager.createApi(PostService.class);
        SmDataProvider.getInstance().selfTestingForHomeData
                (apiService.selfTestingForHomeData(params), page, subscriber);
    }

    @Override
    public void addSocialAsk(int uid, int usertype, String content, String photos, String vurl, long vlength, final String tag, final ResultUICallback<ReturnJson> callback) {
        // uid and usertype are always sent, and content is put as given.
        final Map params = SmHttpClient.getInitParamsMap();
        params.put("uid", uid + "");
        params.put("content", content);
        if(!TextUtils.isEmpty(photos)) {
            params.put("photos", photos);
        }
        // vlength is sent only together with a non-empty vurl. For example, vurl "" with vlength
        // 12 sends neither key.
        if(!TextUtils.isEmpty(vurl)) {
            params.put("vurl", vurl);
            params.put("vlength", String.valueOf(vlength));
        }
        // tag is added only when it is non-empty.
        if(!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        params.put("usertype", usertype + "");

        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addSocialAsk(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);

    }

    @Override
    public void addSocialReply(Integer fid, Integer tid, Integer did, String content, Integer parentid, ResultUICallback<ReturnJson> callback) {
        // fid, tid and did use empty-string concatenation, so a null Integer is sent as the text
        // "null".
        Map params = SmHttpClient.getInitParamsMap();
        params.put("fid", fid + "");
        params.put("tid", tid + "");
        params.put("did", did + "");
        params.put("content", content);
        // A null or 0 parentid leaves the key out. For example, parentid 7 sends parentid=7.
        if(parentid != null && parentid != 0) {
            params.put("parentid", parentid + "");
        }
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addSocialReply(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void sendRingAnswer(int uid, Integer mid, List<AnswerJson> answers, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        // A uid of 0 counts as absent and is not sent. mid is always sent, and a null mid becomes
        // "null".
        if(uid != 0) {
            params.put("uid", uid + "");
        }
        params.put("mid", mid + "");
        // The answer list is sent as one JSON array string built by Gson, not as separate fields.
        params.put("answer", GsonSingleton.getInstance().toJson(answers));
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.sendRingAnswer(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);

    }

    @Override
    public void addPointAfterShare(int uid, String url, int mode, int qid, ResultUICallback<ReturnJson> callback) {
        final Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("qid", qid +"");
        params.put("mode", mode +"");
        // url is added only when it is non-empty. uid, qid and mode are always sent.
        if(!TextUtils.isEmpty(url)) {
            params.put("url",url + "");
        }
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addPointAfterShare(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);

    }

    @Override
    public void addStarsignTarotFavorite(int uid, int qid, ResultUICallback<String> callback) {
        // uid and qid are sent under the keys appuserId and smAskQuestionId.
        final Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",uid + "");
        params.put("smAskQuestionId", qid +"");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addStarsignTarotFavorite(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject(), String.class))
                .subscribe(callback);
    }

    @Override
    public void delStarsignTarotFavorite(int uid,int qids, ResultUICallback<String> callback) {
        final Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",uid + "");
        // Only one int id is passed, but it is sent under the key qIds as its decimal text.
        params.put("qIds", qids +"");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.delStarsignTarotFavorite(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject(), String.class))
                .subscribe(callback);
    }

    @Override
    public void addaskcz(int uid, int qid, ResultUICallback<String> callback) {
        // Uses the same keys as addStarsignTarotFavorite but posts to PostService.addaskcz and
        // reads a String reply.
        final Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",uid + "");
        params.put("smAskQuestionId", qid +"");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addaskcz(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject(), String.class))
                .subscribe(callback);
    }

    @Override
    public void likeSocial(int did, int uid, int parentid, ResultUICallback<ReturnJson> callback) {
        final Map params = SmHttpClient.getInitParamsMap();
        // did and parentid are each sent only when greater than -1, so 0 is kept and any negative
        // value drops the key. For example, likeSocial(-1, 4, 12, cb) sends uid=4 and parentid=12.
        if(did > -1)
            params.put("did",did + "");
        if(parentid > -1)
            params.put("parentid",parentid + "");
        params.put("uid",uid + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.likeSocial(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void getMyFavorites(final int appuserId, final int askKind, final int page, final ResultListUICallback<List<SmAskQuestionJson>> callback) {
        // appuserId, page and askKind go into the request. They are also passed as plain ints to
        // SmDataProvider together with the unsubscribed request, and SmDataProvider then drives
        // the callback.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",appuserId + "");
        params.put("page",page + "");
        params.put("askKind",askKind + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        SmDataProvider.getInstance().getMyFavorites(apiService.getMyFavorites(params), appuserId, page, askKind, callback);
    }

    @Override
    public void prepaidlist(final int appuserId, final int kind, final ResultUICallback<PrepaidJsonA> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",appuserId + "");
        params.put("kind",kind + "");
        // Every call adds the NetConfig.prepaidlist value under its own key and a fixed debug
        // value of "1".
        params.put("prepaidlist",NetConfig.prepaidlist);
        params.put("debug", "1");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.prepaidlist(params)
                .compose(RetrofitManager.<PrepaidJsonA>rxTransformer(callback.getBindLifeObject(), PrepaidJsonA.class))
                .subscribe(callback);
    }

    @Override
    public void findmingshu(int uid, ResultUICallback<String> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        // Uses the rxTransformer overload that takes only the bind-life object. The String type
        // comes from the explicit type argument rather than a Class.
        apiService.findmingshu(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject()))
                .subscribe(callback);
    }

    @Override
    public void inviteContactFriend(int uid, String phone, String name, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("phone",phone);
        params.put("name",name);
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.inviteContactFriend(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void registerMobile(String username, String password, ResultUICallback<String> callback) {
        // The empty-string concatenation turns a null username or password into "null".
        // registerMobile, loginMobile and backMobile share this key layout and differ only in the
        // PostService endpoint.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("username",username + "");
        params.put("password",password + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.registerMobile(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject()))
                .subscribe(callback);
    }

    @Override
    public void loginMobile(String username, String password, ResultUICallback<String> callback) {
        // Same keys and transformer overload as registerMobile, posted to PostService.loginMobile.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("username",username + "");
        params.put("password",password + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.loginMobile(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject()))
                .subscribe(callback);
    }

    @Override
    public void backMobile(String username, String password, ResultUICallback<String> callback) {
        // Same keys and transformer overload as registerMobile, posted to PostService.backMobile.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("username",username + "");
        params.put("password",password + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.backMobile(params)
                .compose(RetrofitManager.<String>rxTransformer(callback.getBindLifeObject()))
                .subscribe(callback);
    }

    @Override
    public void getSignInInfo(int uid, ResultUICallback<SignInJson> callback) {
        // uid is sent under appuserId, and the reply is read as a SignInJson.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",uid + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.getSignInInfo(params)
                .compose(RetrofitManager.<SignInJson>rxTransformer(callback.getBindLifeObject(), SignInJson.class))
                .subscribe(callback);
    }

    @Override
    public void getHuangLiData(int uid, String dateyue, ResultListUICallback<List<HuangliJson>> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("appuserId",uid + "");
        // dateyue is not checked, so a null value is sent as the text "null".
        params.put("dateyue", dateyue + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        // A list result needs a TypeToken, because List<HuangliJson>.class cannot be written in
        // Java; the anonymous subclass keeps the element type for Gson at runtime. subscribeOn
        // asks for the work to start on the io scheduler. observeOn comes after map, so only the
        // callback, not the save step, is switched to the main thread.
        apiService.getHuangLiData(params)
                .compose(RetrofitManager.<List<HuangliJson>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<HuangliJson>>() {
                }.getType()))
                .subscribeOn(Schedulers.io())
                .map(new Function<List<HuangliJson>, List<HuangliJson>>() {
                    @Override
                    public List<HuangliJson> apply(List<HuangliJson> huangliJsons) throws Exception {
                        // Rows are saved locally before the callback sees them, and releaseHelper
                        // runs only after the save returns. If either call throws, map turns the
                        // exception into an error for the callback and the list is not delivered.
                        HttpManager.getHuangliJsonManager().saveHuangliData2Local(huangliJsons);
                        HttpManager.getHuangliJsonManager().releaseHelper();
                        return huangliJsons;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    @Override
    public void submitInvitedCode(int uid, String code, ResultUICallback<ReturnJson> callback) {
        // The code is sent as given, with a null becoming "null". It is not checked or trimmed
        // here.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("code", code + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.submitInvitedCode(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void openRedPacket(int uid, ResultUICallback<ReturnJson> callback) {
        // Only the uid is sent. The reply reaches the callback as a ReturnJson.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.openRedPacket(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void pickupReword(int uid, Integer tid, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        // tid is an Integer sent with empty-string concatenation, so a null tid becomes "null".
        params.put("tid", tid + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.pickupReword(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void addMyService(String stid, int uid, int kind, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        // stid is put as a String as given, so a null stid stays null in the map.
        params.put("stid",stid);
        params.put("kind",kind + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.addMyService(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void deleteMyService(String stid, int uid, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        // Uses the same uid and stid keys as addMyService, without kind, posted to
        // deleteMyService.
        params.put("stid",stid);
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.deleteMyService(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void editMyService(int uid, int stid, String price, String content, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("stid",stid + "");
        // price and content are each sent only when non-empty. For example, editMyService(3, 8,
        // "", "text", cb) sends uid, stid and content but no price.
        if (!TextUtils.isEmpty(price)){
            params.put("price", price + "");
        }

        if (!TextUtils.isEmpty(content)){
            params.put("content",content);
        }
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.editMyService(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void setMyServiceStatus(int uid, int stid, int kind, ResultUICallback<ReturnJson> callback) {
        // The two setMyServiceStatus overloads post the same three keys to the same endpoint. This
        // one takes a numeric stid.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("stid",stid + "");
        params.put("kind",kind + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.setMyServiceStatus(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void setMyServiceStatus(int uid, String stid, int kind, ResultUICallback<ReturnJson> callback) {
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        // In this overload stid is a String joined with "", so a null stid is sent as "null".
        params.put("stid",stid + "");
        params.put("kind",kind + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.setMyServiceStatus(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void appointmentService(int uid, int did, String phone, String wx, ResultUICallback<ReturnJson> callback) {
        // phone and wx use empty-string concatenation, so null values are sent as the text "null".
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("did",did + "");
        params.put("phone",phone + "");
        params.put("wx", wx + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        apiService.appointmentService(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void getHoroscopeWithPhone(final int uid, final long myphone, String phones, final int sign, SimpleSubscriber<List<SmContactJson>> subscriber) {
        // phones is sent as one string, and myphone as the decimal text of the long. The
        // unsubscribed request is passed to SmDataProvider together with uid, myphone and sign.
        Map params = SmHttpClient.getInitParamsMap();
        params.put("uid",uid + "");
        params.put("myphone",myphone + "");
        params.put("phones", phones + "");
        params.put("sign", sign + "");
        PostService apiService = RetrofitManager.createApi(PostService.class);
        SmDataProvider.getInstance().getHoroscopeWithPhone(apiService.getHoroscopeWithPhone(params), uid, myphone, sign, subscriber);
    }
}
