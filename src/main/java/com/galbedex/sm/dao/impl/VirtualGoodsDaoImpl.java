/*
 * Stores and reads VirtualGoodsGosn rows through an ORMLite Dao passed in by the caller, casting
 * the raw Dao and bean arguments to the goods types. Inserts store a field copy without _id and
 * return that copy, which carries the generated id, while updates and deletes use the caller's
 * object. Lookups by virtualGoodsId keep only the last matching row and delete the others, and
 * updateBuyCount builds on that lookup to change one row's countDes.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.VirtualGoodsDao;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualGoodsDaoImpl implements VirtualGoodsDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		// An _id of 0 means not yet stored, so the copy from insertInto replaces bean as the
		// return value. Otherwise the caller's bean is updated and returned.
		VirtualGoodsGosn vgg = (VirtualGoodsGosn) bean;
		if (vgg.get_id() == 0) {
			bean = this.insertInto(simpleDao, bean);
		} else {
			this.update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// Items are added to what is already stored and nothing is deleted first, so repeating a
		// list stores its items again with new ids. A null or empty list does nothing.
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.insertInto(simpleDao, list.get(i));
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn goods = (VirtualGoodsGosn) bean;
		// A copy without _id is stored and returned. Create sets the generated _id on the copy.
		VirtualGoodsGosn copy = this.getVirtualGoodsGosn(goods);
		goodsDao.create(copy);
		return copy;
	}

	private VirtualGoodsGosn getVirtualGoodsGosn(VirtualGoodsGosn virtual) {
		// Copies every listed field except _id. A field added to VirtualGoodsGosn has to be added
		// here, or inserts will drop it.
		VirtualGoodsGosn goodsGosn = new VirtualGoodsGosn();
		goodsGosn.setVirtualGoodsId(virtual.getVirtualGoodsId());
		goodsGosn.setGoodsName(virtual.getGoodsName());
		goodsGosn.setDisc(virtual.getDisc());
		goodsGosn.setMsg(virtual.getMsg());
		goodsGosn.setVgType(virtual.getVgType());
		goodsGosn.setVgValue(virtual.getVgValue());
		goodsGosn.setImgUrl(virtual.getImgUrl());
		goodsGosn.setSpUrl(virtual.getSpUrl());
		goodsGosn.setLyUrl(virtual.getLyUrl());
		goodsGosn.setNeedPoint(virtual.getNeedPoint());
		goodsGosn.setSellCount(virtual.getSellCount());
		goodsGosn.setStockCount(virtual.getStockCount());
		goodsGosn.setCountDes(virtual.getCountDes());
		goodsGosn.setPars(virtual.getPars());
		return goodsGosn;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) bean;
		goodsDao.update(virtual);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		// An empty table yields null rather than an empty list, and deleteAll checks for that.
		List<VirtualGoodsGosn> list = goodsDao.queryForAll();
		if (list == null || list.size() <= 0)
			list = null;
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<VirtualGoodsGosn> list = goodsDao.queryForFieldValues(map);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else
			return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) deleteBean;
		// Returns the row count ORMLite reports for the delete, which matches on the bean's _id.
		return goodsDao.delete(virtual);
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		List<VirtualGoodsGosn> list = this.selectAll(goodsDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.delete(goodsDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<VirtualGoodsGosn, Integer> goodsDao = (Dao<VirtualGoodsGosn, Integer>) simpleDao;
		VirtualGoodsGosn virtual = (VirtualGoodsGosn) this.select(goodsDao, id);
		// An id with no row is skipped, so deleting an unknown id does nothing.
		if (virtual != null)
			goodsDao.delete(virtual);
	}

	@Override
	public VirtualGoodsGosn getVirtualGoods(Dao<VirtualGoodsGosn, Integer> goodsDao, Integer virtualGoodsId) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("virtualGoodsId", virtualGoodsId);
		VirtualGoodsGosn gosn = null;
		List<VirtualGoodsGosn> list = goodsDao.queryForFieldValues(map);
		if (list != null && list.size() > 0) {
			// Keep only the last matching row, remove the older duplicates
			if (list.size() > 1) {
				int size = list.size();
				// Example: with four matches, indexes 0 to 2 are deleted and index 3 is returned.
				// Which row is last follows the order in which the query returns them.
				for (int i = 0; i < size - 1; i++)
					this.delete(goodsDao, list.get(i));
			}
			gosn = list.get(list.size() - 1);
		}
		return gosn;
	}

	@Override
	public void updateBuyCount(Dao<VirtualGoodsGosn, Integer> goodsDao, Integer virtualGoodsId, int count) throws SQLException {
		// countDes is changed only on the single row left by getVirtualGoods. When no row has this
		// virtualGoodsId, nothing is written.
		VirtualGoodsGosn vg = this.getVirtualGoods(goodsDao, virtualGoodsId);
		if (vg != null) {
			vg.setCountDes(vg.getCountDes() + count);
			update(goodsDao, vg);
		}

	}

}
