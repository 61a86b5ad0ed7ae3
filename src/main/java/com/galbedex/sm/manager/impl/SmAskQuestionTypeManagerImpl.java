/*
 * Supplies the list of question types by parsing a JSON string cached in a Syhc row stored under
 * "SmAskTypeTb", falling back to the bundled JSON below when no usable cache exists or it fails to
 * parse. A failed daily check on "SmAskType" starts refreshFromServer. That method runs on its own
 * thread and writes the downloaded string back into the same row, so new data is seen only by a
 * later call.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.manager.SmAskQuestionTypeManager;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问类型管理器
 */
public class SmAskQuestionTypeManagerImpl implements SmAskQuestionTypeManager {

	/**
	 * Bundled fallback of six entries, each with an id, a name and a description hint, parsed with
	 * the same "SmAskQuestionType" mapping as the cached string.
	 */
	private final String json = "[{'smAskQuestionTypeId':1,'smAskQuestionTypeName':'姻缘 • 桃花 • 婚姻','description':'请写明:未婚/已婚/曾离婚等情况'},{'smAskQuestionTypeId':2,'smAskQuestionTypeName':'财运 • 事业 • 学业','description':'请写明:上班打工/做生意/其他等情况'},{'smAskQuestionTypeId':3,'smAskQuestionTypeName':'起名 • 改名 • 测名','description':'请写明:宝宝/公司/个人姓名等情况'},{'smAskQuestionTypeId':4,'smAskQuestionTypeName':'手相 • 面相 • 痣相','description':'注:上传无化妆清晰面相或手相图片'},{'smAskQuestionTypeId':5,'smAskQuestionTypeName':'心里疏导 • 问事','description':'将遇到的事情说明,缓解压力'},{'smAskQuestionTypeId':6,'smAskQuestionTypeName':'流年 • 一生大运','description':'一年• 十年• 一生命运情况详解'}]";

	@Override
	public List<SmAskQuestionType> getSmAskQuesType(Context ctx, Dao<Syhc, Integer> dao) throws SQLException {
		SyhcDao mSy = FactoryManager.getSyhcDao(ctx);
		// The row is read before any refresh starts, and the refresh is asynchronous, so this call
		// always works with the previously stored string.
		Syhc syhc = mSy.selectByTableName(dao, "SmAskTypeTb");
		// 判断是否本日更新
		if (!mSy.isUpdateToday(dao, "SmAskType"))
			refreshFromServer(dao, "SmAskType", "SmAskTypeTb");

		// Requiring more than two characters treats null, empty and a two-character value such as
		// "[]" as no cache, so those cases get the bundled list.
		if (syhc != null && syhc.getUpdateDate() != null && syhc.getUpdateDate().length() > 2) {
			// 数据库中存在
			try {
				List<SmAskQuestionType> list = (List<SmAskQuestionType>) FactoryManager.getFromJson().fromJson(
						syhc.getUpdateDate(), "SmAskQuestionType");
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				// A cached string that fails to parse triggers another background refresh; this
				// call then returns the bundled list.
				refreshFromServer(dao, "SmAskType", "SmAskTypeTb");
				try {
					return (List<SmAskQuestionType>) FactoryManager.getFromJson().fromJson(json,
							"SmAskQuestionType");
				} catch (BearException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			// 示例字符串
			try {
				List<SmAskQuestionType> list = (List<SmAskQuestionType>) FactoryManager.getFromJson().fromJson(json,
						"SmAskQuestionType");
				return list;
			} catch (BearException e) {
				e.printStackTrace();
				// If even the bundled string fails to parse, a refresh is queued and the method
				// falls through to the empty list.
				refreshFromServer(dao, "SmAskType", "SmAskTypeTb");
			}

		}
		// Reached only after a parse failure, so callers get an empty list rather than null.
		return new ArrayList<SmAskQuestionType>();
	}

	@Override
	public void refreshFromServer(final Dao<Syhc, Integer> dao,final String parDateKey,final String parKey) {
		// Each call starts a separate thread. Nothing runs while SmBackService.deskService is
		// null, and the one-second sleep delays the download.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (SmBackService.deskService != null) {
						Thread.sleep(1000);
						SyhcDao mSy = FactoryManager.getSyhcDao(SmBackService.deskService);
						String word = FactoryManager.getGetObject().getAskQuesTypeString(SmBackService.deskService, parKey);
						// A null download leaves the date key unmarked, so isUpdateToday stays
						// false and the next getSmAskQuesType call tries again.
						if (word != null) {
							// The date key is marked first, then the string is stored under
							// parKey, the row that getSmAskQuesType reads.
							mSy.hadUpdate(dao, parDateKey);
							mSy.saveUpdateDate(dao, parKey, word);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


}
