/*
 * Defines one lookup from an int number to a TarotParaphrase through a raw ORMLite Dao. It
 * declares no SQLException, so an implementation must catch that checked exception itself.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.TarotParaphrase;

public interface TarotParaphraseDao extends BaseOrmDao {
	/**
	 * selectObjByTarotNo(根据ID查找含义对象)
	 * 
	 * @param myDao
	 * @param tarotNo
	 * @return 
	 */
	@SuppressWarnings("rawtypes")
	TarotParaphrase selectObjByTarotNo(Dao myDao, int tarotNo);
}
