package com.galbedex.base.model.net.impl;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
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

import java.util.List;

/**
 * Write-side requests; most take the subscriber or callback as their final argument.
 */
public interface PostModelImpl {
    /**
     * 提问
     */
    void addQuesAsk(String userId, Integer categoryId, String content, String address, String phone, String sex, String city, String age, String name, Integer type, String starSignTarot,
                    Integer isAnonymous, String voiceURL, int price, int voiceTime, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 配置问题
     *
     * @param userId
     * @param targetId
     * @param status
     * @param subscriber
     */
    void editConfigStatus(int userId, int targetId, int status, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 火速提问接口
     *
     * @param customerId
     * @param categoryId
     * @param name
     * @param phone
     * @param address
     * @param begin_birthday
     * @param flatSex
     * @param birthCity
     * @param minPrice
     * @param maxPrice
     * @param questionTitle
     * @param questionType
     * @param voice_url
     * @param isAnonymous
     * @param subscriber
     */
    void addAsk(String customerId, Integer categoryId, String name, String phone, String address, String begin_birthday, Integer flatSex, String birthCity, String minPrice, String maxPrice, Integer questionType, String questionTitle, int isAnonymous, int logoId, String voice_url, int price, SimpleSubscriber<String> subscriber);


    /**
     * 提交用户评价
     * 根据服务添加评论
     *
     * @param masterId
     * @param level_job
     * @param is_anonymity
     * @param order_id
     * @param subscriber
     */
    void addMasterAppraise(int masterId, String appraisalContext, int level_job, int customerId, int is_anonymity, int userServiceType, int order_id, SimpleSubscriber<String> subscriber);

    /**
     * 积分
     *
     * @param subscriber
     */
    void addPointAfterShare(int userId, String userIdAndPlatformFormat, int addPoint, int typeValue, ResultUICallback<ReturnJson> subscriber);


    /**
     * 增加自己想要的服务
     *
     * @param user_id
     * @param logo_id
     * @param serviceTypeName
     * @param connectCallback
     */
    void addMyService(String user_id, int logo_id, int serviceTypeName, ResultUICallback<ReturnJson> connectCallback);

    /**
     * 添加另一半
     *
     * @param userId
     * @param type
     * @param subscriber
     */
    void addaskcz(int userId, int type, ResultUICallback<String> subscriber);


    /**
     * 发布社区文章
     *
     * @param userId
     * @param type
     * @param content
     * @param subscriber
     */

    void addSocialAsk(int userId, int type, String title, String content, String voiceUrl, long voiceDura, String images, ResultUICallback<ReturnJson> subscriber);


    /**
     * Nearly every argument is boxed, so nulls can reach the request builder.
     */
    void addStarsignTarotReply(String content, Integer type, Integer userId, String voiceUrl, Integer sysUserId, Integer uaId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * Same operation as in MyFavoriteManager, but reported through a UI callback instead of a raw
     * okhttp Callback.
     */
    void addStarsignTarotFavorite(int userId, int questionId, ResultUICallback<String> subscriber);

    /**
     * Removes a single question, unlike MyFavoriteManager, which accepts an id String.
     */
    void delStarsignTarotFavorite(int userId, int questionId, ResultUICallback<String> subscriber);

    /**
     * 发布文字
     *
     * @param userId
     * @param questionId
     * @param subscriber
     */
    void addSocialReply(Integer userId, Integer questionId, Integer replyId, String content, Integer typeId, ResultUICallback<ReturnJson> subscriber);

    /**
     * type selects the kind of like action applied to the dynamic.
     */
    void likeSocial(int userId, int dynamicId, int type, ResultUICallback<ReturnJson> subscriber);

    /**
     * 第三方登陆
     *
     * @param openid
     * @param typeId
     * @param builder
     * @param subscriber
     */
    void qqRegister(String openid, int typeId, UserSystem builder, SimpleSubscriber<String> subscriber);

    /**
     * 游客登陆
     *
     * @param deviceId
     * @param builder
     * @param subscriber
     */
    void register(String deviceId, UserSystem builder, SimpleSubscriber<String> subscriber);

    /**
     * 取提现数据
     *
     * @param userId
     * @param cashType
     * @param subscriber
     */
    void addCashOrder(int userId, int cashType, int tixian, int accountId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 添加提现账户
     *
     * @param userId
     * @param subscriber
     */
    void addCashAccount(int userId, int bankId, int accountType, String bank, String bankName, int deposit, String bz, String cardNo, SimpleSubscriber<String> subscriber);

    /**
     * Removes a withdrawal account identified by both the user id and the account id.
     */
    void deleteCashAccount(int userId, int accountId, SimpleSubscriber<String> subscriber);

    /**
     * 编辑
     *
     * @param subscriber
     */
    void updateCashAccount(int userId, int accountId, Account data, SimpleSubscriber<String> subscriber);

    /**
     * 第一步获取验证码
     *
     * @param userId
     * @param subscriber
     */
    void backMobile(String userId, String cid, ResultUICallback<String> subscriber);

    /**
     * 加入好友
     *
     * @param friendId
     * @param subscriber
     */
    void makeFriend(int userId, int friendId, SimpleSubscriber<String> subscriber);

    /**
     * 忽略或是拒绝
     *
     * @param questionId
     * @param status
     */
    void dsUser(int userId, Integer questionId, int status, SimpleSubscriber<String> subscriber);

    /**
     * 删除关注好友
     *
     * @param otherId
     * @param subscriber
     */
    void delFriend(int userId, int otherId, SimpleSubscriber<String> subscriber);

    /**
     * 完善个人资料
     *
     * @param subscriber
     */
    void madefortune(int userId, String furttrValue, int sex, int fortuneKind, int suggest, int monthSugget, int premSugget, String remark, int typeId, SimpleSubscriber<ReturnJson> subscriber);


    /**
     * The addDestory and drawType flags select which favorites are returned.
     */
    void getMyFavorites(int userId, int addDestory, int drawType, ResultListUICallback<List<SmAskQuestionJson>> subscriber);

    /**
     * 检查是否已经签到
     *
     * @param userId
     * @param subscriber
     */
    void getSignInInfo(int userId, ResultUICallback<SignInJson> subscriber);

    /**
     * 微信签到
     *
     * @param userId      userId
     * @param typeId      typeId
     */
    void getWeiXinPay(int userId, int typeId, int serviceId, int priceType, String logId, int payType, SimpleSubscriber<WxPayEntity> subscriber);

    /**
     * 更换手机号
     *
     * @param userId
     * @param subscriber
     */
    void loginMobile(String userId, String cid, ResultUICallback<String> subscriber);

    /**
     * 第一步获取验证码
     *
     * @param userId
     * @param subscriber
     */
    void registerMobile(String userId, String cid, ResultUICallback<String> subscriber);

    /**
     * ONE登陆
     *
     * @param conToken
     * @param subscriber
     */
    void loginOne(String conToken, SimpleSubscriber<String> subscriber);

    /**
     * 他人关注
     *
     * @param status
     * @param subscriber
     */
    void dsUser(UserSystem Mine, SmAskReplyJson otherInfo, int status, SimpleSubscriber<String> subscriber);

    /**
     * 获取黄历版本号
     */
    void getHuangLiData(int userId, String beginDate, ResultListUICallback<List<HuangliJson>> subscriber);


    /**
     * 储值赠送列表获取
     *
     * @param type
     * @param subscriber
     */
    void prepaidlist(int userId, int type, ResultUICallback<PrepaidJsonA> subscriber);

    /**
     * 普通用户信息保存
     *
     * @param systemUser
     */
    void postUserSaveToServer(UserSystem systemUser, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * Posts a voice reply; voiceTime and price are sent as plain ints.
     */
    void postVoiceReply(int userId, int questionId, int replyId, int type, String voiceUrl, int voiceTime, int price, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 确认答案数据
     *
     * @param jsonListJson
     * @param subscriber
     */
    void sendRingAnswer(int userId, Integer questionId, List<AnswerJson> jsonListJson, ResultUICallback<ReturnJson> subscriber);

    /**
     * 预约
     *
     * @param userId
     * @param masterServiceId
     * @param mYear
     * @param time
     * @param subscriber
     */
    void appointmentService(int userId, int masterServiceId, String mYear, String time, ResultUICallback<ReturnJson> subscriber);

    /**
     * 隐藏服务
     *
     * @param userId
     * @param servicePou
     * @param type
     * @param subscriber
     */
    void setMyServiceStatus(int userId, int servicePou, int type, ResultUICallback<ReturnJson> subscriber);


    /**
     * String overload of setMyServiceStatus; servicePou may carry several positions at once.
     */
    void setMyServiceStatus(int userId, String servicePou, int type, ResultUICallback<ReturnJson> subscriber);

    /**
     * The price is sent as a String, not a number.
     */
    void editMyService(int userId, int serviceId, String serviceName, String price, ResultUICallback<ReturnJson> subscriber);

    /**
     * 大师服务详情编辑
     */
    void upMasterService(int userId, String serviceId, String jsonArray, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 提交邀请码
     */
    void submitInvitedCode(int userId, String code, ResultUICallback<ReturnJson> subscriber);

    /**
     * Sends an invite for one contact, identified by name and phone.
     */
    void inviteContactFriend(int userId, String name, String phone, ResultUICallback<ReturnJson> subscriber);

    /**
     * logo_id is a String here, although addMyService takes it as an int.
     */
    void deleteMyService(String logo_id, int serviceTypeName, ResultUICallback<ReturnJson> subscriber);

    /**
     * 红包打开接口
     *
     * @param id
     * @param subscriber
     */
    void openRedPacket(int id, ResultUICallback<ReturnJson> subscriber);

    /**
     * 红包拾取
     *
     * @param userId
     * @param id
     * @param subscriber
     */
    void pickupReword(int userId, Integer id, ResultUICallback<ReturnJson> subscriber);

    /**
     * 根据手机号获取通讯录并检测运势
     *
     * @param userId
     * @param mobile
     * @param subscriber
     */
    void getHoroscopeWithPhone(int userId, long dateTime, String mobile, int type, SimpleSubscriber<List<SmContactJson>> subscriber);

    /**
     * 申请大师 完善信息 提交
     *
     * @param userId
     * @param name
     * @param phone
     * @param identity
     * @param profession
     * @param imageArray
     * @param subscriber
     */
    void applyForForecaster(Integer userId, String name, String phone, String identity, String profession, String imageArray, String experience, SimpleSubscriber<String> subscriber);

    /**
     * Requests the mingshu data for a user through a UI callback.
     */
    void findmingshu(int userId, ResultUICallback<String> subscriber);

    /**
     * Paged questions for the self-testing page.
     */
    void selfTestingForFiveData(int userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);

    /**
     * Returns the same NewHomeJson type as getONewHomeData.
     */
    void selfTestingForHomeData(int userId, int pageSize, SimpleSubscriber<NewHomeJson> subscriber);

}
