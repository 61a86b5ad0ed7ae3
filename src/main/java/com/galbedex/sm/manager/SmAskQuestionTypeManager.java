package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.Syhc;

import java.sql.SQLException;
import java.util.List;

/**
 * 问专家解析类
 */
public interface SmAskQuestionTypeManager {

	/**
	 * 获取专家分类
	 * @param context
	 * @param mSyhcDao
	 * @return
	 * @throws SQLException
	 */
	public List<SmAskQuestionType> getSmAskQuesType(Context context,
			Dao<Syhc, Integer> mSyhcDao) throws SQLException;

	/**
	 * 手机服务器更新问专家分类
	 */
	public void refreshFromServer(Dao<Syhc, Integer> mSyhcDao, String asktypejson,
			String kind);

}
