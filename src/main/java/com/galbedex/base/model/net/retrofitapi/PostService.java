package com.galbedex.base.model.net.retrofitapi;

import io.reactivex.w;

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
    w<String> prepaidlist(
            @FieldMap Map<String, String> params
    );

    // 串听讨论族游戏 初始化数据接口
    @POST("live/main")
    @FormUrlEncoded
    w<String> selfTestingForHomeData(
            @FieldMap Map<String, String> params
    );

    // 五方决 抽签
    @POST("mingshu/find.html")
    @FormUrlEncoded
    w<String> findmingshu(
            @FieldMap Map<String, String> params
    );

    //进入测试专区下的抽签测试界面
    @POST("askquestion/selftest_s5.html")
    @FormUrlEncoded
    w<String> selfTestingForFiveData(
            @FieldMap Map<String, String> params
    );

    // 发表星座塔罗互动论坛回复内容
    @POST("askquestion/replyask")
    @FormUrlEncoded
    w<String> addStarsignTarotReply(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗互动论坛  发表提问或者阅读提问的时候,查看插入专家回复的内容
    @POST("askquestion/addaskcz.html")
    @FormUrlEncoded
    w<String> addaskcz(
            @FieldMap Map<String, String> params
    );

    // 上传问答中产生的提问
    @POST("and_clt_smAsk.html")
    @FormUrlEncoded
    w<String> addQuesAsk(
            @FieldMap Map<String, String> params
    );

    // 上传专家提问内容
    @POST("and_clt_smAsk.html")
    @FormUrlEncoded
    w<String> addAsk(
            @FieldMap Map<String, String> params
    );

    // 获取免付款抽取运势结果
    @POST("newselftest/madefortune")
    @FormUrlEncoded
    w<String> madefortune(
            @FieldMap Map<String, String> params
    );

    // 获取语音信息的url
    @POST("smreply/replyvoice")
    @FormUrlEncoded
    w<String> postVoiceReply(
            @FieldMap Map<String, String> params
    );

    // 通过手机号获取八字信息
    @POST("userhp/phonepd")
    @FormUrlEncoded
    w<String> getHoroscopeWithPhone(
            @FieldMap Map<String, String> params
    );

    // 获取日历详情数据
    @POST("data/huangli.html")
    @FormUrlEncoded
    w<String> getHuangLiData(
            @FieldMap Map<String, String> params
    );

    // 天天签到,请求默认数据
    @POST("appusersignin/signinfo")
    @FormUrlEncoded
    w<String> getSignInInfo(
            @FieldMap Map<String, String> params
    );

    // 申请专家
    @POST("mrkj_check_master.html")
    @FormUrlEncoded
    w<String> applyForForecaster(
            @FieldMap Map<String, String> params
    );

    // 绑定专家
    @POST("master/insertbp")
    @FormUrlEncoded
    w<String> appointmentService(
            @FieldMap Map<String, String> params
    );

    // 发送赠送金币邀请
    @POST("appuser/sendrequest")
    @FormUrlEncoded
    w<String> inviteContactFriend(
            @FieldMap Map<String, String> params
    );

    // 提交邀请码
    @POST("appusersignin/commitcode")
    @FormUrlEncoded
    w<String> submitInvitedCode(
            @FieldMap Map<String, String> params
    );

    // 领取分红
    @POST("appusersignin/receivegold")
    @FormUrlEncoded
    w<String> pickupReword(
            @FieldMap Map<String, String> params
    );

    // 领取分红-拆红包
    @POST("appusersignin/openredpack")
    @FormUrlEncoded
    w<String> openRedPacket(
            @FieldMap Map<String, String> params
    );

    // 获取微信支付服务器参数
    @POST("newwxpay/wx")
    @FormUrlEncoded
    w<String> getWeiXinPay(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗论坛 添加  星座塔罗收藏
    @POST("askquestion/addmyfavorites.html")
    @FormUrlEncoded
    w<String> addStarsignTarotFavorite(
            @FieldMap Map<String, String> params
    );

    // 星座塔罗论坛 删除  星座塔罗收藏
    @POST("askquestion/delmyfavorites.html")
    @FormUrlEncoded
    w<String> delStarsignTarotFavorite(
            @FieldMap Map<String, String> params
    );

    // 获取我的收藏
    @POST("askquestion/myfavorites.html")
    @FormUrlEncoded
    w<String> getMyFavorites(
            @FieldMap Map<String, String> params
    );

    // 添加租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/addtype")
    @FormUrlEncoded
    w<String> addMyService(
            @FieldMap Map<String, String> params
    );

    // 删除租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/deletetype")
    @FormUrlEncoded
    w<String> deleteMyService(
            @FieldMap Map<String, String> params
    );

    // 修改租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/edittype")
    @FormUrlEncoded
    w<String> editMyService(
            @FieldMap Map<String, String> params
    );

    // 改变租看状态  我的服务里面查看玩家提问信息时使用
    @POST("master/changetype")
    @FormUrlEncoded
    w<String> setMyServiceStatus(
            @FieldMap Map<String, String> params
    );

    // 请求改变专家上架、下架状态
    @POST("appuser/editconfigstatus")
    @FormUrlEncoded
    w<String> editConfigStatus(
            @FieldMap Map<String, String> params
    );

    /**
     * Sends a form-encoded POST to appuser/backmobile.html with the params as fields. The response
     * body comes back as a raw String, so callers parse it themselves.
     */
    @POST("appuser/backmobile.html")
    @FormUrlEncoded
    w<String> backMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * Mobile login. Every entry in params becomes a form field, so keys must match what the server
     * expects.
     */
    @POST("appuser/loginmobile.html")
    @FormUrlEncoded
    w<String> loginMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * Several methods share and_clt_au.html. Only the params passed in tell one action from
     * another, so the caller must supply the field that selects the action.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    w<String> loginOne(
            @FieldMap Map<String, String> params
    );

    /**
     * Same endpoint as loginOne. The two calls differ only by the params the caller supplies.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    w<String> dsUser(
            @FieldMap Map<String, String> params
    );

    /**
     * Mobile registration goes to its own path, separate from the shared and_clt_au.html register
     * call below.
     */
    @POST("appuser/registermobile.html")
    @FormUrlEncoded
    w<String> registerMobile(
            @FieldMap Map<String, String> params
    );

    /**
     * Registration through the shared and_clt_au.html endpoint. The action is chosen by params,
     * not by the path.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    w<String> register(
            @FieldMap Map<String, String> params
    );
    
    /**
     * Also posts to and_clt_au.html. Renaming this method has no effect on the request; only the
     * path and params matter.
     */
    @POST("and_clt_au.html")
    @FormUrlEncoded
    w<String> qqRegister(
            @FieldMap Map<String, String> params
    );

    //游戏提现

    //新增提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    w<String> addCashAccount(
            @FieldMap Map<String, String> params
    );
    
    //修改提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    w<String> updateCashAccount(
            @FieldMap Map<String, String> params
    );
    
    //删除提现
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    w<String> deleteCashAccount(
            @FieldMap Map<String, String> params
    );
    //新增提现订单
    @POST("and_clt_cashorder.html")
    @FormUrlEncoded
    w<String> addCashOrder(
            @FieldMap Map<String, String> params
    );
    
    /**
     * and_clt_userDo.html serves both saving the user and master appraisal. Callers must send
     * fields that tell the two apart.
     */
    @POST("and_clt_userDo.html")
    @FormUrlEncoded
    w<String> postUserSaveToServer(
            @FieldMap Map<String, String> params
    );

    /**
     * Same path as postUserSaveToServer. Which operation runs is decided by the params.
     */
    @POST("and_clt_userDo.html")
    @FormUrlEncoded
    w<String> addMasterAppraise(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts a reply on a dynamics entry. It returns the raw response string.
     */
    @POST("dynamics/reply")
    @FormUrlEncoded
    w<String> addSocialReply(
            @FieldMap Map<String, String> params
    );

    /**
     * Creates a new dynamics entry from the form fields in params.
     */
    @POST("dynamics/adddynamics")
    @FormUrlEncoded
    w<String> addSocialAsk(
            @FieldMap Map<String, String> params
    );

    /**
     * and_clt_books.html handles both adding and removing a friend. The params must carry the
     * action.
     */
    @POST("and_clt_books.html")
    @FormUrlEncoded
    w<String> makeFriend(
            @FieldMap Map<String, String> params
    );

    /**
     * Same path as makeFriend. Only the params make this a delete.
     */
    @POST("and_clt_books.html")
    @FormUrlEncoded
    w<String> delFriend(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts a like on a dynamics entry.
     */
    @POST("dynamics/like")
    @FormUrlEncoded
    w<String> likeSocial(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to masterques/upservice with the given form fields.
     */
    @POST("masterques/upservice")
    @FormUrlEncoded
    w<String> upMasterService(
            @FieldMap Map<String, String> params
    );

    /**
     * Submits an answer to askquestion/commitanswer.
     */
    @POST("askquestion/commitanswer")
    @FormUrlEncoded
    w<String> sendRingAnswer(
            @FieldMap Map<String, String> params
    );

    /**
     * Posts to askquestion/addpoint. It is named for use after a share.
     */
    @POST("askquestion/addpoint")
    @FormUrlEncoded
    w<String> addPointAfterShare(
            @FieldMap Map<String, String> params
    );
}
