/*
 * Implements IncomeApi by turning each call's arguments into a form map seeded from
 * SmHttpClient.getInitParamsMap. The map goes through a Retrofit interface, and the parsed result
 * is pushed into the caller's SimpleSubscriber. Most methods use the IncomeRetrofitApi from
 * createSM888Api and convert replies with rxTransformer, which receives the subscriber's bound
 * lifecycle object. The two message-list methods instead hand a GetService observable to
 * SmDataProvider, and markSysMessageRead builds IncomeRetrofitApi with createApi.
 */
package com.galbedex.sm.me.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.model.net.retrofitapi.GetService;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMessageCollection;
import com.galbedex.sm.db.entity.SmMessageReplyJson;
import com.galbedex.sm.me.income.IncomeApi;
import com.galbedex.sm.me.income.IncomeRetrofitApi;
import com.galbedex.sm.me.entity.EarnHistoryJson;
import com.galbedex.sm.me.entity.EarnIncomeJson;

import java.util.List;
import java.util.Map;

public class EarnMoneyModelImpl implements IncomeApi {

    /**
     * 用户分页收益历史记录
     */
    @Override
    public void getEarnHistoryPage(int uid, int page, SimpleSubscriber<List<EarnHistoryJson>> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // "" + uid turns the int into its decimal text, so uid 42 becomes "42"; page is converted
        // the same way.
        params.put("uid", "" + uid);
        params.put("page", "" + page);
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .getIncomeDetail(params)
                .compose(RetrofitManager.<List<EarnHistoryJson>>rxTransformer(calllBack.getBindLifeObject(),
                        new TypeToken<List<EarnHistoryJson>>() {
                        }.getType()))
                .subscribe(calllBack);
    }

    /**
     * 收益排行榜
     */
    @Override
    public void getEarnHistory(int page, SimpleSubscriber<List<EarnHistoryJson>> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // Unlike the per-user history, only the page is sent; no uid goes into the ranking
        // request.
        params.put("page", "" + page);
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .getIncomeRanking(params)
                .compose(RetrofitManager.<List<EarnHistoryJson>>rxTransformer(calllBack.getBindLifeObject(),
                        new TypeToken<List<EarnHistoryJson>>() {
                        }.getType()))
                .subscribe(calllBack);
    }

    @Override
    public void markAllMessagesRead(int uid, SimpleSubscriber<ReturnJson> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        // Sends only uid, through the getSurplus endpoint, and parses the reply as ReturnJson.
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .getSurplus(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(calllBack.getBindLifeObject(), ReturnJson.class))
                .subscribe(calllBack);
    }

    /**
     * 我的代理信息
     */
    @Override
    public void getEarnDetail(int uid, SimpleSubscriber<EarnHistoryJson> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .getProxy(params)
                .compose(RetrofitManager.<EarnHistoryJson>rxTransformer(calllBack.getBindLifeObject(), EarnHistoryJson.class))
                .subscribe(calllBack);
    }

    /**
     * 提现申请接口
     */
    @Override
    public void submitWithdraw(int uid, int amount, String actualName, String alipayAccount, String bank, String bankCard, SimpleSubscriber<ReturnJson> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        params.put("amount", "" + amount);
        // "" + on a null String produces the text "null", so actualName, bank and bankCard are
        // always put as fields, even when the caller passes null.
        params.put("actualName", "" + actualName);
        // The alipay field is optional: it is left out when null or empty, whereas the bank fields
        // are sent regardless.
        if (!TextUtils.isEmpty(alipayAccount)) {
            params.put("alipayAccount", "" + alipayAccount);
        }
        params.put("bank", "" + bank);
        params.put("bankCard", "" + bankCard);
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .withdrawals(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(calllBack.getBindLifeObject(), ReturnJson.class))
                .subscribe(calllBack);
    }

    /**
     * 总收益信息
     */
    @Override
    public void getEarnIncome(int uid, SimpleSubscriber<EarnIncomeJson> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        RetrofitManager.createSM888Api(IncomeRetrofitApi.class)
                .getIncomeCount(params)
                .compose(RetrofitManager.<EarnIncomeJson>rxTransformer(calllBack.getBindLifeObject(), EarnIncomeJson.class))
                .subscribe(calllBack);
    }

    /**
     * 我回答的问题列表
     */
    @Override
    public void getMyQuesMessages(int uid, int page, SimpleSubscriber<List<SmMessageReplyJson>> calllBack) {
        Map<String, String> initParamsMap = SmHttpClient.getInitParamsMap();
        initParamsMap.put("uid", uid + "");
        initParamsMap.put("page", page + "");
        // The request observable is handed to SmDataProvider together with uid, page and the
        // subscriber, instead of being composed and subscribed here as in the income methods.
        SmDataProvider.getInstance().getMyQuesMessage(RetrofitManager.createApi(GetService.class).getMyQuesMessage(initParamsMap), uid, page, calllBack);
    }

    /**
     * get message list
     */
    @Override
    public void getMyMessages2(int uid, int page, SimpleSubscriber<List<SmMessageCollection>> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", "" + uid);
        params.put("page", "" + page);
        SmDataProvider.getInstance().getMyMessages(RetrofitManager.createApi(GetService.class).getMyMessages(params), uid, page, calllBack);
    }

    /**
     * 标记消息为已读
     */
    @Override
    public void markSysMessageRead(int userId, int kind, SimpleSubscriber<ReturnJson> calllBack) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        // This endpoint takes the key userid rather than uid, and its API object comes from
        // createApi instead of createSM888Api.
        params.put("userid", "" + userId);
        params.put("kind", "" + kind);
        RetrofitManager.createApi(IncomeRetrofitApi.class)
                .updateSysMsg(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(calllBack.getBindLifeObject(), ReturnJson.class))
                .subscribe(calllBack);
    }

}
