/*
 * Supplies the virtual-goods catalogue, purchase records and point-based buying by combining a
 * local ORMLite table, a JSON copy cached in a Syhc row, and server calls made through
 * FactoryManager's get and post objects. getAllVirtualGoods and getForPhoto each start
 * getAllVirtualGoodsInBack, a thread that waits five seconds, replaces the local table with the
 * server list and stores the server's map JSON under "VirtualGoodsGosnMap". Later reads then find
 * that table and cached row filled. Methods that return values block on the network, while the
 * handler overloads deliver responses asynchronously. Lookups that find the local table empty or
 * lacking a good flag the Syhc entry "VirtualGoodsGosn" for update.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.dao.VirtualGoodsDao;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.json.bean.VirtualGoodsBuyGosn;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.VirtualGoodsManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * @category 虚拟商品
 */
public class VirtualGoodsManagerImpl implements VirtualGoodsManager {

	/**
	 * 获取所有虚拟物品，优先使用本地缓存，否则从服务器获取
	 * 
	 * @param context
	 * @param us
	 * @param dao
	 * @param syhcDao
	 * @return 虚拟物品（同步方法，请勿在主线程中调用）
	 * @throws BearException
	 * @throws SQLException
	 */
	@Override
	public Map<String, List<VirtualGoodsGosn>> getAllVirtualGoods(Context context, UserSystem us, 
			Dao<VirtualGoodsGosn, Integer> dao, Dao<Syhc, Integer> syhcDao)  throws BearException, SQLException  {
		// The refresh starts first and returns at once. Its result is not used in this call; it
		// only fills the cache for later calls.
		this.getAllVirtualGoodsInBack(context, us, dao, syhcDao);
		//缓存所在的表名
		String tableName = "VirtualGoodsGosnMap";
		// The Syhc DAO is built from SmBackService.deskService, not from the context argument.
		SyhcDao sDao = FactoryManager.getSyhcDao(SmBackService.deskService);
		Syhc syhc = sDao.selectByTableName(syhcDao, tableName);
		
		String html = null;
		if(syhc != null){
			html = syhc.getUpdateDate();
			// The cached map JSON is used only when it is longer than five characters. For
			// example, a three-character string is ignored, and the server is asked again.
			if(html != null && html.length() > 5)	//缓存不为空且长度大于5
				return FactoryManager.getFromJson().fromMapJson(html, "VirtualGoodsGosn");
		}
		 
		
		// This synchronous fetch is parsed and returned but not written to the cache. Only the
		// background thread saves the map.
		html = FactoryManager.getGetObject().getAllVirtualGoods(context);
				
		if (html == null) return null;
		
		return FactoryManager.getFromJson().fromMapJson(html, "VirtualGoodsGosn");
	}
	/**
	 * 获取实物兑换列表
	 * 
	 * @param context
	 * @param us
	 *            用户
	 * @return 虚拟物品（同步方法，请勿在主线程中调用）
	 * @throws BearException
	 * @throws SQLException
	 */
	@Override
	public List<VirtualGoodsGosn> getAllVirtualGoodsDh(Context context,
			UserSystem us, Dao<VirtualGoodsGosn, Integer> dao, Dao<Syhc, Integer> syhcDao) 
	throws BearException, SQLException  {
		Map<String, List<VirtualGoodsGosn>> map = this
				.getAllVirtualGoods(context, us,  dao, syhcDao);
		if (map != null) {
			// The physical-goods list is looked up by this exact map key. The method returns null
			// when the map is null or the key is missing.
			Object ob = map.get("实物商品");
			if (ob != null)
				return (List<VirtualGoodsGosn>) ob;
		}
		return null;
	}

	@Override
	public void getAllVirtualGoodsInBack(final Context context, final UserSystem us, 
			final Dao<VirtualGoodsGosn, Integer> dao, final Dao<Syhc, Integer> syhcDao) 
	throws BearException{
		// Each call starts a new thread, so repeated calls can run several refreshes at once. Any
		// exception inside is printed and never reaches the caller.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The refresh sleeps 5000 ms before its first request.
					Thread.sleep(5000);
					
					String html = FactoryManager.getGetObject()
							.getAllVirtualGoodsInBack(SmBackService.deskService, us);
					
					// 返回值不能为空，也不能返回1
					if (html == null || html.equals("1")) 
						return;
					
					List<VirtualGoodsGosn> rls = FactoryManager.getFromJson()
							.fromJson(html, "VirtualGoodsGosn");

					// An empty or unparsable list leaves the existing table and cache untouched.
					// Only a non-empty list replaces them.
					if(rls != null && rls.size() > 0){
						VirtualGoodsDao vbd = FactoryManager.getVirtualGoodsDao(SmBackService.deskService);
						// Every row is deleted before the fresh list is inserted, so the table
						// holds only the latest server list.
						vbd.deleteAll(dao);
						vbd.insertObject(dao, rls);
						SyhcDao syhcd = FactoryManager.getSyhcDao(SmBackService.deskService);
						// A second request fetches the map form of the catalogue, which
						// getAllVirtualGoods reads back from the "VirtualGoodsGosnMap" row.
						html = FactoryManager.getGetObject().getAllVirtualGoods(SmBackService.deskService);
						syhcd.saveUpdateDate(syhcDao, "VirtualGoodsGosnMap", html);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}).start();
	}
	/**
	 * 获取用户购买的所有物品
	 * 
	 * @param context
	 * @param us
	 * @return（同步方法，请勿在主线程中调用）
	 * @throws BearException
	 */
	@Override
	public List<VirtualGoodsBuyGosn> getAllVirtualGoodsBuys(Context context,
			UserSystem us) throws BearException {
		String html = FactoryManager.getGetObject().getAllVirtualGoodsBuys(
				context, us);
		// 返回值不能为空，也不能返回1,"null"
		if (html == null || html.equals("1") || html.equals("null"))
			return null;

		return FactoryManager.getFromJson().fromJson(html,
				"VirtualGoodsBuyGosn");
	}
	/**
	 * 获取当前用户兑换的实物列表
	 * 
	 * @param context
	 * @param us
	 * @return
	 */
	@Override
	public List<VirtualGoodsBuyGosn> getVirtualGoodsBuysRec(Context context,
			UserSystem us) throws BearException {
		String html = FactoryManager.getGetObject().getVirtualGoodsBuysRec(
				context, us);
		// 返回值不能为空，也不能返回1,"null"
		if (html == null || html.equals("1") || html.equals("null"))
			return null;

		return FactoryManager.getFromJson().fromJson(html,
				"VirtualGoodsBuyGosn");
	}

	/**
	 * 购买物品
	 * 
	 * @param virtualGoodsId
	 *            该物品ID
	 * @param count
	 *            购买的个数
	 * @param zip
	 *            邮政编码
	 * @param firstname
	 *            收取物品的真实姓名
	 * @param telephone
	 *            电话
	 * @param QQ
	 *            QQ
	 * @param city
	 *            --地址
	 * @param msg
	 *            --留言
	 * @param us
	 *            ----购买的用户
	 * @param async
	 */
	@Override
	public void buyGood(Context context, Dao<VirtualGoodsGosn, Integer> dao, Integer virtualGoodsId,
			int count, String zip, String firstname, String telephone,
			String QQ, String city, String msg, UserSystem us,
			AsyncHttpResponseHandler async) {
		// The request and its result are left to the post object and the handler. The dao argument
		// is not touched here.
		FactoryManager.getPostObject().buyGood(context, virtualGoodsId, count,
				zip, firstname, telephone, QQ, city, msg, us, async);

	}

	/**
	 * 购买或消耗商品
	 * 
	 * @param context
	 * @param virtualDao
	 *            物品的DAO
	 * @param virtualGoodsId
	 *            物品ID
	 * @param refId
	 * @param refAppuserId
	 * @param dao
	 *            用户配置文件的DAO
	 * @param userDao
	 *            用户列表的DAO
	 * @throws Exception
	 */
	@Override
	public void buyOrUseGood(Context context,
			Dao<VirtualGoodsGosn, Integer> virtualDao, Integer virtualGoodsId, Integer refId,
			Integer refAppuserId, Dao<UserSystem, Integer> dao, 
				Dao<UserFriends, Integer> userDao)
			throws Exception {
		VirtualGoodsDao vDao = FactoryManager.getVirtualGoodsDao(context);
		// The good is read from the local table, not the server, so it must have been cached by an
		// earlier refresh.
		VirtualGoodsGosn vgg = vDao.getVirtualGoods(virtualDao, virtualGoodsId);

		UserManager userManager = FactoryManager.getUserManager();
		UserSystem userSystem = null;
		// A failure to load the current user is printed and passed on to the caller.
		try {
			// The current user is loaded with 0 as the second argument.
			userSystem = (UserSystem) userManager.getUserSystem(context,
					0, dao, userDao);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// The local points check runs only when getCountDes() is 0 or less. For example, with 150
		// points and needPoint 200, a BearException reports 150 before any request is sent.
		if (vgg.getCountDes() <= 0){
			//积分不够
			if(userSystem.getTotalPoints() < vgg.getNeedPoint()){
				throw new BearException("积分不够,您仅有：" + userSystem.getTotalPoints()
						+ "分。");
			}
		}

		String rS = FactoryManager.getPostObject().buyOrUseGood(context,
				virtualGoodsId, refId, refAppuserId, userSystem);

		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else if (rS.equals("1")) 
		{
			vgg.getCountDes();
			userSystem.setTotalPoints(userSystem.getTotalPoints()
					- vgg.getNeedPoint());

		} else if (rS.startsWith("not")) {
			// A reply starting with "not" carries the points after those three characters. For
			// example, "not80" gives a message reporting 80.
			throw new BearException("积分不够,您仅有：" + rS.substring(3) + "分。");

		} else {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
	}

	/**
	 * 查询照片类虚拟物品
	 * 
	 * @param context
	 * @param us
	 * @param dao
	 *            虚拟物品Dao
	 * @param syhcDao
	 *            Syhc配置文件Dao
	 * @return 照片虚拟物品（同步方法，请勿在主线程中调用）
	 */
	@Override
	public VirtualGoodsGosn getForPhoto(Context context, UserSystem us, 
			Dao<VirtualGoodsGosn, Integer> dao, Dao<Syhc, Integer> syhcDao) throws Exception {
		this.getAllVirtualGoodsInBack(context, us, dao, syhcDao);		
		VirtualGoodsDao vbd = FactoryManager.getVirtualGoodsDao(context);
		List<VirtualGoodsGosn> vggs = vbd.selectAll(dao);
		 
		if(vggs != null && vggs.size() > 0){
			// The first good whose vgType is 4 is returned. A filled table with no such good
			// returns null without flagging an update.
			for(int i = 0; i < vggs.size(); i++){
				VirtualGoodsGosn vgg = vggs.get(i);
				if (vgg.getVgType() == 4) {
					return vgg;
				}
			}
						
		}else{
			SyhcDao sDao = FactoryManager.getSyhcDao(context);
			//需要更新
			sDao.needUpadte(syhcDao, "VirtualGoodsGosn");
		}
		return null;
	}

	/**
	 * 问当前物品是否需要购买
	 * 
	 * @param context
	 * @param virtualGoodsId
	 * @return true,需要购买，false，不需要购买
	 * @throws Exception
	 */
	@Override
	public boolean isNeedBuy(Context context, Integer virtualGoodsId,
			Dao<VirtualGoodsGosn, Integer> dao, Dao<Syhc, Integer> syhcDao) throws Exception {
		VirtualGoodsDao vbd = FactoryManager.getVirtualGoodsDao(context);
		VirtualGoodsGosn vgg = vbd.getVirtualGoods(dao, virtualGoodsId);
		if (vgg != null) {
			// A good with getCountDes() above 0 needs no purchase. A count of 0 or less needs one.
			if (vgg.getCountDes() > 0) {
				return false;

			} else {
				return true;
			}
		} else {
			SyhcDao sDao = FactoryManager.getSyhcDao(context);
			//需要更新
			sDao.needUpadte(syhcDao, "VirtualGoodsGosn");
			return true;
		}
	}
	@Override
	public void getPointHistory(Context context, int userId, int type,
			int page, AsyncHttpResponseHandler async) {
		
		// Unlike the other handler methods, this only gets a URL from the get object and sends the
		// request itself through HttpUtil.get.
		String url = FactoryManager.getGetObject().getPointHistorys(context, userId, type, page);
		HttpUtil.get(context, url, async);		
	}
	@Override
	public void getMyGoldNotes(Context context, int appuserId, int type,
			AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getMyGoldNotes(context, appuserId, type, handler);	
	}
	@Override
	public void getAllVirtualGoodsDh(Context context, UserSystem us,
			AsyncHttpResponseHandler async) {
		// This handler overload skips the local table and cache and leaves the request to the get
		// object.
		FactoryManager.getGetObject().getAllVirtualGoodsDh(context, us, async);
	}
}
