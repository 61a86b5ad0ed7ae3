/*
 * Implements each horoscope operation the same way: take the map from
 * SmHttpClient.getInitParamsMap(), add the call's own fields as strings, get the matching
 * HoroscopeRetrofitService endpoint from RetrofitManager.createApi, and pass on the resulting
 * Observable of raw response text. Most methods compose that Observable with
 * RetrofitManager.rxTransformer, giving it the callback's bind-life object and the target class or
 * Type, then subscribe the callback directly. The record list and friend history methods instead
 * hand the unsubscribed Observable to SmDataProvider together with uid (and page), so that
 * provider decides how results reach the callback.
 */
package com.galbedex.sm.module.quesnews.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.HoroscopeHistory;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmUserData;

import java.util.List;
import java.util.Map;

/**
 * HoroscopeApi 默认实现
 */
public class HoroscopeApiImpl implements HoroscopeApi {

    @Override
    public void submitInfo(int uid, String username, int sex, int datetype,
                           String bir1, int bir2, String addr, String phone,
                           SimpleSubscriber<ReturnJson> subscriber) {
        // Concatenating with "" turns each value into a String for the map. A null String or
        // Integer argument becomes the literal text "null", so phone == null sends phone=null
        // instead of leaving the field out.
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("phone", "" + phone);
        paramsMap.put("username", "" + username);
        paramsMap.put("sex", "" + sex);
        paramsMap.put("datetype", "" + datetype);
        paramsMap.put("bir1", "" + bir1);
        paramsMap.put("bir2", "" + bir2);
        paramsMap.put("addr", "" + addr);
        // insertRecord posts the map as form fields, and the transformer, given ReturnJson.class,
        // turns the response text into the ReturnJson the subscriber receives.
        RetrofitManager.createApi(HoroscopeRetrofitService.class).insertRecord(paramsMap)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void setDefaultRecord(int uid, int sid, SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("sid", "" + sid);
        // Sends the same uid-plus-sid map as deleteRecord; only the endpoint differs.
        RetrofitManager.createApi(HoroscopeRetrofitService.class).updateRecordStatus(paramsMap)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void deleteRecord(int uid, int sid, SimpleSubscriber<ReturnJson> subscriber) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("sid", "" + sid);
        RetrofitManager.createApi(HoroscopeRetrofitService.class).deleteRecord(paramsMap)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(subscriber.getBindLifeObject(), ReturnJson.class))
                .subscribe(subscriber);
    }

    @Override
    public void getRecordList(int uid, int page, ResultListUICallback<List<SmUserData>> callback) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("page", "" + page);
        // The network Observable is created here but not subscribed. SmDataProvider receives it
        // along with uid and page and decides how it reaches the callback.
        SmDataProvider.getInstance().getHoroscopeRecodeList(RetrofitManager.createApi(HoroscopeRetrofitService.class).getRecordList(paramsMap), uid, page, callback);
    }

    @Override
    public void submitHoroscopeTest(int uid, Integer sex, String name, Integer datetype,
                                    String bir1, String bir2, Integer fsex, Integer fdatetype,
                                    String fbir1, String fbir2, String fname, ResultUICallback<ReturnJson> callback) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        // sex, datetype, fsex and fdatetype are boxed Integers, so a null one is sent as "null"
        // rather than as a number.
        paramsMap.put("sex", "" + sex);
        paramsMap.put("name", "" + name);
        paramsMap.put("datetype", "" + datetype);
        paramsMap.put("bir1", "" + bir1);
        paramsMap.put("bir2", "" + bir2);
        // The f-prefixed fields are a second set of the same person fields (sex, datetype, bir1,
        // bir2, name), filled from separate arguments.
        paramsMap.put("fsex", "" + fsex);
        paramsMap.put("fdatetype", "" + fdatetype);
        paramsMap.put("fbir1", "" + fbir1);
        paramsMap.put("fbir2", "" + fbir2);
        paramsMap.put("fname", "" + fname);
        RetrofitManager.createApi(HoroscopeRetrofitService.class).submitHoroscopeTest(paramsMap)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void getMyHistory(int uid, int or, ResultListUICallback<List<HoroscopeHistory>> callback) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("or", "" + or);
        // A Class literal cannot express List<HoroscopeHistory>, so an anonymous TypeToken
        // subclass captures the full generic Type used to parse the list.
        RetrofitManager.createApi(HoroscopeRetrofitService.class).getMyHoroscopeData(paramsMap)
                .compose(RetrofitManager.<List<HoroscopeHistory>>rxTransformer(callback.getBindLifeObject(), new TypeToken<List<HoroscopeHistory>>(){}.getType()))
                .subscribe(callback);
    }

    @Override
    public void shareHoroscope(int uid, int or, String username, String bir1, String bir2, Integer sex,
                               String userhead, String fusername, String phone, ResultUICallback<SmShare> callback) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        paramsMap.put("or", "" + or);
        paramsMap.put("username", "" + username);
        paramsMap.put("bir1", "" + bir1);
        paramsMap.put("bir2", "" + bir2);
        paramsMap.put("sex", "" + sex);
        // Unlike every other field here, these three are added only when non-empty.
        // TextUtils.isEmpty is true for both null and "", so userhead == null leaves the key out
        // instead of sending "null".
        if (!TextUtils.isEmpty(userhead)) paramsMap.put("userhead", "" + userhead);
        if (!TextUtils.isEmpty(fusername)) paramsMap.put("fusername", "" + fusername);
        if (!TextUtils.isEmpty(phone)) paramsMap.put("phone", "" + phone);
        // getShareData is a GET, so this map becomes query parameters, and the response is parsed
        // into a single SmShare.
        RetrofitManager.createApi(HoroscopeRetrofitService.class).getShareData(paramsMap)
                .compose(RetrofitManager.<SmShare>rxTransformer(callback.getBindLifeObject(), SmShare.class))
                .subscribe(callback);
    }

    @Override
    public void getFriendHistory(int uid, ResultListUICallback<List<HoroscopeHistory>> callback) {
        Map<String, String> paramsMap = SmHttpClient.getInitParamsMap();
        paramsMap.put("uid", "" + uid);
        // As in getRecordList, the Observable goes to SmDataProvider unsubscribed. Only uid is
        // sent, with no page.
        SmDataProvider.getInstance().getHoroscopeFriendHistoryContent(RetrofitManager.createApi(HoroscopeRetrofitService.class).getFriendMessage(paramsMap), uid, callback);
    }
}
