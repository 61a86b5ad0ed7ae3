package com.galbedex.sm.manager;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.entity.Remind;

/**
 * 接口名称:每日提醒记录
 */
public interface RemindManager {
	/**
	 * 接口名称:ISRemindToday
	 * @description :是否已经提醒今天
	 * @param remind_Dao 每日提醒表dao
	 * @param userId 用户id
	 * @return 今天是否已提醒
	 * @throws Exception
	 */
	public boolean IsRemindToday(Dao<Remind, Integer> remind_Dao, Integer userId)
			throws Exception;
	
	/**
	 * 接口名称:InsertData
	 * @description :插入数据库
	 * @param remind_Dao 每日提醒表dao
	 * @param userId 用户id
	 * @throws Exception
	 */
	public void InsertData(Dao<Remind, Integer> remind_Dao, Integer userId)
			throws Exception;
}
