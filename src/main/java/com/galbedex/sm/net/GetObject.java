/*
 * Declares the app's server calls on one interface in two styles. Asynchronous methods return void
 * and deliver the response to the AsyncHttpResponseHandler passed in, so their outcome exists only
 * in that callback. Blocking methods return a String, list, number or entity and signal failure
 * with BearException, with Exception, or with no checked exception at all. Several names are
 * overloaded across both styles, so the argument list decides which one runs. Some methods also
 * receive ormlite Dao objects for Messages, Syhc or UserFriends alongside the network arguments.
 */
package com.galbedex.sm.net;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.json.bean.PiazzaSocialChatGosn;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.json.bean.SysparGosn;
import com.galbedex.sm.util.BearException;

import java.util.List;

/**
 * Nearly every method takes an Android Context. getBdTel, forSmNotice, getForSaveFavorite,
 * getForDeleteFavorites, getForSelectFavorites and justGetImpression take only plain values and
 * return a String, so they can be called where no Context is at hand.
 */
public interface GetObject {
    /**
     * 登录成功后增加金钥匙
     *
     * @param context
     * @param id
     * @param handler
     */
    void addChestKey(Context context, int id, AsyncHttpResponseHandler handler);

    /**
     * 博览页判断是否有未读
     *
     * @param context
     * @param userbase
     * @param handler
     */
    void addIsAsd(Context context, UserSystem userbase, AsyncHttpResponseHandler handler);

    /**
     * 增加知己人的人气指数
     *
     * @param context
     * @param meetId
     * @param handler
     */
    void addPopularity(Context context, Integer meetId, AsyncHttpResponseHandler handler);

    /**
     * 问题的uri地址解析具体html代码
     *
     * @param context
     * @param uri
     * @return
     */
    String getHtml(Context context, String uri) throws BearException;

    /**
     * 绑定手机号码
     *
     * @return
     * @throws BearException
     */
    String getBdTel() throws BearException;

    /**
     * 获取星座数据
     *
     * @param context
     * @param lb
     * @param mAsyncHttpResponseHandler
     */
    void getConstellation(Context context, String lb, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    /**
     * Unlike most ids here, id is a boxed Integer, so null type-checks. meetId in addPopularity,
     * addMeet and getMeetUsers is declared the same way.
     */
    void getZodiac(Context context, Integer id, AsyncHttpResponseHandler handler);

    /**
     * 保存挑战会所诊断问题反馈
     *
     * @param context
     * @param testId
     * @param handler
     */
    void getSelfResult(Context context, String testId, AsyncHttpResponseHandler handler);

    /**
     * 观察浏览完成ft,自我觉察获得鉴分和修为度
     *
     * @param context
     * @param user
     * @param parse
     * @param handler
     */
    void lookSmFt(Context context, UserSystem user, Integer parse, AsyncHttpResponseHandler handler);

    void fillCheckin(Context context, int testId, String version, AsyncHttpResponseHandler handler);

    void unclaimed(Context context, UserSystem userbase, AsyncHttpResponseHandler handler);

    void isActivityTime(Context context, int atfId, AsyncHttpResponseHandler handler);

    /**
     * version is an int here and in getPopup, but a String in fillCheckin and dy, so callers must
     * pass whichever form each method declares.
     */
    void firstLogin(Context context, int version, AsyncHttpResponseHandler handler);

    /**
     * 添加形象评价
     *
     * @param context
     * @param userbase
     * @param fromUserId
     * @param saveData
     * @param version
     * @param handler
     */
    void dy(Context context, UserSystem userbase, Integer fromUserId, int saveData, String version, AsyncHttpResponseHandler handler);

    void getDefaultValues(Context context, AsyncHttpResponseHandler handler);

    void getMyChangeValue(Context context, UserSystem userbase, AsyncHttpResponseHandler handler);

    /**
     * 面对面聊天记录
     *
     * @param context
     * @param messageDao
     * @param userJson
     * @throws Exception
     */
    void getMpInScreenOn(final Context context, final Dao<Messages, Integer> messageDao, UserSystem userJson) throws Exception;

    void openTheChest(Context context, int userBaseId, AsyncHttpResponseHandler handler);

    void qualifications(Context context, UserSystem uj, AsyncHttpResponseHandler handler);

    /**
     * 解析女王邦信息
     *
     * @param context
     * @param meetId
     * @param mSmroAsyncHttpResponseHandler
     */
    void parseMyGold(Context context, Integer meetId, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    void getPayTips(Context context, AsyncHttpResponseHandler handler);

    //女王邦新版本提示
    void getNoticeStr(Context context, AsyncHttpResponseHandler handler);

    //获取抽奖页面的活动状态
    void getPrize(Context context, UserSystem userbase, AsyncHttpResponseHandler handler);

    void getGoodsHis(Context context, AsyncHttpResponseHandler handler);

    /**
     * Blocking, unlike its callback-based neighbours: it returns an int and throws BearException.
     * getMeetUsers below takes the same Integer meetId, pages by an int page and returns a String.
     */
    int addMeet(Context context, Integer meetId, UserSystem user) throws BearException;

    String getMeetUsers(Context context, Integer meetId, int page, UserSystem user) throws BearException;

    /**
     * First of four getUserById overloads. The two taking a handler return nothing; the two
     * without one return a UserSystem, or a UserBase when an int userId is given.
     */
    void getUserById(Context context, UserSystem userJson, AsyncHttpResponseHandler handler);

    void getUserById(Context context, int userId, UserSystem userJson, AsyncHttpResponseHandler handler);

    /**
     * The blocking getUserById overloads declare no checked exception, so a failed lookup cannot
     * surface as BearException and callers must check the returned value instead.
     */
    UserSystem getUserById(Context context, UserSystem userJson);

    UserBase getUserById(Context context, int userId, UserSystem userJson);

    /**
     * Argument order is refresh, userId, then Context, the reverse of most methods here, where
     * Context leads.
     */
    UserBase getUserBase(boolean refresh, int userId, Context context) throws BearException;

    /**
     * Blocking form that also takes a Dao over Syhc rows. The callback form isUpgradeApps below
     * takes the same url and Context but no Dao.
     */
    String isUpgradeApp(String url, Context ctx, Dao<Syhc, Integer> appDao);

    void isUpgradeApps(String url, Context ctx, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    /***
     * 根据手机号添加好友
     * @param pn
     * @param ctx
     * @param userbase
     * @param ufDao
     * @return
     */
    String makeFriendByTel(String pn, Context ctx, UserSystem userbase, Dao<UserFriends, Integer> ufDao);

    /**
     * 根据id查询是否看过...
     *
     * @param context
     * @param rwId
     * @param user
     */
    void registerLookCount(Context context, Integer rwId, UserSystem user);

    /**
     * Like getLzzj below, returns a String without declaring BearException, unlike most blocking
     * calls in this interface.
     */
    String getGs(Context context, UserSystem ujMysmjk);

    /**
     * Returns a raw List, so the element type is unchecked and callers must cast each item.
     * Compare the typed List results of getMyPhotoKind and getChats.
     */
    List getUserPhotosByKind(Context context, int kindId, int page, int pageSize) throws BearException;

    String getLzzj(Context context, UserSystem ft);

    /**
     * 我的会员
     *
     * @param context
     * @param page
     * @param size
     * @param user
     * @param handler
     */
    void getMyFs(Context context, int page, int size, UserSystem user, AsyncHttpResponseHandler handler);

    /**
     * 获取我邀请的人
     *
     * @param context
     * @param page                          页数
     * @param size                          每页显示数
     * @param user
     * @throws BearException
     */
    List<UserFriends> getMyFs(Context context, int page, int size, UserSystem user) throws BearException;

    /**
     * acceptReply and czReply each come in pairs. The handler overload returns void; the overload
     * without a handler takes the same leading arguments, returns a String and throws
     * BearException.
     */
    void acceptReply(Context context, String id, Integer row_id, UserSystem userbase, AsyncHttpResponseHandler handler);

    String acceptReply(Context context, String id, Integer row_id, UserSystem userbase) throws BearException;

    void czReply(Context context, String id, UserSystem userbase, AsyncHttpResponseHandler handler);

    String czReply(Context context, String id, UserSystem userbase) throws BearException;

    void saveLuckydraw(Context context, UserSystem userbase, Integer value, AsyncHttpResponseHandler handler);

    /**
     * Pages by page alone, whereas the blocking getAllAskReplys below takes both page and pageSize
     * and declares no checked exception.
     */
    void getAskInfo_Replys(Context context, String askId, int page, AsyncHttpResponseHandler handler);

    String getAllAskReplys(Context context, String askId, int page, int pageSize);

    /**
     * 我的聊天记录
     *
     * @param mContext
     * @param id
     * @param lastId
     * @param ujMysmjk
     */
    List<PiazzaSocialChatGosn> getChats(Context mContext, Integer id, int lastId, UserSystem ujMysmjk) throws BearException;

    /**
     * 挑战会所问题列表获取
     *
     * @param mContext
     * @param systemuser
     * @param pageNumber
     * @param mSmroAsyncHttpResponseHandler
     */
    void getSmFtJson(Context mContext, UserSystem systemuser, Integer pageNumber, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    String getForIndexSm(Context context, int page, int pageSize, UserSystem user);

    String getSmFtJsons(Context mContext, int page, UserSystem systemuser);

    /**
     * Adds an int state to the same Context, UserSystem and Integer pageNumber arguments that
     * getSmFtJson takes.
     */
    void getSmFtReplyJsons(Context mContext, UserSystem systemuser, Integer pageNumber, int state, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    /**
     * 复述获取可以复述的自我觉察类型
     *
     * @param context
     * @param user
     * @param rwId
     * @param rwType
     * @param handler
     */
    void getSmSelfTestingValuesJson(Context context, UserSystem user, Integer rwId, String rwType, AsyncHttpResponseHandler handler);

    /**
     * 获取自我觉察测试列表
     *
     * @param context
     */
    String getSmSelfTestingJson(Context context) throws BearException;

    /**
     * The photo methods from here to getAllPhotoLookCount are blocking and throw BearException. In
     * order they return a String array, a typed list, a String array selected by kindId, and a
     * long.
     */
    String[] getPhotoChangeNumb(Context context, Integer id) throws BearException;

    List<CustomerPhotoKindGson> getMyPhotoKind(Context context, UserSystem user) throws BearException;

    String[] getMyPhotos(Context context, int kindId, UserSystem user) throws BearException;

    long getAllPhotoLookCount(Context context, UserSystem user) throws BearException;

    /**
     * 获取评论等级
     *
     * @param context
     * @param user
     * @param mAsyncHttpResponseHandler
     */
    void getUserAppriseType(Context context, UserSystem user, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    /**
     * Declares no checked exception, unlike the blocking point and goods calls after it, which
     * throw BearException.
     */
    String getPointHistorys(Context context, int page, int pageSize, int type);

    /**
     * 检查是否支持的账户类型
     *
     * @param context
     * @param accountType
     * @param user
     * @return
     * @throws BearException
     */
    boolean checkPoint(Context context, String accountType, UserSystem user) throws BearException;

    /**
     * 获取本周到账数量
     *
     * @param context
     * @return
     * @throws BearException
     */
    String getBuyNum(Context context) throws BearException;

    /**
     * 获取所以挑战封包
     *
     * @param context
     * @param user
     * @return
     * @throws BearException
     */
    String getAllVirtualGoodsInBack(Context context, UserSystem user) throws BearException;

    /**
     * 获取指定商品信息
     *
     * @param context
     */
    String getAllVirtualGoods(Context context) throws BearException;

    /**
     * 购买
     *
     * @param context
     * @param user
     * @param handler
     */
    void getAllVirtualGoodsDh(Context context, UserSystem user, AsyncHttpResponseHandler handler);

    /**
     * 获取购买流水
     *
     * @param context
     * @param user
     * @return
     * @throws BearException
     */
    String getAllVirtualGoodsBuys(Context context, UserSystem user) throws BearException;

    /**
     * 获取游戏金额未领取流水的数量，和所以的放心大胆流水
     *
     * @param context
     * @param user
     * @return
     * @throws BearException
     */
    String getVirtualGoodsBuysRec(Context context, UserSystem user) throws BearException;

    /**
     * 获取提问单次积分
     *
     * @param context
     * @return
     * @throws BearException
     */
    int getAskNeedPoint(Context context) throws BearException;

    /**
     * 获取梦中心类型
     *
     * @param context
     * @param type
     * @return
     * @throws BearException
     */
    String getAskQuesTypeString(Context context, String type) throws BearException;

    /**
     * 获取梦中心类型
     *
     * @param context
     * @param ash
     */
    void getSmAskTypeJson(Context context, AsyncHttpResponseHandler ash);

    /**
     * 获取梦中心类型
     *
     * @param context
     * @return
     * @throws BearException
     */
    List<SmAskTypeJson> getSmAskTypeJson(Context context) throws BearException;

    /**
     * Takes a Dao over Syhc rows together with the callback, the only callback method here that
     * also receives a Dao.
     */
    void toRegister(Context context, Dao<Syhc, Integer> urDao, AsyncHttpResponseHandler handler);

    /**
     * getFriendsFromNet, getUserFriends and resufeUserFriends share one parameter list, including
     * the Syhc and UserFriends Daos. All three return List<UserFriends> and throw Exception, so
     * callers choose among them by name only.
     */
    List<UserFriends> getFriendsFromNet(Context context, int friendFlag, UserSystem user, Dao<Syhc, Integer> urDao, Dao<UserFriends, Integer> ufDao) throws Exception;

    List<UserFriends> getUserFriends(Context context, int friendFlag, UserSystem user, Dao<Syhc, Integer> urDao, Dao<UserFriends, Integer> ufDao) throws Exception;

    List<UserFriends> resufeUserFriends(Context context, int friendFlag, UserSystem user, Dao<Syhc, Integer> urDao, Dao<UserFriends, Integer> ufDao) throws Exception;

    /**
     * Parameter order is Context, handler, then int type, unlike the handler-last order most
     * callback methods use.
     */
    void getMyFriendsFromNet(Context mc, AsyncHttpResponseHandler mpmo, int type);

    void makeFriend(Context context, UserFriends f, UserSystem user, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    /**
     * The blocking form of makeFriend returns void, so success is signalled only by returning
     * without BearException.
     */
    void makeFriend(Context context, UserFriends f, UserSystem user) throws BearException;

    /**
     * Takes the Messages instance clickMp and a Dao over Messages, returns a Messages object, and
     * throws Exception rather than BearException.
     */
    Messages openMpInitiative(Messages clickMp, Context ctx, Dao<Messages, Integer> msgDao, UserSystem ujMysmjk) throws Exception;

    String getStringLight(Context context, String key) throws BearException;

    /**
     * gridTypeId is a String while keyId and page are boxed Integers. The callback overload below
     * takes the same four values plus the handler.
     */
    List<QuestionJson> getQuestionByTypeId(Context context, String gridTypeId, Integer keyId, Integer page) throws BearException;

    void getQuestionByTypeId(Context context, String gridTypeId, Integer keyId, Integer page, AsyncHttpResponseHandler handler);

    /**
     * Here and in setAppTjTagByNet the handler comes first and Context second, the reverse of the
     * usual order.
     */
    void getAppTjByNet(AsyncHttpResponseHandler handler, Context mContext, UserSystem userbase, int tg_id, int tj_id);

    void setAppTjTagByNet(AsyncHttpResponseHandler handler, Context mContext, UserSystem userbase, int tg_id);

    void getPopup(Context mContext, int version, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    /**
     * 获取所有得默认值
     *
     * @param context
     * @param id
     * @param key
     * @param handler
     */
    void GetValues(Context context, int id, String key, AsyncHttpResponseHandler handler);

    /**
     * 请求默认数据信息
     * 获取所有祝福语信息
     *
     * @param context
     * @param key
     */
    String getPars_String(Context context, String key) throws BearException;

    /**
     * Takes the same Context and key as getPars_String above but is declared to return a List of
     * SysparGosn rather than a String.
     */
    List<SysparGosn> getPars_SysparGosn(Context context, String key) throws BearException;

    /**
     * 获取签到信息
     *
     * @param context
     * @param userId
     * @param handler
     */
    void getSignInInfo(Context context, int userId, AsyncHttpResponseHandler handler);

    /**
     * 参与签到
     *
     * @param context
     * @param userId
     * @param handler
     */
    void checkin(Context context, int userId, AsyncHttpResponseHandler handler);

    void getTheUsers(Context context, AsyncHttpResponseHandler handler);

    /**
     * 获取过去一周日艳排行榜
     *
     * @param context
     * @param handler
     */

    void getWeekRankings(Context context, AsyncHttpResponseHandler handler);

    /**
     * 获取历史排行榜
     *
     * @param context
     * @param handler
     */

    void getTotalRankings(Context context, AsyncHttpResponseHandler handler);

    /**
     * 天象大师列表查询
     *
     * @param context
     * @param typeId
     * @param handler
     */


    void getMasterBySearch(Context context, int typeId, AsyncHttpResponseHandler handler);

    /**
     * 天象大师搜索
     *
     * @param context
     * @param keyword
     * @param page
     * @param pageSize
     * @param handler
     */

    void searchMaster(Context context, String keyword, int page, int pageSize, AsyncHttpResponseHandler handler);

    void getMasterAppraise(Context context, int typeId, int page, int pageSize, AsyncHttpResponseHandler handler);

    void getWinRecord(Context context, int userId, AsyncHttpResponseHandler handler);

    /**
     * getDefaultValue has two overloads, with and without a String key. GetValues,
     * getDefaultValues and getDefaultValueByPmky are separate names with their own arguments.
     */
    void getDefaultValue(Context ctx, String key, AsyncHttpResponseHandler handler);

    void getDefaultValue(Context ctx, AsyncHttpResponseHandler handler);

    void getLotteryUrl(Context ctx, AsyncHttpResponseHandler handler);

    void getDefaultValueGZ(Context ctx, AsyncHttpResponseHandler handler);

    /**
     * 获取会员涨涨乐分享信息
     *
     * @param ctx
     * @param pmky
     * @param handler
     */
    void getDefaultValueByPmky(Context ctx, String pmky, AsyncHttpResponseHandler handler);

    void GetOrder(Context context, AsyncHttpResponseHandler mSmroAsyncHttpResponseHandler);

    void getMyGoldNotes(Context context, int type, int userId, AsyncHttpResponseHandler handler);

    void getAppActivitys(Context context, int currentPage, int userId, AsyncHttpResponseHandler handler);

    /**
     * Same leading arguments as getAppActivitys, plus a trailing int type.
     */
    void getAppActivitysBy4Dot0(Context context, int currentPage, int userId, int type, AsyncHttpResponseHandler handler);

    void getActivePackages(Context context, int currentPage, int userId, AsyncHttpResponseHandler handler);

    void getAppendAskGolds(Context context, AsyncHttpResponseHandler handler);

    void getAddGolds(Context context, AsyncHttpResponseHandler handler);

    /**
     * Argument order is page, pageSize, userId, as in getMyReplys, but getMyAsks below takes
     * userId first. All are ints, so a swapped call still compiles.
     */
    void getAllReply(Context context, int page, int pageSize, int userId, AsyncHttpResponseHandler handler);

    /**
     * 获取我的问卷
     *
     * @param context
     * @param userId
     * @param page
     * @param pageSize
     * @param handler
     */
    void getMyAsks(Context context, int userId, int page, int pageSize, AsyncHttpResponseHandler handler);

    void getMyReplys(Context context, int page, int pageSize, int userId, AsyncHttpResponseHandler handler);

    /**
     * Identical parameter list to getMyReplys, so the two differ only by name.
     */
    void getMyReplys30(Context context, int page, int pageSize, int userId, AsyncHttpResponseHandler handler);

    void getCashRecords(Context context, int userId, AsyncHttpResponseHandler handler);

    void getCashAccount(Context context, int userId, AsyncHttpResponseHandler handler);

    void getAds(Context context, int userId, AsyncHttpResponseHandler handler);

    /*****
     * 问题追加搜索
     */

    void searchNotice(Context mContext, String keyword, int page, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    /**
     * Unlike searchNotice above, takes no Context or handler, adds pageSize, and returns a String
     * without declaring an exception.
     */
    String forSmNotice(String keyword, int page, int pageSize);

    /*****
     * 搜索获奖用户
     */

    void searchUser(Context mContext, String keyword, String pmky, int page, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    String getForIndex(Context context, int typeId, int typeId2, UserSystem user);

    void getHotPapar(Context context, int typeId, int page, AsyncHttpResponseHandler handler);

    String getForSaveFavorite(int userId, int paparId);

    /**
     * ids is a String, whereas getForSaveFavorite takes a single int paparId.
     */
    String getForDeleteFavorites(int userId, String ids);

    String getForSelectFavorites(int userId, int page, int pageSize);

    void getUsersShare(Context context, int currentPage, int userId, AsyncHttpResponseHandler handler);

    void getShareNews(Context context, int currentPage, int pageSize, AsyncHttpResponseHandler handler);

    /**
     * Same parameter list as getUsersShare; only the name differs.
     */
    void getUsersShareById(Context context, int currentPage, int userId, AsyncHttpResponseHandler handler);

    void getAllUsersShare(Context context, int currentPage, int pageSize, AsyncHttpResponseHandler handler);

    /**
     * 获取梦中心状态
     *
     * @param context
     * @param typeId
     * @return
     */
    String getAskStatus(Context context, Integer typeId);

    /**
     * The four int type ids arrive in the order typeId, typeId3, typeId2, typeId4, not numeric
     * order. All are ints, so a misordered call compiles.
     */
    void askSortIndex(Context context, int userId, int typeId, int typeId3, int typeId2, int typeId4, AsyncHttpResponseHandler mAsyncHttpResponseHandler);

    void getInsexMessage(Context context, int userId, AsyncHttpResponseHandler handler);

    /**
     * The callback overload takes no key, while the blocking overload below takes a String key and
     * throws BearException.
     */
    void getIsFree_String(Context context, AsyncHttpResponseHandler handler);

    String getIsFree_String(Context context, String key) throws BearException;

    /**
     * The int parameter is named userbase and is the only argument; no Context is taken.
     */
    String justGetImpression(int userbase);

    void getTopDynamicMessage(Context context, AsyncHttpResponseHandler handler);

    /**
     * Blocking call keyed by a String v, while getTopDynamicMessage above has no key and reports
     * through its handler.
     */
    String getDynamicMessage(Context context, String v) throws BearException;

    void getTopTest(Context context, AsyncHttpResponseHandler handler);

    /**
     * Blocking call that returns an int for an int electionId and throws BearException.
     */
    int refreshElectionVoteCount(Context context, int electionId) throws BearException;

    void getBankType(Context context, int type, AsyncHttpResponseHandler handler);

    /**
     * Same Context, int userId and handler shape as getCashRecords and getCashAccount.
     */
    void getCashSumMonth(Context context, int userId, AsyncHttpResponseHandler handler);
}
