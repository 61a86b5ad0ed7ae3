package com.galbedex.sm.net;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.dao.entity.Todo;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Network calls for accounts, payments, social features, sharing and points. Methods that take an
 * AsyncHttpResponseHandler report their result through that handler. Methods without one return
 * their result or throw BearException.
 */
public interface PostObject {

	/**
	 * 返回值：null-注册失败 非null-注册成功
	 * 
	 * @param context
	 * @param account
	 * @param password
	 * @return
	 * @throws BearException
	 */
	public abstract UserSystem register(Context context, String account,
			String password) throws BearException;

	/**
	 * 返回值：null-注册失败 非null-注册成功
	 * 
	 * @param context
	 * @param account
	 * @param user
	 * @return
	 * @throws BearException
	 */
	public abstract UserSystem register(Context context, String account,
			UserSystem user) throws BearException;

	/**
	 * 支付宝支付
	 */
	public abstract void getZfbPay(Context context, int userId, int orderId,
			int amount, int whither, AsyncHttpResponseHandler handler);

	/**
	 * 获取微信支付
	 */
	public abstract void getWeiXinPay(Context context, int userId, int orderId,
			int amount, int whither, AsyncHttpResponseHandler handler);

	/**
	 * 提交预定
	 */
	public abstract void payInAdvance(Context context, Integer orderId,
			Integer amount, AsyncHttpResponseHandler handler);

	/**
	 * 真人找我
	 */
	public abstract void sendRemindMaster(Context context, Integer masterId,
			AsyncHttpResponseHandler handler);

	/**
	 * 查询账户中的未验收金额
	 */
	public abstract void getNoAcceptCount(Context context, int userId,
			AsyncHttpResponseHandler handler);

	/**
	 * 申请入驻
	 * 
	 * @throws BearException
	 */
	public abstract void ApplyForForecaster(Context context,
			AsyncHttpResponseHandler handler, Integer userId,
			String nichChengStr, String shouJiStr, String idCardStr,
			String detailedAddressStr, String QQStr, String remarkStr)
			throws BearException;

	/**
	 * @param context
	 * @param userId
	 *            用户Id
	 * @param cashAccountId
	 *            提现账号id
	 * @param score
	 *            提现积分
	 * @param handler
	 */
	public abstract void addCashOrder(Context context, int userId,
			int cashAccountId, int score, AsyncHttpResponseHandler handler);

	/**
	 * 保存提现账号信息
	 * 
	 * @param userId
	 *            用户id
	 * @param type
	 *            账号类型
	 * @param account
	 *            账号卡号
	 * @param name
	 *            真实姓名
	 * @param isDefault
	 *            是否默认账号
	 * @param bank
	 *            账号银行
	 * @param remark
	 *            备注
	 */
	public void addCashAccount(Context context, int userId, int accountId,
			int type, String account, String name, int isDefault,
			String bank, String remark, AsyncHttpResponseHandler handler);

	/**
	 * 删除提现账号
	 */
	public void deleteCashAccount(Context context, int userId, int accountId,
			AsyncHttpResponseHandler handler);

	/**
	 * 添加邮咪
	 * 
	 * @param context
	 */
	public void addYoumi(Context context, String type, String userId,
			String token, String content, AsyncHttpResponseHandler h);

	/**
	 * 查询提现和充值记录
	 */
	public void addCzcount(Context context, int userId, int type,
			AsyncHttpResponseHandler h);

	/**
	 * 删除提现和充值记录
	 */
	public void addCzCount(Context context, int userId, int czId,
			AsyncHttpResponseHandler h);

	/**
	 * 更新提现账号
	 */

	public void updateCashAccount(Context context, int userId, int accountId,
			int type, String account, String name, int isDefault, String bank,
			String remark, AsyncHttpResponseHandler handler);

	/**
	 * 验证ID和TOKEN
	 */
	public void loginOne(Context context, AsyncHttpResponseHandler h);

	/**
	 * 会员登录
	 */
	public abstract UserSystem login(Context context, String account,
			String password) throws BearException;

	/**
	 * 会员登录
	 */
	public abstract UserSystem loginKf(Context context, String account)
			throws BearException;

	/**
	 * 注册
	 */
	public abstract void register(Context context, String account,
			UserSystem user, AsyncHttpResponseHandler handler);

	/**
	 * Handler-based variant of point saving. It takes the point name and a float amount for the
	 * given user, and the outcome arrives through the handler.
	 */
	public abstract void savePointXm(Context context, UserSystem user,
			String point, float number, AsyncHttpResponseHandler handler);

	/**
	 * 购买商品
	 */
	public abstract void buyGood(Context context, Integer userId,
			int cangId, String shuoMingStr, String shuliangStr,
			String zongjiaStr, String shoujihaoStr, String shouhuodizhiStr,
			String orderId, UserSystem user, AsyncHttpResponseHandler handler);

	/**
	 * 查询系统开发是否已被附近的男人关注 类型：男观女
	 */
	public abstract String getPiazzaSocialMsg(Context context, Integer toUserId,
			UserSystem user) throws BearException;

	/**
	 * 关注系统开发 类型：男观女
	 */
	public abstract int gzPiazzaSocial(Context context, Integer toUserId,
			String orderId, UserSystem user) throws BearException;

	/**
	 * 取消关注系统开发 类型：男观女
	 */
	public abstract void qxPiazzaSocial(Context context, Integer toUserId,
			String orderId, UserSystem user) throws BearException;

	/**
	 * 获取摊位上我想去的地方
	 */
	public abstract void aim(Context context, String caoZuoLeiXing,
			UserSystem user) throws BearException;

	/**
	 * @param context
	 * @param searchStr
	 */
	public abstract void search(Context context, String searchStr,
			String serachkind, String city, String sex, int page,
			AsyncHttpResponseHandler handler);

	/**
	 * Paged search. The page argument selects which slice of results to request, and results
	 * arrive through the handler.
	 */
	public abstract void searchZX(Context context, UserSystem user,
			String searchStr, String kind, int page,
			AsyncHttpResponseHandler handler);

	/**
	 * 谈恋爱摊位老板信息审查完成后注册账户
	 * 
	 * @param user
	 * @param handler
	 */
	public abstract void postUserSaveToServer(UserSystem user, Context context,
			AsyncHttpResponseHandler handler);

	/**
	 * 谈恋爱摊位老板信息审查完成后注册账户
	 * 
	 * @param user
	 */
	public abstract void postUserSaveToServer(UserSystem user, Context context)
			throws BearException;

	/**
	 * Every String parameter is passed as text, including questionId and type. Callers must
	 * convert numeric ids to strings first.
	 */
	public abstract void add_myques(Context context, String floag,
			String questionId, String content, String type,
			AsyncHttpResponseHandler handler);

	/**
	 * Blocking variant with no handler. It throws BearException on failure, so callers should not
	 * run it on the UI thread.
	 */
	public abstract void submitYoumi(Context context, String floag,
			String userId, String title, String content, String type,
			String shipId, String memo, String token) throws BearException;

	/**
	 * ------和丘比特对话-------
	 * 
	 * @param questionId
	 *            提问id
	 * @param handler
	 */
	public abstract void addChildrenReply(Context context, int questionId,
			int ownerUserId, int replyUserId, String replyContext,
			AsyncHttpResponseHandler handler);

	/**
	 * --------父留言-------
	 * @param useId 回复人Id
	 * @param questionId  提问id
	 * @param handler
	 */
	public abstract void addParentReply(Context context, int useId,
			int questionId, String replyContext, AsyncHttpResponseHandler handler);

	/**
	 * Blocking overload of submitYoumiNew. It takes the same arguments as the handler overload
	 * below but reports failure by throwing BearException.
	 */
	public abstract void submitYoumiNew(Context context, String floag,
			String questionId, String userId, String shipId, String content,
			String type, String remark, String token) throws BearException;

	/**
	 * Asynchronous overload of submitYoumiNew. The parameter order matches the blocking version,
	 * so arguments can be moved between the two unchanged.
	 */
	public abstract void submitYoumiNew(Context context, String floag,
			String questionId, String userId, String shipId, String content,
			String type, String remark, String token, AsyncHttpResponseHandler ahh);

	/**
	 * 关注邮咪
	 */
	public abstract void addCollection(Context context, int arg2, int arg3,
			AsyncHttpResponseHandler handler);

	/**
	 * Counterpart of addCollection. Its two int arguments are in the same positions as in
	 * addCollection.
	 */
	public abstract void deleteCollection(Context context, int arg4, int arg5,
			AsyncHttpResponseHandler handler);

	/**
	 * 邮咪回复
	 */
	public abstract void askReply(Context context, String arg2, String arg3,
			String arg4, String arg5, String arg6, String arg7, String arg8,
			String arg9, String arg10, String arg11, AsyncHttpResponseHandler ahh);

	/**
	 * 删除邮咪
	 */
	public abstract String delAsk(Context context, String conten, UserSystem user)
			throws BearException;

	/**
	 * key8 家庭住址
	 * 
	 * @throws BearException
	 */
	public abstract String upuser(Context context, int userId,
			String nichChengStr, String xingBieStr, String shouJiStr,
			String dianHuaStr, String QQStr, String email,
			String detailedAddressStr) throws BearException;

	/**
	 * key8 家庭住址
	 * 
	 * @param handler
	 */
	public abstract void upuser(Context context, int userId,
			String nichChengStr, String xingBieStr, String shouJiStr,
			String dianHuaStr, String QQStr, String detailedAddressStr,
			String email, AsyncHttpResponseHandler handler);

	/**
	 * 添加邮咪
	 * 
	 * @param ahh
	 */
	public abstract void addAsk(Context context, String arg2, String arg3,
			Integer arg4, String arg5, Integer arg6, String arg7, String arg8,
			String arg9, String arg10, String arg11, String arg12, Integer arg13,
			String arg14, String arg15, String arg16, Integer arg17,
			String arg18, int arg19, AsyncHttpResponseHandler ahh);

	/**
	 * 
	 * @param friendId
	 *            //好友id
	 * @param content
	 *            邀请函内容
	 * @param context
	 * @param user
	 * @param friendDao
	 * @throws Exception
	 */
	public abstract void yxFriend(int friendId, String content,
			Context context, UserSystem user, Dao<UserFriends, Integer> friendDao)
			throws Exception;

	/**
	 * 浏览过的注册
	 */
	public abstract void visiteReg(Context context, UserSystem user)
			throws BearException;

	/**
	 * 获取客服登录名
	 */
	public abstract String getKfLonginName(Context context)
			throws BearException;

	/**
	 * 获取客服登录名
	 */
	public abstract String getKfLonginName(Context context, String userId)
			throws BearException;

	/**
	 * 更新分享图片
	 */
	public abstract void updateShareImg(Context context, int shareId,
			String content, AsyncHttpResponseHandler handler);

	/**
	 * 添加分享新闻
	 */
	public abstract void addShareCount(Context context, int shareId, int status,
			AsyncHttpResponseHandler handler);

	/**
	 * 添加分享文章
	 */
	public abstract void addShareCountZT(Context context, int shareId, int status,
			AsyncHttpResponseHandler handler);

	/**
	 * 分享新闻
	 */
	public abstract void AddShareLog(Context context, Integer shareId,
			Integer fromUserId, AsyncHttpResponseHandler handler);

	/**
	 * 会员分享
	 */
	public abstract void addUsersShare(Context context, int memberId,
			int keyid, String shareImg, String title, String keys,
			AsyncHttpResponseHandler handler);

	/**
	 * 删除会员分享
	 */
	public abstract void deleteUsersShare(Context context, int memberId,
			int keyid, AsyncHttpResponseHandler handler);

	/**
	 * 删除分享回复
	 */
	public abstract void deleteShareReply(Context context, int memberId,
			int reportId, AsyncHttpResponseHandler handler);

	/**
	 * 删除分享新闻
	 */
	public abstract void deleteShareNews(Context context, int memberId,
			int reportId, AsyncHttpResponseHandler handler);

	/**
	 * 删除全部分享新闻
	 */
	public abstract void deleteAllShareNews(Context context, int memberId,
			AsyncHttpResponseHandler handler);

	/**
	 * 删除全部收藏
	 */
	public abstract void deleteAllCollection(Context context, int memberId,
			AsyncHttpResponseHandler handler);

	/**
	 * 从服务器获得collections
	 */
	public abstract void getCollections(Context context, int userId,
			int type, AsyncHttpResponseHandler handler);

	/**
	 * Both constellation and sex are passed as int codes. The handler receives the response.
	 */
	public abstract void getConstellation(Context context, int constellation,
			int sex, AsyncHttpResponseHandler handler);

	/**
	 * Unlike getConstellation, sex is a String here, so the two methods cannot share a sex value
	 * without conversion.
	 */
	public abstract void getOtherHalf(Context context, String sex, int memberId,
			AsyncHttpResponseHandler handler);

	/**
	 * The rank and memberId values are sent together with the acting user, and the reply arrives
	 * through ahh.
	 */
	public abstract void dsUser(Context context, UserSystem user, int rank,
			int memberId, AsyncHttpResponseHandler ahh);

	/**
	 * 购买--修改购买总数
	 * 
	 * @param context
	 * @param shopId
	 * @param handler
	 */
	public void addBuyNumber(Context context, int shopId,
			AsyncHttpResponseHandler handler);

	/**
	 * 
	 * @Title: sendMpToFriends
	 * @Description: 给多个好友发信件
	 * @param @param messages void
	 * @throws
	 */
	public abstract void sendMpToFriends(ArrayList<Messages> messages,
			Context context, UserSystem currentUser, Dao<Messages, Integer> messageDao)
			throws BearException;

	/**
	 * 
	 * @Title: buyOrUseGood
	 * @Description: 购买时修改矣币，要添加购买记录
	 * @param @param yunyinId
	 * @param @param totalMoney
	 * @param @param shopId
	 * @param @param currentUser
	 * @param @return
	 * @param @throws BearException
	 * @throws
	 */
	public abstract String buyOrUseGood(Context context, Integer yunyinId,
			Integer totalMoney, Integer shopId, UserSystem currentUser)
			throws BearException;

	/**
	 * 删除评论
	 */
	public abstract void delCom(Context context, long commentId,
			UserSystem currentUser) throws BearException;

	/**
	 * 
	 * @Title: delPhoto
	 * @Description: 删除照片
	 * @param @param photoId 照片Id
	 * @param @param currentUser
	 */
	public abstract void delPhoto(Context context, Integer photoId,
			UserSystem currentUser) throws BearException;

	/**
	 * 
	 * @Title: updateMyPhotos
	 * @Description: 上传照片
	 * @param @param id
	 * @param @param user
	 * @throws BearException
	 */
	public abstract void updateMyPhotos(Context context, String id,
			UserSystem user) throws BearException;

	/**
	 * 发送私信
	 */
	public abstract String sendMp(Messages mHelper, Context context,
			UserSystem currentUser, Dao<Messages, Integer> messageDao)
			throws BearException, SQLException;

	/**
	 * Returns an int array built from the reply. It writes through syhcDao, so a local database
	 * error can surface as the declared Exception.
	 */
	public abstract int[] vote(Context context, String photoId, String syGroupId,
			String content, UserSystem currentUser, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	/**
	 * Returns an int result for the comment and also takes a Syhc Dao. Any Exception, local or
	 * network, propagates to the caller.
	 */
	public abstract int comPhoto(Context context, Integer photoId,
			String content, UserSystem currentUser, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	/**
	 * 
	 * @Title: tagPhoto
	 * @Description: 为照片打标签Key: 图片关键字 Value: 关键字ID count 标签 allCount 总次数
	 * @param @param photoId
	 * @param @param type
	 * @param @param tagKey
	 * @param @param currentUser
	 * @param @param syhcDao
	 * @param @return
	 * @param @throws Exception
	 * @throws
	 */
	public abstract int tagPhoto(Context context, Integer photoId, int type,
			String tagKey, UserSystem currentUser, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	/**
	 * 移交货币
	 */
	public abstract void twjb(Context context, UserSystem currentUser,
			Integer shuoMingStr, Integer shuliangStr,
			AsyncHttpResponseHandler handler);

	/**
	 * 好友添加、删除
	 */
	public abstract void makeFriend(Context context, int memberId,
			int friendId, AsyncHttpResponseHandler handler);

	/**
	 * 好友添加、删除
	 */
	public abstract void delFriend(Context context, int memberId, int friendId,
			AsyncHttpResponseHandler handler);

	/**
	 * 
	 * @param friendId
	 *            //好友id
	 * @param context
	 * @param currentUser
	 * @param friendDao
	 * @throws Exception
	 */
	public abstract void delFriend(int friendId, Context context,
			UserSystem currentUser, Dao<UserFriends, Integer> friendDao)
			throws Exception;

	/**
	 * 
	 * @param friendId
	 *            //好友id
	 * @param context
	 * @param currentUser
	 * @param friendDao
	 * @return
	 * @throws Exception
	 */
	public abstract UserFriends getFriend(int friendId, Context context,
			UserSystem currentUser, Dao<UserFriends, Integer> friendDao)
			throws Exception;

	/**
	 * 
	 * @param friendId
	 *            //好友id
	 * @param type
	 *            //分组id
	 * @param context
	 * @param currentUser
	 * @param friendDao
	 * @throws Exception
	 */
	public abstract void setFriendJoinType(int friendId, int type,
			Context context, UserSystem currentUser, Dao<UserFriends, Integer> friendDao)
			throws Exception;

	/**
	 * 
	 * @Title: bdUser
	 * @Description: 绑定功能，在登录成功后，将联系人插入手机数据库（系统弹出框中不存在）
	 * @param @param context
	 * @param @param userDao
	 * @param @param todoDao
	 * @param @return
	 * @throws Exception
	 */
	public abstract boolean bdUser(Context context, Dao<UserSystem, Integer> userDao,
			Dao<Todo, Integer> todoDao) throws Exception;

	/**
	 * Works only on the local userDao and declares SQLException rather than BearException, so it
	 * makes no network round trip of its own.
	 */
	public abstract boolean setIsLocked(int isLocked, Context context,
			Dao<UserSystem, Integer> userDao) throws SQLException;

	/**
	 * 
	 * @Title: getUserPhotosB
	 * @Description: 根据图片标签，加载图片
	 * @param @param account
	 * @param @param friendId
	 * @throws BearException
	 */
	public abstract Object[] getUserPhotosB(Context context, int account,
			int friendId) throws BearException;

	/**
	 * 达人评价
	 */
	public abstract void addMasterAppraise(Context context, int master_id,
			String title, int callbackType, int userState, int nightLong,
			int hoursLong, int userId, AsyncHttpResponseHandler handler);

	/**
	 * 
	 * 
	 * @Title: saveCustomerPhotoKind
	 * @Description: 保存完善资料时选择的图片风格
	 * @param @param context
	 * @param @param gson
	 * @param @param currentUser
	 * @param @throws BearException void
	 * @throws
	 */
	public abstract void saveCustomerPhotoKind(Context context,
			CustomerPhotoKindGson gson, UserSystem currentUser) throws BearException;

	/**
	 * 添加回复
	 */
	public abstract void addSmFtReply(Context context, UserSystem user,
			Integer izTid, String content, String image, String title,
			AsyncHttpResponseHandler handler);

	/**
	 * 
	 * @Title: savePointXm
	 * @Description: 保存积分到服务器-主键是唯一标签，累加积分
	 * @param @param context
	 * @param @param pointName
	 * @param @param userId
	 * @param @param value
	 * @param @param user void
	 * @throws
	 */
	public abstract void savePointXm(Context context, String pointName, String userId,
			float value, UserSystem user) throws BearException;

	/**
	 * 
	 * @Title: savePoint
	 * @Description: 保存积分到服务器-主键是唯一标签，累加积分
	 */
	public abstract void savePoint(Context context, String pointName, float value,
			UserSystem user) throws BearException;

	/**
	 * Every value, including the point amount and token, is passed as a String. Unlike savePoint,
	 * it takes an explicit token.
	 */
	public abstract void addPoint(Context context, String userId,
			String pointName, String point, String token,
			AsyncHttpResponseHandler handler);

	/**
	 * 
	 * @Title: forgetPwd
	 * @Description: 忘记密码
	 * @param @param account
	 * @param @throws BearException void
	 * @throws
	 */
	public abstract void forgetPwd(Context context, String account)
			throws BearException;

	/**
	 * Blocking call that saves a new password for currentUser. It throws BearException on failure.
	 */
	public abstract void savePwd(Context context, String password,
			UserSystem currentUser) throws BearException;

	/**
	 * 
	 * @Title: addFeedback
	 * @Description: 系统反馈
	 * @param @param currentUser
	 * @param @param fankuiyijian
	 * @param @param content
	 * @param @param handler
	 * @throws BearException
	 */
	public abstract void addFeedback(Context context, UserSystem currentUser,
			String fankuiyijian, String content, AsyncHttpResponseHandler handler)
			throws BearException;

	/**
	 * 
	 * @Title: frameOfMind
	 * @Description: 修改心情
	 * @param @param context
	 * @param @param mood
	 * @param @param currentUser void
	 * @throws BearException
	 * @throws
	 */
	public abstract void frameOfMind(Context context, String mood,
			UserSystem currentUser) throws BearException;

	/**
	 * 
	 * @Title: addSmFt
	 * @param @param currentUser
	 * @param @param PiaZzaName
	 * @param @param PiaZzaType
	 * @param @param isShareQQ
	 * @param @param isShareSina
	 * @param @param contents
	 * @param @throws BearException void
	 * @throws
	 */
	public abstract void addSmFt(Context context, UserSystem currentUser,
			String PiaZzaName, String PiaZzaType, String isShareQQ,
			String isShareSina, String contents, AsyncHttpResponseHandler h)
			throws BearException;

	/**
	 * 
	 * @Title: savePushBindInfo
	 * @Description: 把推送bind信息保存到服务器
	 */
	public void savePushBindInfo(Context context, Integer userId, String channelId,
			AsyncHttpResponseHandler handler);

	/**
	 * @Title: JudgeToShare
	 * @Description: 根据userId、articleId判断用户是否处于屏蔽状态（由于用户多次转发同一篇文章被屏蔽）
	 * @param mContext
	 * @param userId
	 * @param articleId
	 *            void
	 * @throws
	 */
	public void JudgeToShare(Context mContext, Integer userId, Integer articleId,
			AsyncHttpResponseHandler handler);

	/**
	 * 发送私信
	 */
	public void sendPrivateChat(Messages message, Context context,
			UserSystem currentUser, Dao<Messages, Integer> rmsdb,
			AsyncHttpResponseHandler handler);

	/**
	 * @Title: addPhotoTag
	 * @Description: 新标签
	 * @param username
	 * @param userId
	 * @param type
	 * @param context
	 * @param currentUser
	 * @throws BearException
	 */
	public boolean addPhotoTag(long username, long userId, int type,
			Context context, UserSystem currentUser) throws BearException;

	/**
	 * @Title: sendPrivateChat
	 * @param @param message
	 * @param @param context
	 * @param @param currentUser
	 * @param @param rmsdb
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean sendPrivateChat(Messages message, Context context,
			UserSystem currentUser, Dao<Messages, Integer> rmsdb);

	/**
	 * 请求发送私信
	 * 
	 * @Title: sendMpFromTxl
	 * @Description: 在新手指引中，有一个通讯录群发好友功能。后台不做验证。 从一个mp消息构建多个异步更新子线程，并取出结果
	 * @param @param mHelper
	 * @param @param context
	 * @param @param currentUser
	 * @return String[]
	 * @throws BearException
	 */
	public abstract String[] sendMpFromTxl(Messages mHelper, Context context,
			UserSystem currentUser) throws BearException;

}
