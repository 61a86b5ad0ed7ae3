/*
 * Builds form-encoded POST requests for payment orders, the price list, almanac data, sign-in
 * info, mingshu profiles, message status, share rewards, crash logs and paid test answers. Each
 * method sends its request through SmHttpClient.executePost with the caller's OkHttp Callback.
 * Every URL is NetConfig.GET_URL_NEW followed by an endpoint path. The class has no fields, so
 * each call stands alone. returnUserSystem is the only method that makes no request; it builds a
 * UserSystem from profile values and skips the empty ones.
 */
package com.galbedex.base.model.net.model;

import android.content.Context;
import android.text.TextUtils;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.impl.PostObject;
import com.galbedex.sm.util.ConstellationUtil;
import com.galbedex.sm.db.entity.SmMingshu;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 管理向服务器发送数据相关方法的类
 */
public class PostObjectUtil implements PostObject {
    /**
     * @param smUserId      用户id
     * @param money         money
     * @param payCount      payCount
     * @param sendCount     赠送的游戏币
     * @param buqianData    buqianData
     * @param responseCount 回答算卦支付类型
     */
    @Override
    public void getZfbPay(Context context, int smUserId, int money,
                          int payCount, int sendCount, String buqianData, int responseCount,
                          Callback callback) {
        // The doAction query is already part of the URL, so the form body carries only the payment
        // fields.
        String url = NetConfig.GET_URL_NEW
                + "and_clt_zfbPay.html?doAction=getZfbPay";

        // The ints become text by concatenation with "", so 0 is sent as "0". The three pay
        // methods share these four base fields and differ only in the endpoint.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + smUserId).add("money", "" + money)
                .add("gold", "" + payCount)
                .add("freegold", "" + sendCount);
        // TextUtils.isEmpty covers both null and "", so in either case the buqiandate field is
        // left out of the form.
        if (!TextUtils.isEmpty(buqianData))
        {
            build.add("buqiandate", "" + buqianData);
        }

        // 0 means no paid test is attached, so paytestid is added only for a nonzero value.
        if (responseCount != 0)
        {// 回答算卦支付类型
            build.add("paytestid", "" + responseCount);
        }

        FormBody body = build.build();

        SmHttpClient.executePost(url, body, callback);

    }

    /**
     * @param smUserId      用户id
     * @param money         money
     * @param payCount      payCount
     * @param sendCount     赠送的游戏币
     * @param buqianData    buqianData
     * @param responseCount 回答算卦支付类型
     */
    @Override
    public void getWeiXinPay(Context context, int smUserId, int money,
                             int payCount, int sendCount, String buqianData, int responseCount,
                             Callback callback) {
        String url = NetConfig.GET_URL_NEW
                + "and_clt_weiXinPay.html?doAction=getWeiXinPay";

        // The fields and optional-field rules are the same as in getZfbPay; only the URL differs.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + smUserId).add("money", "" + money)
                .add("gold", "" + payCount)
                .add("freegold", "" + sendCount);
        if (!TextUtils.isEmpty(buqianData))
        {
            build.add("buqiandate", "" + buqianData);
        }

        if (responseCount != 0)
        {// 回答算卦支付类型
            build.add("paytestid", "" + responseCount);
        }

        FormBody body = build.build();

        SmHttpClient.executePost(url, body, callback);

    }

    /**
     * @param smUserId      用户id
     * @param money         money
     * @param payCount      payCount
     * @param sendCount     赠送的游戏币
     * @param buqianData    buqianData
     * @param responseCount 回答算卦支付类型
     */
    @Override
    public void getWeiXinPay_bzsm(Context context, int smUserId, int money,
                                  int payCount, int sendCount, String buqianData, int responseCount,
                                  Callback callback) {
        String url = NetConfig.GET_URL_NEW + "bzsmpay/getweixin.html";

        // This repeats the getZfbPay form once more and sends it to the bzsmpay endpoint.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + smUserId).add("money", "" + money)
                .add("gold", "" + payCount)
                .add("freegold", "" + sendCount);
        if (!TextUtils.isEmpty(buqianData))
        {
            build.add("buqiandate", "" + buqianData);
        }

        if (responseCount != 0)
        {// 回答算卦支付类型
            build.add("paytestid", "" + responseCount);
        }

        FormBody body = build.build();

        SmHttpClient.executePost(url, body, callback);

    }

    /**
     * @param smUserId 用户id
     * @param kind     手机端类型
     */
    @Override
    public void prepaidlist(Context context, int smUserId, int kind, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "common/goldlist.html";

        // The prepaidlist value comes from NetConfig rather than from a parameter, so every caller
        // sends the same value.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + smUserId).add("kind", "" + kind)
                .add("prepaidlist", NetConfig.prepaidlist);

        // This flag is added on every call; no parameter controls it.
        build.add("debug", "1");

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    /**
     * @param smUserId      用户id
     * @param money         money
     * @param payCount      payCount
     * @param sendCount     赠送的游戏币
     * @param buqianData    buqianData
     * @param responseCount 回答算卦支付类型
     */
    @Override
    public void getIAppPay(Context context, int smUserId, int money, int payCount,
                           int sendCount, String buqianData, int responseCount, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "iapppay/gettransid.html";

        // Unlike the other pay methods, this form also carries two fixed fields, clientType "1"
        // and paykind "5".
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + smUserId).add("money", "" + money)
                .add("freegold", "" + sendCount).add("clientType", "1")
                .add("gold", "" + payCount)
                .add("paykind", "5");
        // Only null is skipped here. An empty buqianData is still sent as an empty buqiandate
        // field, whereas the other pay methods skip it through TextUtils.isEmpty.
        if (buqianData != null)
        {
            build.add("buqiandate", "" + buqianData);
        }

        if (responseCount != 0)
        {// 回答算卦支付类型
            build.add("paytestid", "" + responseCount);
        }

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    /**
     *
     * @param userId 用户id
     */
    @Override
    public void getHuangLiData(Context context, int userId, String dateYue, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "data/huangli.html";

        // String concatenation turns a null dateYue into the text "null" rather than leaving the
        // field out.
        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + userId).add("dateyue", "" + dateYue);



        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    /**
     * 获取签到信息
     */
    @Override
    public void getSignInInfo(Context context, int userId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appusersignin/getSignInInfo.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", "" + userId);

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void addmingshu(UserSystem userInfo, SmMingshu mingshu, Context mContext, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "mingshu/update.html";

        // Every mingshu value goes through "" + value, so a null getter result is sent as "null"
        // and no field is ever omitted.
        FormBody.Builder builder = new FormBody.Builder()
                .add("uid", "" + userInfo.getUserId())
                .add("un", "" + mingshu.getUsername())
                .add("sex", "" + mingshu.getSex())
                .add("bd", "" + mingshu.getBirthday())
                .add("addr", "" + mingshu.getAddress())
                .add("place", "" + mingshu.getPlace())
                .add("qq", "" + mingshu.getQq())
                .add("phone", "" + mingshu.getPhone());

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void findmingshu(UserSystem selectedUserSystem, Context mContext, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "mingshu/find.html";

        FormBody.Builder builder = new FormBody.Builder()
                .add("uid", "" + selectedUserSystem.getUserId());

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void deleteMessage(int userId, int messageId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/dmsg";

        // The endpoints from here on have no .html suffix. Message and share requests send the id
        // under "userid", unlike the "appuserId" or "uid" keys used above.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));
        builder.add("mid", String.valueOf(messageId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void maskHasReadMessage(int userId, int messageId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/updatemsg";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));
        builder.add("mid", String.valueOf(messageId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void maskSystemMessagesHeadRead(int userId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/updatesysmsg";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void maskMyMessagesHeadRead(int userId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/updatemymsg";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void addShareGold(int userId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "share/addsharegold.html";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void maskAllMessageHaveRead(int userId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "appuser/updatallmsg";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", String.valueOf(userId));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void postCrashLog(String mob, String scode, String uid, String content, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "error/uploadlog";

        FormBody.Builder builder = new FormBody.Builder();
        // String.valueOf turns each null argument into the text "null", so all four fields are
        // always present in the form.
        builder.add("mob", String.valueOf(mob));
        builder.add("scode", String.valueOf(scode));
        builder.add("uid", String.valueOf(uid));
        builder.add("content", String.valueOf(content));

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public void postPayTestData(int uid, Map<String, String> data, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "newselftest/commitpaytest";

        FormBody.Builder builder = new FormBody.Builder();
        // uid is added before the map entries. A "uid" key in the map therefore adds a second uid
        // field rather than replacing this one.
        builder.add("uid", String.valueOf(uid));
        // Each map entry becomes one form field, in the map's iteration order.
        for (String key : data.keySet())
        {
            builder.add(key, data.get(key));
        }

        FormBody body = builder.build();
        SmHttpClient.executePost(url, body, callback);
    }

    /**
     * 根据传入的信息拼凑UserSystem数据
     * @param userName 用户昵称
     * @param headimgurl 用户头像
     * @param sex 性别
     * @param birthYear 出生年份
     * @param birthMonth 出生月份
     * @param birthDay 出生日
     * @param city 城市
     * @param loginName 登录方式
     * @param latitude 纬度
     * @param longitude 经度
     */
    @Override
    public UserSystem returnUserSystem(String userName, String headimgurl, String language, String province, int sex,
                                       int birthYear, int birthMonth, int birthDay, String city,
                                       String loginName, String frameOfMind, long latitude, long longitude) {
        // Each string is copied only when it is non-null and not empty. Otherwise the field keeps
        // whatever a new UserSystem holds.
        UserSystem result = new UserSystem();
        if (userName != null && !"".equals(userName))
        {
            result.setUserName(userName);
        }
        if (headimgurl != null && !"".equals(headimgurl))
        {
            result.setUserHeadUrl(headimgurl);
        }
        if (province != null && !"".equals(province))
        {
            // The province is stored as the frame of mind. A non-empty frameOfMind below replaces
            // it.
            result.setFrameOfMind(province);
        }
        result.setSex(sex);
        // The birthday parts are joined as year-MM-dd with zero padding, so 1990, 3, 7 becomes
        // "1990-03-07". It stays null if every part is 0 or less; a part that is 0 or less is
        // left out of the text.
        String birthday = null;
        if (birthYear > 0)
        {
            birthday = birthYear + "-";
        }
        // Parts that are 0 or less are skipped but the dashes of the others stay. So year 1990,
        // month 3, day 0 gives "1990-03-", and year 0, month 3, day 7 gives "03-07".
        if (birthMonth > 0)
        {
            birthday = (birthday == null ? "" : birthday) + (birthMonth < 10 ? ("0" + birthMonth) : birthMonth) + "-";
        }
        if (birthDay > 0)
        {
            birthday = (birthday == null ? "" : birthday) + (birthDay < 10 ? ("0" + birthDay) : birthDay);
        }
        result.setBirthday(birthday);
        if (city != null && !"".equals(city))
        {
            result.setCity(city);
        }
        // The constellation needs both month and day, so it is left unset if either is 0 or less,
        // even when a year is given.
        if (birthMonth > 0 && birthDay > 0)
        {
            result.setConstellation(ConstellationUtil.JudgeByTime(birthMonth, birthDay));
        }
        if (loginName != null && !"".equals(loginName))
        {
            result.setLoginName(loginName);
        }
        if (frameOfMind != null && !"".equals(frameOfMind))
        {
            result.setFrameOfMind(frameOfMind);
        }
        // String.valueOf on a long never yields null or an empty string, so only the nonzero test
        // decides. A latitude of exactly 0 is never stored.
        if (latitude != 0 && String.valueOf(latitude) != null && !"".equals(String.valueOf(latitude)))
        {
            result.setLatitude(latitude);
        }
        if (longitude != 0 && String.valueOf(longitude) != null && !"".equals(String.valueOf(longitude)))
        {
            result.setLongitude(longitude);
        }

        return result;
    }
}
