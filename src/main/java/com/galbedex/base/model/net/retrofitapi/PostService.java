/*
 * Declares the Retrofit endpoints for form-encoded POST requests. Each method sends its params map
 * as the fields of an application/x-www-form-urlencoded body to a path resolved against the
 * client's base URL, and returns the reply body as an Observable<String>. Several paths serve more
 * than one method: and_clt_au.html, and_clt_smAsk.html, and_clt_cashorder.html,
 * and_clt_userDo.html and and_clt_books.html. For those, requests differ only in their fields, so
 * the map alone decides what the server does. Retrofit rejects a null map, or a null key or value,
 * with an IllegalArgumentException.
 */
package com.galbedex.base.model.net.retrofitapi;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 专用于post网络请求的 接口
 */
public interface PostService {

    // 优惠期 购买会员接口
    @POST("common/goldlist.html")
    @FormUrlEncoded
    Observable<String> prepaidlist(
            @FieldMap Map<String, String> params
    );

    // 串听讨论族游戏 初始化数据接口
    @POST("live/main")
    @FormUrlEncoded
    Observable<String> selfTestingForHomeData(
            @FieldMap Map<String, String> params
    );

    // 五方决 抽签
    @POST("mingshu/find.html")
    @FormUrlEncoded
    Observable<String> findmingshu(
            @FieldMap Map<String, String> params
    );

    //进入测试专区下的抽签测试界面
    @POST("askquestion/selftest_s5.html")
    @FormUrlEncoded
    Observable<String> selfTestingForFiveData(
            @FieldMap Map<String, String> params
    );

    // 发表星座塔罗互动论坛回复内容
    @POST("askquestion/replyask")
    @FormUrlEncoded
    Observable<String> addStarsignTarotReply(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗互动论坛  发表提问或者阅读提问的时候,查看插入专家回复的内容
    @POST("askquestion/addaskcz.html")
    @FormUrlEncoded
    Observable<String> addaskcz(
            @FieldMap Map<String, String> params
    );

    // 上传问答中产生的提问
    @POST("and_clt_smAsk.html")
    @FormUrlEncoded
    Observable<String> addQuesAsk(
            @FieldMap Map<String, String> params
    );

    // 上传专家提问内容
    @POST("and_clt_smAsk.html")
    @FormUrlEncoded
    Observable<String> addAsk(
            @FieldMap Map<String, String> params
    );

    // 获取免付款抽取运势结果
    @POST("newselftest/madefortune")
    @FormUrlEncoded
    Observable<String> madefortune(
            @FieldMap Map<String, String> params
    );

    // 获取语音信息的url
    @POST("smreply/replyvoice")
    @FormUrlEncoded
    Observable<String> postVoiceReply(
            @FieldMap Map<String, String> params
    );

    // 通过手机号获取八字信息
    @POST("userhp/phonepd")
    @FormUrlEncoded
    Observable<String> getHoroscopeWithPhone(
            @FieldMap Map<String, String> params
    );

    // 获取日历详情数据
    @POST("data/huangli.html")
    @FormUrlEncoded
    Observable<String> getHuangLiData(
            @FieldMap Map<String, String> params
    );

    // 天天签到,请求默认数据
    @POST("appusersignin/signinfo")
    @FormUrlEncoded
    Observable<String> getSignInInfo(
            @FieldMap Map<String, String> params
    );

    // 申请专家
    @POST("mrkj_check_master.html")
    @FormUrlEncoded
    Observable<String> applyForForecaster(
            @FieldMap Map<String, String> params
    );

    // 绑定专家
    @POST("master/insertbp")
    @FormUrlEncoded
    Observable<String> appointmentService(
            @FieldMap Map<String, String> params
    );

    // 发送赠送金币邀请
    @POST("appuser/sendrequest")
    @FormUrlEncoded
    Observable<String> inviteContactFriend(
            @FieldMap Map<String, String> params
    );

    // 提交邀请码
    @POST("appusersignin/commitcode")
    @FormUrlEncoded
    Observable<String> submitInvitedCode(
            @FieldMap Map<String, String> params
    );

    // 领取分红
    @POST("appusersignin/receivegold")
    @FormUrlEncoded
    Observable<String> pickupReword(
            @FieldMap Map<String, String> params
    );

    // 领取分红-拆红包
    @POST("appusersignin/openredpack")
    @FormUrlEncoded
    Observable<String> openRedPacket(
            @FieldMap Map<String, String> params
    );

    // 获取微信支付服务器参数
    @POST("newwxpay/wx")
    @FormUrlEncoded
    Observable<String> getWeiXinPay(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗论坛 添加  星座塔罗收藏
    @POST("askquestion/addmyfavorites.html")
    @FormUrlEncoded
    Observable<String> addStarsignTarotFavorite(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗论坛 删除  星座塔罗收藏
    @POST("askquestion/delmyfavorites.html")
    @FormUrlEncoded
    Observable<String> delStarsignTarotFavorite(
            @FieldMap Map<String, String> params
    );

    // 获取我的收藏
    @POST("askquestion/myfavorites.html")
    @FormUrlEncoded
    Observable<String> getMyFavorites(
            @FieldMap Map<String, String> params
    );

    // 添加租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/addtype")
    @FormUrlEncoded
    Observable<String> addMyService(
            @FieldMap Map<String, String> params
    );

    // 删除租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/deletetype")
    @FormUrlEncoded
    Observable<String> deleteMyService(
            @FieldMap Map<String, String> params
    );

    // 修改租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/edittype")
    @FormUrlEncoded
    Observable<String> editMyService(
            @FieldMap Map<String, String> params
    );

    // 改变租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/changetype")
    @FormUrlEncoded
    Observable<String> setMyServiceStatus(
            @FieldMap Map<String, String> params
    );

    // 请求改变专家上架、下架状态
    @POST("appuser/editconfigstatus")
    @FormUrlEncoded
    Observable<String> editConfigStatus(
            @FieldMap Map<String, String> params
    );

    /**
     * Sends params as form fields to appuser/backmobile.html. The reply is not parsed here, so the
     * caller gets the raw text and must read any status out of it.
     */
    @POST("appuser/backmobile.html")
    @FormUrlEncoded
    Observable<String> backMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to appuser/loginmobile.html. Retrofit URL-encodes every key and value of the map, so
     * callers put plain values in params.
     */
    @POST("appuser/loginmobile.html")
    @FormUrlEncoded
    Observable<String> loginMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * loginOne, dsUser, register and qqRegister all post to and_clt_au.html with the same form
     * encoding. Identical maps therefore produce identical requests, and only the fields in params
     * set these calls apart.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    Observable<String> loginOne(
            @FieldMap Map<String, String> params
    );

    /**
     * Same path and encoding as loginOne; only what the caller puts in params separates a dsUser
     * request from the other and_clt_au.html calls.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    Observable<String> dsUser(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to appuser/registermobile.html, a path of its own, unlike register below, which shares
     * and_clt_au.html.
     */
    @POST("appuser/registermobile.html")
    @FormUrlEncoded
    Observable<String> registerMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * Shares and_clt_au.html with loginOne, dsUser and qqRegister, so the map has to carry
     * whatever tells the server which of these actions to take.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    Observable<String> register(
            @FieldMap Map<String, String> params
    );
    
    /**
     * Last of the four and_clt_au.html calls; sent with the same map as register, it would be the
     * same request.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    Observable<String> qqRegister(
            @FieldMap Map<String, String> params
    );

    //游戏提现

    //新增提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    Observable<String> addCashAccount(
            @FieldMap Map<String, String> params
    );
    
    //修改提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    Observable<String> updateCashAccount(
            @FieldMap Map<String, String> params
    );
    
    //删除提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    Observable<String> deleteCashAccount(
            @FieldMap Map<String, String> params
    );
    //新增提现订单
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    Observable<String> addCashOrder(
            @FieldMap Map<String, String> params
    );
    
    /**
     * postUserSaveToServer and addMasterAppraise both post to and_clt_userDo.html, so for both the
     * params map alone selects the server action.
     */
    @POST("and_clt_userDo.html")
    @FormUrlEncoded
    Observable<String> postUserSaveToServer(
            @FieldMap Map<String, String> params
    );

    /**
     * Goes to and_clt_userDo.html like postUserSaveToServer; an appraisal and a user save are told
     * apart only by the fields sent.
     */
    @POST("and_clt_userDo.html")
    @FormUrlEncoded
    Observable<String> addMasterAppraise(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to dynamics/reply; the reply body comes back as an unparsed string.
     */
    @POST("dynamics/reply")
    @FormUrlEncoded
    Observable<String> addSocialReply(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to dynamics/adddynamics. As with every method here, nothing is sent until the returned
     * Observable is subscribed.
     */
    @POST("dynamics/adddynamics")
    @FormUrlEncoded
    Observable<String> addSocialAsk(
            @FieldMap Map<String, String> params
    );

    /**
     * makeFriend and delFriend both post to and_clt_books.html, so adding and removing depend
     * solely on the fields in params.
     */
    @POST("and_clt_books.html")
    @FormUrlEncoded
    Observable<String> makeFriend(
            @FieldMap Map<String, String> params
    );

    /**
     * Same request as makeFriend apart from params; a map built for one and sent through the other
     * reaches the same path.
     */
    @POST("and_clt_books.html")
    @FormUrlEncoded
    Observable<String> delFriend(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to dynamics/like. A repeated call with the same map sends the same request again,
     * since nothing here checks for duplicates.
     */
    @POST("dynamics/like")
    @FormUrlEncoded
    Observable<String> likeSocial(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to masterques/upservice with the params map as form fields.
     */
    @POST("masterques/upservice")
    @FormUrlEncoded
    Observable<String> upMasterService(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to askquestion/commitanswer, under the same askquestion prefix as the forum reply and
     * favorites calls above.
     */
    @POST("askquestion/commitanswer")
    @FormUrlEncoded
    Observable<String> sendRingAnswer(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to askquestion/addpoint with params as form fields; the reply string is returned
     * unparsed.
     */
    @POST("askquestion/addpoint")
    @FormUrlEncoded
    Observable<String> addPointAfterShare(
            @FieldMap Map<String, String> params
    );
}
