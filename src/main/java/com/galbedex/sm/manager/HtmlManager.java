package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.db.entity.Syhc;

import java.sql.SQLException;

public interface HtmlManager {

	/**
	 * 接口名称:获取网页路径
	 * @param syhcDao  
	 * @param mmid 菜单Id
	 * @param context
	 * @return 查询路径字符串
	 * @throws SQLException
	 */
	public String getHtmlUrl(Dao<Syhc, Integer> syhcDao, String mmid,
			Context context) throws SQLException;

}
