package com.galbedex.base.model.net.impl;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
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

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GetModeImpl {

    /**
     * 免费操作列表
     */
    void getMainFreeTest(int userId, int page, SimpleSubscriber<MainTestViewJson> subscriber);

    /**
     * Variant of getMainFreeTest that reports through a UI callback instead of a subscriber; the
     * callback is marked nullable, so a caller may fire the request without handling the result.
     */
    void getMainFreeTestList(int userId, int page, @Nullable ResultUICallback<MainTestViewJson> subscriber);

    /**
     * 问题
     *
     * @param typeId     0,问题,1,炒股,2,医疗,3,交友,4,就业,5,行情,6,测试,7, 0,匿名成员，1,实名成员，8,普师服务,当此参数为8时，userId参数不能为空
     *                   13 免费算命
     *                   15靠谱算命
     * @param sex        筛选0,女1,男
     * @param age        筛选1,0-18 2带18-35 ：3 大于35
     * @param page       当前页
     * @param categoryId 分类id
     * @param sortTypeId 排序条件 （0：电话量，1：生意最好，2：私聊，3：最新，4：速度最快，5：口碑最好,7:附近）
     * @param pageSize
     * @param subscriber
     */
    void getQuestion(int typeId, int sex, int age, int page, int pageSize, int categoryId, int sortTypeId, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);

    /**
     * 签到
     */
    void signIn(int userId, SimpleSubscriber<String> subscriber);

    /**
     * Returns the sign-in state as a ReturnJson through a UI callback, unlike signIn, which
     * delivers a plain String to a subscriber.
     */
    void checkIsSignIn(int userId, ResultUICallback<ReturnJson> subscriber);

    /**
     * 是否可以聊天或是下单
     *
     * @param subscriber
     */
    void checkChatOrOrder(int userId, int targetId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * Overload of checkChatOrOrder that differs only in callback type; passing a null literal for
     * the callback would be ambiguous between the two overloads.
     */
    void checkChatOrOrder(int userId, int targetId, ResultUICallback<ReturnJson> subscriber);

    /**
     * 检查是否已经完善过信息
     *
     * @param userId
     * @param subscriber
     */
    void checkInfoIsFilled(int userId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 检查用户是否已经设置过自动回复语
     *
     * @param userId
     * @param subscriber
     */
    void checkSm(int userId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 自测价格列表
     *
     * @param params     Map<String, String>
     * @param subscriber
     */
    void getFreeTestList(Map<String, String> params, SimpleSubscriber<SmPayTestResult> subscriber);

    /**
     * 获取自测内容
     *
     * @param params     Map<String, String>
     * @param subscriber
     */
    void getFreeTestContent(Map<String, String> params, SimpleSubscriber<ReturnJson> subscriber);


    /**
     * Pages through replies for one question; page and pageSize are passed separately, so callers
     * choose the page length.
     */
    void getStarsignTarotReplys(int questionId, int page, int pageSize, SimpleSubscriber<List<SmAskReplyJson>> subscriber);

    /**
     * Fetches one question together with its replies, keyed by both the starsign id and the
     * question id.
     */
    void getStarsignTarotDetailAndReply(int starsignId, int questionId, SimpleSubscriber<SmAskQuestionJson> subscriber);

    /**
     * Same lookup as getStarsignTarotDetailAndReply, with an extra params map sent alongside the
     * two ids.
     */
    void getStarsignTarotDetailAndReplys(Map<String, String> params, int starsignId, int questionId, SimpleSubscriber<SmAskQuestionJson> subscriber);


    /**
     * 各种帮助与通讯文件
     *
     * @param subscriber
     */
    void getDefaultValues(SimpleSubscriber<String> subscriber);

    /**
     * 邀请码规则
     *
     * @param type       操作类型  0：信息，1：关于我们，2：邀请好友，3：购买首页信息，4： 使用规则,
     * @param subscriber
     */
    void getValues(int type, String keyword, SimpleSubscriber<String> subscriber);


    /**
     * Search filtered by two master type levels and a keyword, paged by currentPage; the result
     * arrives as a raw String for the caller to parse.
     */
    void publicSearch(int userId, int firstMasterTypeId, int secondMasterTypeId, String keyword, int currentPage, SimpleSubscriber<String> subscriber);


    /**
     * 获取我的关注列表
     *
     * @param userId
     * @param subscriber
     */
    void getMyFriendsFromNet(int userId, SimpleSubscriber<String> subscriber);

    /**
     * 获取我的粉丝
     *
     * @param userId
     * @param page
     * @param otherUser
     * @param subscriber
     */
    void getMyFs(int userId, int page, UserSystem otherUser, SimpleSubscriber<String> subscriber);

    /**
     * 获取他人账号信息
     *
     * @param userId
     * @param hisId
     * @param subscriber
     */
    void getOtherUserById(int userId, int hisId, SimpleSubscriber<UserSystem> subscriber);

    /**
     * 获取用户信息 最新的
     *
     * @param userId
     * @param subscriber
     */
    void getUserById(int userId, SimpleSubscriber<UserSystem> subscriber);

    /**
     * Pages evaluations of one master; userId is sent as well as masterId, so the two ids must not
     * be swapped.
     */
    void getMasterAppraise(int masterId, int userId, int currentPage, SimpleSubscriber<List<MasterEvaluation>> subscriber);

    /**
     * 获取网络价格数据
     *
     * @param subscriber
     */
    void getAddService(SimpleSubscriber<List<SmMasterType>> subscriber);

    /**
     * 获取指定用户所有添加的服务
     *
     * @param userId
     * @param subscriber
     */
    void getMyMasterService(int userId, ResultListUICallback<List<SmMasterType>> subscriber);

    /**
     * 查询另一半
     *
     * @param builder
     * @param subscriber
     */
    void getLzzj(UserSystem builder, SimpleSubscriber<String> subscriber);

    /**
     * 获取兑换金币记录
     *
     * @param userId
     * @param currentPage
     * @param subscriber
     */
    void getMyGoldNotes(int userId, int currentPage, SimpleSubscriber<String> subscriber);

    /**
     * 获取首页头部数据
     *
     * @param userId
     * @param subscriber
     */
    void getONewHomeData(int userId, int pageSize, ResultUICallback<NewHomeJson> subscriber);

    /**
     * 兑换金币
     *
     * @param exchangeId
     * @param point
     */
    void giveGold(int exchangeId, int point, ResultUICallback<ReturnJson> subscriber);


    /**
     * 获取大师
     *
     * @param masterId
     * @param currentPage
     * @param subscriber
     */
    void getMyAsks(int masterId, int currentPage, int pageSize, SimpleSubscriber<String> subscriber);


    /**
     * 获取我的消息
     *
     * @param userId
     * @param type
     * @param subscriber
     */
    void getMyMessage(int userId, int type, ResultListUICallback<List<SmMessage>> subscriber);

    /**
     * 获取系统消息
     *
     * @param userId
     * @param page
     */
    void getSystemMessage(int userId, int page, SimpleSubscriber<List<SmMessage>> subscriber);

    /**
     * 获取我的运势消息
     *
     * @param userId
     * @param page
     * @param subscriber
     */
    void getMyHoroscopeMessage(int userId, int page, ResultListUICallback<List<SmMessage>> subscriber);

    /**
     * 获取个性化消息
     *
     * @param userId
     * @param page
     * @param subscriber
     */
    void getMessage(int userId, int page, SimpleSubscriber<List<SmMessage>> subscriber);

    /**
     * 获取更多好评
     *
     * @param masterId
     * @param subscriber
     */
    void getMoreGoodPraiseData(int masterId, ResultListUICallback<List<UserAppraiseJson>> subscriber);

    /**
     * 获取大师排行列表
     *
     * @param type
     * @param subscriber
     */
    void getMasterRankingData(String type, ResultListUICallback<List<TotalRank>> subscriber);

    /**
     * 获取大师排行榜新闻数组
     *
     * @param subscriber
     */
    void getMasterAppraiseNews(ResultUICallback<String> subscriber);

    /**
     * 获取提现列表
     *
     * @param subscriber
     */
    void getCrashList(ResultUICallback<List<SmCashJson>> subscriber);

    /**
     * 获取用户某个月的提现总额
     *
     * @param userId
     * @param subscriber
     */
    void getCashSumMonth(int userId, SimpleSubscriber<String> subscriber);

    /**
     * 获取当前是否 可以signIn的广告图
     *
     * @param typeId     0普通广告1 校验广告 2:提现提示广告 10月提现机会不足
     * @param subscriber
     */
    void getCheckDepositAd(int typeId, SimpleSubscriber<String> subscriber);

    /**
     * 获取提现账户
     *
     * @param subscriber
     */
    void getCashAccount(int userId, SimpleSubscriber<String> subscriber);

    /**
     * 获取用户当前帐号的绑定银行
     *
     * @param userId
     * @param subscriber
     */
    void getBankType(int userId, SimpleSubscriber<String> subscriber);

    /**
     * 百宝箱，充值
     *
     * @param userId
     * @param price
     */
    void baibao_chongzhi(int userId, int price, SimpleSubscriber<String> subscriber);


    /**
     * 获取提现记录
     *
     * @param userId
     * @param subscriber
     */
    void getCashRecords(int userId, SimpleSubscriber<String> subscriber);

    /**
     * 释放自己的红包或是打赏给问答回复的人
     *
     * @param replyId
     * @param builder
     * @param subscriber
     */
    void acceptReply(String replyId, Integer numMulti, UserSystem builder, SimpleSubscriber<String> subscriber);


    /**
     * 父子联盟，长者助手
     *
     * @param content
     * @param builder
     * @param subscriber
     */
    void czReply(String content, UserSystem builder, SimpleSubscriber<String> subscriber);

    /**
     * 交易记录,红包释放记录
     *
     * @param currentPage
     * @param status
     */
    void reward_list(Integer currentPage, int status, SimpleSubscriber<String> subscriber);


    /**
     * 根据图片id变更交易栏 图片说明
     *
     * @param userId
     * @param subscriber
     */
    void getValueChanged(int userId, SimpleSubscriber<SmValue> subscriber);

    /**
     * The name carries a fixed 30, but pageSize is still passed explicitly, so that 30 is not
     * enforced by this signature.
     */
    void getMyReplys30(int userId, int currentPage, int pageSize, SimpleSubscriber<String> subscriber);


    /**
     * 根据控制参数，获取启动广告
     *
     * @param subscriber
     */
    void getLaunchADImage(SimpleSubscriber<SmScreenAdvert> subscriber);

    /**
     * 获取分享文字图片信息
     *
     * @param shareType
     * @param subscriber
     */
    void getShareContent(int shareType, SimpleSubscriber<SmShare> subscriber);

    /**
     * 获取付费问题列表
     *
     * @param subscriber
     */
    void getMorePayTest(int userId, SimpleSubscriber<List<SmPayTest>> subscriber);

    /**
     * 获取付费问题输入数据
     *
     * @param testId
     * @param subscriber
     */
    void getPayTestInputData(int testId, SimpleSubscriber<SmPayTest> subscriber);

    /**
     * 为付费问题分享获取内容
     *
     * @param testId
     * @param subscriber
     */
    void getPaytestShare(int testId, SimpleSubscriber<SmShare> subscriber);

    /**
     * Lists test users for one id on behalf of userId; the local copies are handled by
     * TestUserManager.
     */
    void getTestUserList(int userId, int id, SimpleSubscriber<List<TestUser>> subscriber);

    /**
     * 获取付费详情，可根据测试id获取最近一次的测试结果
     *
     * @param testId
     * @param subscriber
     */
    void getPayTestDetail(int testId, SimpleSubscriber<SmPayTestResult> subscriber);

    /**
     * 查询历史数据列表
     *
     * @param testId
     * @param userId
     * @param subscriber
     */
    void getPayTestHistory(int testId, int userId, SimpleSubscriber<List<SmPayTestUserValue>> subscriber);

    /**
     * 根据分页加载问题和弹窗广告
     *
     * @param map
     * @param typeId
     */
    void getQuestionAndAd(Map<String, String> map, int typeId, SimpleSubscriber<HomeQuesAndAdJson> subscriber);

    /**
     * 获取自测首页 数据
     *
     * @param userId
     */
    void getSelfTestMainViewData(int userId, SimpleSubscriber<SelfTestMainJson> subscriber);

    /**
     * selectMonth and currentTestItemCode are boxed or reference types, so callers may pass null
     * for them, unlike the int ids elsewhere.
     */
    void getSmSelfTestingValuesJson(UserSystem user, Integer selectMonth, String currentTestItemCode, SimpleSubscriber<List<SmSelfTestingValuesJson>> subscriber);

    /**
     * 获取组合测试问题
     *
     * @param userId
     * @param typeId
     * @param subscriber
     */
    void getSelectionTest(int userId, int typeId, @Nullable ResultUICallback<SelfTestMainJson> subscriber);

    /**
     * Loads the rank entry for a single master through a UI callback.
     */
    void getSingleMasterData(int masterId, ResultUICallback<TotalRank> subscriber);

    /**
     * 主页排行信息
     *
     * @param subscriber
     */
    void getTotalRankings(int typeId, SimpleSubscriber<List<TotalRank>> subscriber);

    /**
     * 获取周榜信息
     *
     * @param subscriber
     */
    void getWeekRankings(SimpleSubscriber<List<TotalRank>> subscriber);

    /**
     * 自测主页广告 tab对应连接
     *
     * @param subscriber
     */
    void getMainSelectionTest(int userId, @NotNull SimpleSubscriber<SelfTestMainJson> subscriber);

    /**
     * The subscriber is marked NotNull, so callers must always supply one.
     */
    void getMainViewData(int userId, int page, int pageSize, @NotNull SimpleSubscriber<MainViewJson> subscriber);

    /**
     * 获取我的消息 分页加载首页广告文字以及问题列表
     *
     * @param userId
     * @param page
     * @param subscriber
     */
    void getMainInfoList(int page, int userId, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);

    /**
     * Loads the cartoon list for the main view; each item's pages are fetched with comicDetail.
     */
    void getMainRelaxCartoon(int userId, SimpleSubscriber<List<SmCartoon>> subscriber);

    /**
     * Note the argument order is page first, then userId, the reverse of most methods here; the
     * callback is nullable.
     */
    void getMainRingList(int page, int userId, @Nullable ResultListUICallback<List<SmAskQuestionJson>> subscriber);

    /**
     * 提交信息
     */
    void savePushBindInfo(Integer userId, String cid, SimpleSubscriber<String> subscriber);

    /**
     * 更新
     *
     * @param currentVersion
     * @param subscriber
     */
    void isUpgradeApps(String currentVersion, SimpleSubscriber<SmUpdateJson> subscriber);

    /**
     * Asks the server whether the chat client needs initialising; the token itself is fetched with
     * getRongIMToken.
     */
    void checkNeedInitRongIM(int userId, ResultUICallback<ReturnJson> connectCallback);

    /**
     * Paged footprint list for a user, delivered as a list through a UI callback.
     */
    void getFootList(int userId, int page, ResultListUICallback<List<SmAskQuestionJson>> connectCallback);

    /**
     * 新建订单
     */
    void getOrder(SimpleSubscriber<String> subscriber);

    /**
     * 获取融云token
     *
     * @param userId
     * @param subscriber
     */
    void getRongIMToken(int userId, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * 红包记录
     *
     * @param userId
     * @param currentPage
     * @param connectCallback
     */
    void getRedPacketRecordList(int userId, int currentPage, ResultListUICallback<RedPacketJson> connectCallback);

    /**
     * @descriptor 社区帖子分类
     */
    void getDynamicsWordList(ResultListUICallback<List<SmSocialTopicItemJson>> subscriber);

    /**
     * @param topicId     话题id
     * @param typeId      1最新，2 热门
     * @param subscriber
     * @descriptor 社区帖子内容
     */
    void getDynamicsWordDetail(String topicId, int typeId, ResultUICallback<SmSocialTopicJson> subscriber);

    /**
     * 获取评论列表
     *
     * @param dynamicsId
     * @param subscriber
     */
    void getDynamicsReplylist(int dynamicsId, int page, int pageSize, ResultListUICallback<SmSocialDetailJson> subscriber);

    /**
     * Paged point history; pageSize is chosen by the caller.
     */
    void getPointHistorys(int userId, int page, int pageSize, SimpleSubscriber<List<PointHistory>> subscriber);

    /**
     * questionId comes before userId here, and type selects the kind of list.
     */
    void getSocialPageList(int questionId, int userId, int type, ResultListUICallback<List<SocialJson>> subscriber);

    /**
     * Loads a single social post by its dynamic id.
     */
    void getSocialDetail(int dynamicId, ResultUICallback<SocialJson> subscriber);

    /**
     * Paged social main list returned as one SocialMainJson wrapper rather than a bare list.
     */
    void getSocialMainList(int userId, int page, int pageSize, ResultUICallback<SocialMainJson> subscriber);

    /**
     * Loads the content pages of one comic by its id.
     */
    void comicDetail(int comicId, SimpleSubscriber<List<SmCartoonContent>> subscriber);

    /**
     * portionId and type together select which product list is returned for the user.
     */
    void getProductionList(int userId, int portionId, int type, SimpleSubscriber<List<SmProduceList>> subscriber);

    /**
     * Paged point list; the callback is nullable.
     */
    void getUserPointlist(int userId, int page, @Nullable ResultListUICallback<List<SmUserPointJson>> subscriber);

    /**
     * Takes no user id, so the home main data is the same for every user.
     */
    void getHomeMainData(ResultUICallback<HomeMainData> subscriber);

    /**
     * gold is the amount of gold spent for the VIP addition.
     */
    void addGoldMiguVip(int userId, int gold, ResultUICallback<String> subscriber);

    /**
     * Loads the contact list of one user as a single ContactMainJson wrapper.
     */
    void contactsList(int userId, ResultUICallback<ContactMainJson> subscriber);

    /**
     * Paged list reusing the SmCashJson entity.
     */
    void getHBLamapData(int userId, int page, ResultListUICallback<List<SmCashJson>> subscriber);

    /**
     * Deprecated, so new code should not call it.
     */
    @Deprecated
    void getMyChangeValue(UserSystem user, SimpleSubscriber<String> subscriber);
}
