package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public interface SmAskQuestionManager {

	// 问事存数据
	void add_editAsk(Context context,String packs,String users,Integer leixing,String names,Integer price,String askMsg,String face,String qtime,String sex,
			String data,String address,
			Integer qtype,String kind,String face_id,String zxcp_name,Integer resultId,
			String ganxiao,int entertype,AsyncHttpResponseHandler res);

	
	void add_myques(Context context,String users, String ErrorJson, String delJson, String favorstarJson,
			AsyncHttpResponseHandler res);

	/**
	 * 保存问事数据到本地数据库
	 */
	void saveAskT(Context context, Dao<SmAskQuestionJson, Integer> dao,
			String users, Integer leixing, String names, Integer price,
			String askMsg, String face, String qtime, String sex, String data,
			String address, Integer qtype, String kind, String face_id,
			String zxcp_name) throws Exception;

	/**
	 * 添加大师点评
	 */
	void addMasterAppraise(Context context, MasterEvaluation evaluation,
			AsyncHttpResponseHandler res);
	
	// 显示id对应问专家的内容
	void getSearchJson(Context context, String qrid, String uid, String scmd,
			String bak, int nPage, AsyncHttpResponseHandler res);

	// 解析搜索结果json
	List getSearchData(String json) throws BearException;

	// 解析问答列表json
	ArrayList<SmAskQuestionJson> getSmAskQuesData(String json)
			throws BearException;

	// 解析回复列表json
	ArrayList<SmAskReplyJson> getSmAskReplyData(String json)
			throws BearException;

	// 广场主页专家排名
	void getForMaxJson(Context c, UserSystem uid, int page, int pagesize,
			AsyncHttpResponseHandler res);

	// 获取最新专家
	void getForIndexJson(Context c, UserSystem uid, int page, int pagesize,
			AsyncHttpResponseHandler res);

	// 从本地数据库分页获取问答
	ArrayList<SmAskQuestionJson> getForIndexBySql(Context context,
			Dao<SmAskQuestionJson, Integer> askQuestionJsonDao, int paperType,
			int page, int pagesize) throws SQLException;

	ArrayList<SmAskQuestionJson> getForIndex(Context c,
			Dao<SmAskQuestionJson, Integer> askQuestionDao, String json)
			throws Exception;

	List<List<SmAskQuestionJson>> getForNoticeIndexBySql(
			Context c, Dao<Syhc, Integer> syhcDao) throws Exception;

	List<List<SmAskQuestionJson>> getForNoticeIndex(Context c,
			Dao<Syhc, Integer> syhcDao, String json) throws Exception;
	
	List<List<SmAskQuestionJson>> getForNoticeIndex(Context c,
			String json) throws BearException;

	void getForNoticeJson(Context c, String adtype, int type,
			int position, AsyncHttpResponseHandler res);

	void askSortIndex(Context c, int cid, int askid, int paperType,
			int uid, int staridol, AsyncHttpResponseHandler res);

	void getAllAskReplysJson(Context c, String ids, int position,
			int uid, AsyncHttpResponseHandler res);

	// 根据askid返回其信息精华和回复列表
	SmAskQuestionJson getAskInfo_Replys(String json);

	/**
	 * 获取保存的问答列表
	 */
	List<SmAskQuestionJson> getSaveList(Context cxt, Dao<SmAskQuestionJson, Integer> dao,
			int is_backs) throws SQLException;

	/**
	 * 获取所有的问答
	 * 
	 * @param context
	 * @param dao
	 * @return
	 */
	List<SmAskQuestionJson> getAllAsk(Context context,
			Dao<SmAskQuestionJson, Integer> dao);

	/**
	 * 删除历史记录
	 * 
	 * @param context
	 * @param json
	 * @param userSystem
	 * @throws BearException
	 */
	void delAsk(Context context, String json, UserSystem userSystem)
			throws BearException;

	/**
	 * 解析回复列表json
	 * 
	 * @param context
	 * @param json
	 * @return list
	 * @throws BearException
	 */
	List<SmAskReplyJson> getAllAskReplys(Context context, String json)
			throws BearException;

	/**
	 * 保存或者修改问答数据
	 * 
	 * @param context
	 * @param dao
	 * @param replyjosn
	 * @throws Exception
	 */
	public void SaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson replyjosn) throws Exception;

	/**
	 * 删除问答数据
	 * 
	 * @param context
	 * @param dao
	 * @param firstposition
	 * @throws SQLException
	 */
	public void DeleteSaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson firstposition) throws SQLException;

	/**
	 * 获取最新的ASKID
	 * 
	 * @param c
	 * @param dao
	 * @param object
	 * @return
	 */
	Integer getLastInsertId(Context c, Dao<SmAskQuestionJson, Integer> dao,
			Object object);

	/**
	 * 往数据库插入替换数值
	 * 
	 * @param cxt
	 * @param dao
	 * @param asks
	 * @return
	 */
	public boolean createOrUpdateFavoriteAsk(Context cxt,Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson asks);

	Integer insertAndGetId(Context context,
			Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson asks);

	/**
	 * 保存单条问答数据
	 * 
	 * @param cxt
	 * @param dao
	 * @param smAskQue
	 * @return
	 */
	public boolean saveOneSmAskQuestionJson(Context cxt,Dao<SmAskQuestionJson, Integer> dao,
			SmAskQuestionJson smAskQue);

	/**
	 * 获取历史记录的单个信息
	 * 
	 * @param context
	 * @param d
	 * @param id
	 * @return
	 */
	public SmAskQuestionJson getOneFavoriteAsk(Context context,
			Dao<SmAskQuestionJson, Integer> d, int id);

	/**
	 * 获取保存列表信息
	 * 
	 * @param context
	 * @param askDao
	 * @return
	 * @throws Exception
	 */
	public SmAskQuestionJson getHistorySave(Context context,
			Dao<SmAskQuestionJson, Integer> askDao) throws Exception;

	/**
	 * 根据dataType和kind值删除历史记录
	 * 
	 * @param context
	 * @param ask_dao
	 * @param dataType
	 * @param kind
	 */
	public void deleteAskByDataTypeAndKind(Context context,
			Dao<SmAskQuestionJson, Integer> ask_dao, int dataType, int kind);

	/**
	 * 根据Asksid删除历史记录
	 * 
	 * @param context
	 * @param ask_dao
	 * @param asksid
	 */
	public boolean deleteAskById(Context context,
			Dao<SmAskQuestionJson, Integer> ask_dao, int asksid);

	/**
	 * 根据dataType和kind类型查出所有的ASK
	 * 
	 * @param context
	 * @param ask_dao
	 * @param i
	 * @param kind
	 * @return
	 */
	public ArrayList<SmAskQuestionJson> getAskByDataType(Context context,
			Dao<SmAskQuestionJson, Integer> ask_dao, int i, int kind);

	/**
	 * app存在的活动
	 * @param context 源
	 * @param askid 主题ID
	 * @param type 类型
	 * @param res 异步请求回调函数
	 */
	void getAppActivitys(Context context, int askid, int type,
			AsyncHttpResponseHandler res);
	
	/**
	 * app存在的活动
	 * @param context 源
	 * @param askid 主题ID
	 * @param type 类型
	 * @param uid 用户ID
	 * @param res 异步请求回调函数
	 */
	void getAppActivitysBy4Dot0(Context context, int askid, int type, int uid,
			AsyncHttpResponseHandler res);
	
	/**
	 * 已预支过的活动
	 * 
	 * @param c 源
	 * @param askid 主题ID
	 * @param res 异步请求回调函数
	 */
	void getAskStatus(Context c, Integer askid,
			AsyncHttpResponseHandler res);
	
	void payInAdvance(Context c, int astid, int uid,
			AsyncHttpResponseHandler res);
	
	/**
	 * 获取所有已开启的套餐
	 * @param c 源
	 * @param uid 用户ID
	 * @param type 类型
	 * @param res 异步请求回调函数
	 */
	void getActivePackages(Context c, int uid, int type,
			AsyncHttpResponseHandler res);
	
	/**
	 * 热门金句
	 * @param c
	 * @param cxt
	 * @param page
	 * @param res
	 */
	void getHotPapar(Context c,int cxt,int page,AsyncHttpResponseHandler res);

	/**
	 * 收藏专家
	 * @param c  原
	 * @param ncsid  专家(昵称)id
	 * @param appUid 用户id
	 * @param res  异步请求回调函数
	 */
	void saveMyFavorite(Context c, int ncsid, int appUid,
			AsyncHttpResponseHandler res);
	
	// 取消收藏
	void deleteFavorites(Context c, int facover, String asksida,
			AsyncHttpResponseHandler res)throws BearException ;
	/**
	 * 根据收藏id获取专家列表
	 * @param c 原
	 * @param appuid 用户id
	 * @param pagesize 每页多少条数据
	 * @param pagenum 当前页码
	 * @param res  异步请求回调函数
	 * @throws BearException 
	 */
	void getFavoriteSmAskQuesData(Context c, int appuid,
			int pagesize, int pagenum, AsyncHttpResponseHandler res) throws BearException;
	
	public String getTaobaokeUrl();
	
	public String getFxUrl(Integer position);
}
