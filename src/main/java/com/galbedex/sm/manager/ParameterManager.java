package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Syhc;

import java.sql.SQLException;
import java.util.List;

public interface ParameterManager {

	/**
	 * 从WEB端获取针对本系统的个性化参数
	 * 
	 * @param context
	 * @param res
	 */
	public void getBackString(Context context, AsyncHttpResponseHandler res);

	/**
	 * 获取针对本系统的个性化参数
	 * 
	 * @param context
	 * @param dao
	 * @return no_temp no_qzym nn_sq hint is_ks is_debug is_photo 1 is_photo 2
	 *         is_photo 3
	 */
	public String getBackString(Context context, Dao<MemoryJson, Integer> dao);

	public int getTwAndUser(Context context, Dao<MemoryJson, Integer> dao);

	/**
	 * 获取默认参数中的自定义内容
	 * 
	 * @param context
	 * @param syhcDao
	 * @return is_use delete_x edit_length
	 * @throws SQLException
	 */
	public String[] getSmAskTypeNamePars(Context context,
			Dao<Syhc, Integer> syhcDao) throws SQLException;

	/**
	 * 获取默认参数中的自定义内容
	 * 
	 * @param context
	 * @param syhcDao
	 * @return qifa_length qifu_x do_tarot_free is_testFist illags panzhong_age
	 *         are_checked check_sex_years isChinaNumber is_SMS_callicon
	 *         is_fx_invite
	 * @throws SQLException
	 */
	public String[] getAimPars(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException;

	/**
	 * 获取默认参数中的自定义内容(二级分类)
	 * 
	 * @param context
	 * @param syhcDao
	 * @param lv1
	 * @return qifu_x
	 * @throws SQLException
	 */
	public String[] getQzFl_LV2(Context context, Dao<Syhc, Integer> syhcDao,
			String lv1)
			throws SQLException;

	/**
	 * 获取默认参数中的自定义内容(一级分类)
	 * 
	 * @param context
	 * @param syhcDao
	 * @return qifu_x
	 */
	public String[] getQzFl_LV1(Context context, Dao<Syhc, Integer> syhcDao);

	/**
	 * 获取默认参数中的自定义内容
	 * 
	 * @param context
	 * @param syhcDao
	 * @return all_or_false_ask_key
	 * @throws SQLException
	 */
	public String[] getPiazzaSearchKeysTc(Context context,
			Dao<Syhc, Integer> syhcDao) throws SQLException;

	/**
	 * 
	 * 接口名称:广场搜索自定义内容
	 * 
	 * @param context
	 * @param syhcDao
	 * @return
	 * @throws SQLException
	 */
	public List<String> getPiazzaSearchKeys(Context context,
			Dao<Syhc, Integer> syhcDao, String key) throws SQLException;

	public List<String> getPhotoSearchKeys(Context context,
			Dao<Syhc, Integer> syhcDao, String key) throws SQLException;

	/**
	 * 获取大师点评最新
	 * 
	 * @param c
	 * @param res
	 */
	public void getMasterAppraiseNews(Context c,
			AsyncHttpResponseHandler res);

	/**
	 * isFree
	 * 
	 * @param context
	 * @param syhcDao
	 * @return
	 */
	public String getIsFree(Context context, Dao<Syhc, Integer> syhcDao);

	/**
	 * dymic_msg
	 * 
	 * @param context
	 * @param syhcDao
	 * @return
	 */
	public String getDynamicMessage(Context context, Dao<Syhc, Integer> syhcDao);

	/**
	 * getDefaultValueByPmky
	 * 
	 * @param context
	 * @param syhcDao
	 * @param pmky
	 * @return
	 */
	public String getDefaultValueByPmky(Context context,
			Dao<Syhc, Integer> syhcDao, String pmky);

	/**
	 * 获取所有名称和ID的值
	 * 
	 * @param context
	 * @param res
	 */
	public void getBackNameString(Context context,
			AsyncHttpResponseHandler res);
}
