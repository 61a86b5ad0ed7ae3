/*
 * Defines a buy-count update and a lookup for VirtualGoodsGosn rows, keyed by a boxed Integer
 * goods id, through an ORMLite Dao that the caller supplies.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;

import java.sql.SQLException;

public interface VirtualGoodsDao extends BaseOrmDao {

	void updateBuyCount(Dao<VirtualGoodsGosn, Integer> myDao, Integer goodsId, int count) throws SQLException;

	VirtualGoodsGosn getVirtualGoods(Dao<VirtualGoodsGosn, Integer> myDao, Integer goodsId) throws SQLException;

}
