package com.galbedex.sm.manager;

import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.manager.bean.Membership;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理类 主要管理与用户相关的事务
 */
public interface UserManager {

	/**
	 * 验证用户是否在设备上已经登录过
	 * @param c 
	 * @param userSystemDao 本地缓存的userSystemDao
	 * @param friendDao 本地缓存 的friendDao
	 * @return 是否有缓存登录标志
	 */
	boolean canceled(Context c, Dao<UserSystem, Integer> userSystemDao,
			Dao<UserFriends, Integer> friendDao) throws Exception;

	/**
	 * 设置星豪高级模式3gWi-fi
	 * @param myHandler
	 * @param dao 本地缓存的任务完成情况表的dao
	 */
	void setMode3gWifi(Context myHandler, Dao<Syhc, Integer> dao) throws SQLException;
	
	/**
	 * 设置3G或者WIFI不上网的模式
	 * @param myHandler
	 * @param dao 本地缓存的任务完成情况表的dao
	 */
	void setModeNo3gWifi(Context myHandler, Dao<Syhc, Integer> dao) throws SQLException;

	/**
	 * 是否添加照片随相效果，处于什么模式.True为3GWIFI不上网.
	 * @param myHandler
	 * @param dao 本据缓存的任务完成情况表的dao
	 * @return
	 */
	boolean isWhatMode(Context myHandler, Dao<Syhc, Integer> dao) throws SQLException;
	
	/**
	 * @param context
	 * @param myColumn 需要更改的字段名,最多可以为两个字段
	 * @throws java.sql.SQLException
	 */
	String[] getMyChangeValue(Context context, String[] myColumn, Dao<UserSystem, Integer> userSystemDao)throws SQLException;
	
	/**
	 * 验证邮箱格式是否正确
	 * @param email
	 * @return
	 */
	boolean checkEmail(String email);
	
	/**
	 * 验证号码格式是否正确
	 * @param mobile
	 * @return
	 */
	boolean checkisMobileNO(String mobile);
	
	/**
	 * 登录：从网络取用户相应信息,在成功保存进数据库之后，再取回来
	 * @param c
	 * @param von 用户名
	 * @param bis 密码
	 * @param dao 本地缓存的userSystemdao
	 * @return
	 * @throws Exception
	 */
	UserSystem login(Context c,String von, String bis, Dao<UserSystem, Integer> dao) throws Exception;

	/**
	 * 获取我的恶心即用户相应信息
	 * @param dao 
	 * @return
	 * @throws java.sql.SQLException
	 */
	UserSystem getUserSystem(Dao<UserSystem, Integer> dao, Context c) throws SQLException;
	
	/**
	 * 取好朋友表中的用户
	 * @param dao 好朋友表
	 * @param num 编号
	 * @param c 
	 * @param userSystem 本地缓存的userSystem
	 * @param friendDao 本地缓存的好朋友表
	 * @throws Exception
	 */
	UserFriends getUserFriend(Dao<UserFriends, Integer> dao, int num,Context c, UserSystem userSystem,
			Dao<UserFriends, Integer> friendDao) throws Exception;
	
	/***
	 * 用户交朋友
	 * @param c 上下文
	 * @param uf 想要交的朋友的对象
	 * @param us 本地缓存的userSystem
	 * @param userSystemDao 本地缓存的userSystem的dao
	 * @param friendsDao 本地缓存好友表的dao
	 * @throws Exception
	 */
	void makeFriend(Context c, UserBase uf, UserSystem us, Dao<UserSystem, Integer> userSystemDao, Dao<UserFriends, Integer> friendsDao) throws Exception;
	
	/**
	 * 获取自己的积分或者米米
	 * @param c
	 * @param user
	 * @return
	 */
	int getUserWin(Context c, UserSystem user);

	/**
	 * 根据用户名和密码判断该用户是否存在，如果存在，再判断密码是否正确
	 * @param c 
	 * @param von 用户名
	 * @param userSystemDao 本地缓存的userSystemdao
	 * @return
	 * @throws java.sql.SQLException
	 */
	UserSystem getUserSytem(Context c, String von, Dao<UserSystem, Integer> userSystemDao)throws SQLException;
	
	/**
	 * 传给服务器一个密码让其储存
	 * @param c
	 * @param von 密码
	 * @param userSystemDao 本地缓存的userSystemdao
	 * @throws Exception
	 */
	void savePwdToServer(Context c, String von, Dao<UserSystem, Integer> userSystemDao) throws Exception;
	
	/***
	 * 用于意见反馈，发布者是用户
	 * 
	 * @param context
	 * @param content
	 *            传入的反馈内容
	 * @return
	 * @throws BearException
	 */

	String czReply(Context context, String content,UserSystem user) throws BearException;
	
	/**
	 * 获取的是改变后数据库的值并保存到数据库中
	 * @param context
	 * @param callback
	 * 
	 */
	void parseMyGold(Context context,Integer userId,AsyncHttpResponseHandler callback);
	
	/**
	 * 从本地取朋友列表
	 * @param c 上下文
	 * @param us 本地缓存的userSystem
	 * @param dao 本地缓存的好友表
	 * @return
	 * @throws java.sql.SQLException
	 */
	ArrayList<UserFriends> getMyFriendsFromNative(Context c,UserSystem us, Dao<UserFriends, Integer> dao) throws SQLException;
	
	/**
	 * 网络数据保存到数据库
	 * @param c
	 * @param von
	 * @param dao
	 * @param syhcDao
	 * @return
	 * @throws Exception
	 */
	ArrayList<UserFriends> getMyFriendsFromJson(Context c,String von, Dao<UserFriends, Integer> dao, Dao<Syhc, Integer> syhcDao) throws Exception;
	
	
	/**
	 * 获取本地缓存的UserSystem对象
	 * @return
	 */
	public UserSystem getLoginUserInfo();
	
	/**
	 * 判断是否插入服务器标记的元素，不用时无需传参
	 * @param c 上下文
	 * @param dao 任务标记完成情况表的Dao
	 * @param user 本地缓存的userSystem
	 * @return 是否无需更改标志
	 * @throws java.sql.SQLException
	 */
	boolean getPoitEvreyDay(Context c, Dao<Syhc, Integer> dao,UserSystem user) throws SQLException;
	
	/**
	 * 有标签就插入元素
	 * @param c
	 * @param dao 任务完成标记的Dao
	 * @throws java.sql.SQLException
	 */
	void insertPhotoTag(Context c, Dao<Syhc, Integer> dao)throws SQLException;
	
	/**
	 * 返回"交朋友界面跳转页码
	 * @param c
	 * @param dao
	 * 
	 */
	int returnResufeNum(Context c, Dao<Syhc, Integer> dao) throws SQLException;
	
	/**
	 * 获得用户的个人图库
	 * @param c
	 * @param us
	 * 
	 */
	List<CustomerPhotoKindGson> getMyPhotoKind(Context c,UserSystem us) throws BearException;
	
	/**
	 * 异步方法，
	 * 我的牛逼模式
	 */
	public void getMyFs(Context context,int page,int pageSize,UserSystem userSystem , AsyncHttpResponseHandler handler);

	/**
	 * 同步方法，我的牛逼模式
	 */

	public List<UserFriends> getMyFs(Context context, int page, int pageSize,
			UserSystem userSystem) throws BearException;

	/**
	 * @param ctx
	 * @return
	 */
	boolean isWhatPhotoTag(Context ctx, Dao<Syhc, Integer> dao)throws SQLException;
	
	/**
	 * 缓存用户信息到本地
	 * 
	 * @throws BearException
	 */
	public void CacheUserSystem1(Context context, int id, String nickName, String headImage, String sex, String birthday,String  birthPlace, String phone, String vipExpireTime, Dao<UserSystem, Integer> userSystemDao) throws BearException, SQLException;
	
	/**
	 * 同步方法
	 * 返回用户系统对象
	 * @param userId
	 * @param dao
	 * @return
	 * @throws java.sql.SQLException
	 */
	public UserBase getUserSystem(Context context,int userId,Dao<UserSystem, Integer> userSystemDao,Dao<UserFriends, Integer> dao) throws SQLException;
	
	/**
	 * 缓存用户信息到本地
	 * 
	 * @throws BearException
	 */
	void CacheUserSystem(Context context, int id, String nickName, String headImage, String sex, String birthday,String  birthPlace, String phone, String vipExpireTime, Dao<UserSystem, Integer> userSystemDao) throws BearException, SQLException;
	
	// 获取底部的会员信息
	Membership getMembership (int userId);
	
	
	public void getMyChangeValueByUId (Context context,int userId,AsyncHttpResponseHandler handler);
	
	// 获得用户详细信息
	public void getUserByUId(Context context,int userId,AsyncHttpResponseHandler handler);

	// 用户第一次联网设置犀牛宝鉴扭蛋 左右摇晃模式
	void savePoint(Activity myHandler, Dao<Syhc, Integer> dao)
			throws SQLException;

	// 获取用户提问问题
	public ArrayList<SmAskQuestionJson> getUserAskList(Context context,int type,Short typeList,int page)throws BearException;

	// 用户保存图库
	void saveCustomerPhotoKind(Context c, CustomerPhotoKindGson json,
			UserSystem userSystem) throws BearException;
	
}
