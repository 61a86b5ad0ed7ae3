package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Virtual goods contract. getAllVirtualGoodsDh has two forms: a blocking one that returns the list
 * and may throw, and an asynchronous one that reports only through callBack. Per its comment,
 * buyGood does not add the purchase to the local database, whereas buyOrUseGood receives the local
 * user, friend and goods DAOs to work with. isNeedBuy takes position as the goods entity id, not a
 * list index. getPointHistory pages by pageNumber with count items per page. getMyGoldNotes takes
 * only a starting index. getAllVirtualGoods groups the goods into lists keyed by string. Per their
 * comments, the cached methods may read either the network or the local SQL store depending on
 * state, so their results can vary with connectivity and cache contents.
 */
public interface VirtualGoodsManager {

	/**
	 * 购买或者使用商品
	 * @param c
	 * @param goodId 商品ID
	 * @param to 发送
	 * @param userSystemDao 本地缓存
	 * @param dao 缓存
	 * @throws Exception
	 */
	void buyOrUseGood(Context c, Dao<VirtualGoodsGosn, Integer> dao, Integer goodId,
			Integer to, Integer buyCount,Dao<UserSystem, Integer> userSystemDao, Dao<UserFriends, Integer> friendDao)
			throws Exception;
	/**
	 * 虚拟商品购买 不添加到数据库
	 * @param context 上下文
	 * @param goodsDao 本地缓存的商品Dao
	 * @param me 本地的userSystem
	 * 
	 */
	public void buyGood(Context context, Dao<VirtualGoodsGosn, Integer> goodsDao,
			Integer goodId, int to, String name, String phone,
			String address, String remark, String operator, String orderId,
			UserSystem me,AsyncHttpResponseHandler handler);
	/**
	 * 取所有扭蛋道具类商品，及拥有数
	 * @param context
	 * @param userSystem
	 * @param dao 缓存
	 * @param syhcDao 缓存
	 * @return
	 * @throws BearException
	 * @throws java.sql.SQLException
	 */
	Map<String, List<VirtualGoodsGosn>> getAllVirtualGoods(Context context, UserSystem userSystem, Dao<VirtualGoodsGosn, Integer> dao,
			Dao<Syhc, Integer> syhcDao) throws BearException,SQLException;

	/***
	 * 后台加载所有扭蛋数据（用于启动更新数据及启动一次游戏）
	 * @param userSystem
	 * @param dao
	 *            本地VG dao
	 * @throws BearException
	 */
	void getAllVirtualGoodsInBack(Context context, UserSystem userSystem, Dao<VirtualGoodsGosn, Integer> dao,
			Dao<Syhc, Integer> syhcDao) throws BearException;
	

	/**
	 * 实现获取并保存用户所有扭蛋数据(根据情况于网络或者sql取得):从网络获取时，，进入界面之后
	 * 	再取一次网络链接
	 * 
	 * 调用：当前模式｜当前界面
	 * 
	 * @param userSystem
	 * @return （返回热门/玩法/改变气氛的扭蛋数据）
	 * @throws BearException
	 */
	List<VirtualGoodsGosn> getAllVirtualGoodsDh(Context context, UserSystem userSystem, Dao<VirtualGoodsGosn, Integer> dao, Dao<Syhc, Integer> syhcDao) throws BearException, SQLException;
	
	/**
	 * 异步方法，
	 * 取所有扭蛋道具类商品，及拥有数
	 */
	void getAllVirtualGoodsDh(Context context, UserSystem userSystem,AsyncHttpResponseHandler callBack);
	
	/**
	 * 实现获取并保存用户所有可用的扭蛋数据(根据情况于网络或者sql取得)
	 * 
	 * 调用：扭蛋界面，游戏准备界面（满积分选择模式）
	 * 在游戏界面，由扭蛋游戏随机生成一个照片扭蛋
	 * @param userSystem
	 * @param dao 本地缓存的VG的dao
	 * @return 
	 * @throws Exception
	 */
	public VirtualGoodsGosn getForPhoto(Context context, UserSystem userSystem,Dao<VirtualGoodsGosn, Integer> dao,
			Dao<Syhc, Integer> syhcDao) throws Exception;
	
	/**
	 * 
	 * 是否可以消费
	 * @param c 上下文
	 * @param position VG的实体ID
	 * @param userDao	本地缓存的VG的dao
	 * @throws Exception
	 */
	boolean isNeedBuy(Context c, Integer position,
			Dao<VirtualGoodsGosn, Integer> userDao,Dao<Syhc, Integer> syhc) throws Exception;
	
	/**
	 * 获取我的购物车（购买未提交的分类列表）
	 * @throws BearException
	 */
	public List<VirtualGoodsBuyGosn> getAllVirtualGoodsBuys(Context context,UserSystem userSystem) throws BearException;
	
	/**
	 * 获取我购买过的商品
	 * 
	 * @param context
	 * @param userSystem
	 * @return
	 * @throws BearException
	 */
	List<VirtualGoodsBuyGosn> getVirtualGoodsBuysRec(Context context, UserSystem userSystem) throws BearException;

	/**
	 * 取账户变更信息
	 * @param context
	 * @param userId
	 * @param pageNumber
	 * @param callBack
	 */
	void getPointHistory(Context context,int userId,int pageNumber,int count, AsyncHttpResponseHandler callBack);


	/**
	 * 取我的自主充值
	 * @param context
	 * @param userId
	 * @param index
	 * @param callBack
	 */
	void getMyGoldNotes(Context context, int userId, int index,AsyncHttpResponseHandler callBack);
}
