/*
 * Keeps a small key-value table of Syhc rows, with tableName acting as the key and updateDate
 * holding the value. It stores per-table sync dates, on/off flags, network mode markers and a
 * device id. Lookups go through selectByTabName, which queries the tableName column, and
 * selectByTableName, which takes its first match. Most setters then either update that row or
 * insert a new one through insertInto, which copies only tableName and updateDate so the database
 * assigns _id. Date checks compare the stored string with Formater.formatAsDate of the current
 * time, and several methods run raw SQL against the db_syhc table.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.util.Formater;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SyhcDaoImpl implements SyhcDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		Syhc subject = (Syhc) bean;
		// As in the other DAOs, an _id of zero inserts a new row and returns it with its generated
		// key, and any other value updates in place.
		if (subject.get_id() == 0) {
			bean = insertInto(simpleDao, bean);

		} else {
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		Syhc syhc =  (Syhc) bean;
		// Inserts a copy carrying only tableName and updateDate so the database assigns _id, which
		// is put back on the returned bean.
		Syhc copy = getSyhc(syhc);
		syhcDao.create(copy);
		syhc.set_id(copy.get_id());
		return syhc;
	}

	/**
	 * 插入数据时,先删除_id,避免插入时出错
	 */
	private Syhc getSyhc(Syhc s){
		Syhc syhc = new Syhc();
		syhc.setTableName(s.getTableName());
		syhc.setUpdateDate(s.getUpdateDate());
		return syhc;
	}
	
	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		Syhc syhc =  (Syhc) bean;
		syhcDao.update(syhc);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		List<Syhc> list = syhcDao.queryForAll();
		// An empty result is returned as null, not as an empty list.
		if (list == null || list.size() <= 0) {
			list = null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		Syhc syhc = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<Syhc> list = syhcDao.queryForFieldValues(map);
		if (list != null && list.size() > 0) {
			syhc = list.get(0);
		}

		return syhc;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		Syhc syhc = (Syhc) deleteBean;
		syhcDao.delete(syhc);
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		List<Syhc> list = this.selectAll(syhcDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.delete(syhcDao, list.get(i));
			}
		}

	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<Syhc, Integer> syhcDao = simpleDao;
		Syhc syhc = (Syhc) select(syhcDao, id);
		// An id that is not found is ignored instead of being passed to the ORM delete.
		if (syhc != null) {
			syhcDao.delete(syhc);
		}
	}

	@Override
	public List selectByTabName(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", tableName);
		List<Syhc> list = syhcDao.queryForFieldValues(map);
		// Returns every row with this key, or null when there is none; selectByTableName keeps
		// only the first.
		if (list == null || list.size() <= 0) {
			list = null;
		}
		return list;
	}

	@Override
	public Syhc selectByTableName(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		List<Syhc> list = null;
		Syhc syhc = null;
		// A null key yields null without running a query.
		if (tableName != null) {
			list = selectByTabName(syhcDao, tableName);
			if (list != null && list.size() > 0) {
				syhc = list.get(0);
			}
		}

		return syhc;
	}

	@Override
	public void deleteByTableName(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc syhc = null;
		if (tableName != null) {
			// Only the first row with the key is removed, and any further rows sharing it stay.
			syhc = selectByTableName(syhcDao, tableName);
			if (syhc != null) {
				syhcDao.delete(syhc);
			}
		}
	}

	@Override
	public void deleteByLikeTableName(Dao<Syhc, Integer> syhcDao,
			String tableName) throws SQLException {
		// The trailing percent turns tableName into a prefix match, so the call for "user" removes
		// "user" and also "user_list".
		syhcDao.executeRaw("delete from db_syhc where tableName like ?", tableName + "%");
	}
	
	@Override
	public void saveUpdateDate(Dao<Syhc, Integer> syhcDao, String tableName,
			String updateDate) throws SQLException {
		// An existing key has its value replaced. A new key gets a fresh row created from a
		// getSyhc copy, which leaves _id for the database.
		if (isExist(syhcDao, tableName)) {
			Syhc syhc = selectByTableName(syhcDao, tableName);
			syhc.setUpdateDate(updateDate);
			syhcDao.update(syhc);
		}else {
			Syhc syhc = new Syhc();
			syhc.setTableName(tableName);
			syhc.setUpdateDate(updateDate);
			syhcDao.create(getSyhc(syhc));
		}
	}


	@Override
	public boolean isUpdateToday(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		// Returns true only when the stored value equals today's formatted date. A missing key is
		// created with today's date and still reports false on that first call.
		boolean result = false;
		Syhc s = selectByTableName(syhcDao, tableName);
		if (s == null) {
			s = new Syhc();
			s.setTableName(tableName);
			s.setUpdateDate(Formater.formatAsDate(new Date()));
			insertInto(syhcDao, s);
		} else {
			// The stored value must be non-null here, since equals is called on it.
			if (s.getUpdateDate().equals(Formater.formatAsDate(new Date()))) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void needUpadte(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc syhc = selectByTableName(syhcDao, tableName);
		// Needs an existing row for the key, because the setter is applied to the lookup result
		// directly.
		syhc.setUpdateDate(Formater.formatAsDate(new Date()));
		syhcDao.update(syhc);
	}

	@Override
	public void hadUpdate(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		// Sets today's date on every row with exactly this key in one statement, and changes
		// nothing when the key is absent.
		syhcDao.executeRaw("update db_syhc set updateDate=? where tableName=?",
				Formater.formatAsDate(new Date()), tableName);
	}

	@Override
	public void needUpdateAll(Dao<Syhc, Integer> syhcDao) throws SQLException {
		// Overwrites the value of every row, whatever its key, with one fixed date string.
		// Afterwards isUpdateToday reports false for each key unless that string equals today's
		// date.
		syhcDao.executeRaw("update db_syhc set updateDate='2012-10-10'");
	}

	@Override
	public boolean isSeeDes(Dao<Syhc, Integer> syhcDao) throws SQLException {
		// Reports true once the "isSeeDes" key exists. The first call creates the key and returns
		// false, so only that call sees false.
		boolean isSee = true;
		Syhc s = selectByTableName(syhcDao, "isSeeDes");
		if (s == null) {
			isSee = false;
			s = new Syhc();
			s.setTableName("isSeeDes");
			s.setUpdateDate("2012-08-08");
			insertInto(syhcDao, s);
		}
		return isSee;
	}

	@Override
	public void insertInto(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc s = new Syhc();
		s.setTableName(tableName);
		s.setUpdateDate(Formater.formatAsDate(new Date()));
		insertInto(syhcDao, s);
	}

	@Override
	public boolean isExist(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		boolean result = false;
		try {
			Syhc s = selectByTableName(syhcDao, tableName);
			if (s != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean isCloseMsmWin(Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		boolean result = false;
		// The flag is the presence of the "msm_win_open" key, whatever its value.
		if (isExist(syhcDao, "msm_win_open")) {
			result = true;
		}
		return result;
	}

	@Override
	public void setCloseMsmWin(Dao<Syhc, Integer> syhcDao, boolean isClose)
			throws SQLException {
		if (isClose) {
			// Inserts the key only when no row has it yet.
			if (selectByTableName(syhcDao, "msm_win_open") == null) {
				insertInto(syhcDao, "msm_win_open");
			}
		} else {
			// The raw delete removes every row with this key, whereas deleteByTableName removes
			// only the first.
			syhcDao.executeRaw("delete from db_syhc where tableName=?", "msm_win_open");
		}
	}

	@Override
	public boolean isCloseLing(Dao<Syhc, Integer> syhcDao) throws SQLException {
		boolean result = false;
		if (isExist(syhcDao, "ling_open")) {
			result = true;
		}
		return result;
	}

	@Override
	public void setCloseLing(Dao<Syhc, Integer> syhcDao, boolean isClose)
			throws SQLException {
		if (isClose) {
			// Unlike setCloseMsmWin, this makes no existence check, so each repeated call adds
			// another row with the same key.
			insertInto(syhcDao, "ling_open");
		} else {
			deleteByTableName(syhcDao, "ling_open");
		}
	}

	@Override
	public void updateModetoNo3g(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc s = selectByTableName(syhcDao, tableName);
		if (s == null) {
			s = new Syhc();
			s.setTableName(tableName);
			s.setUpdateDate("no3g");
			// insertInto sets the new row's _id on s, so the update that follows writes to that
			// new row; an existing row is updated the same way.
			insertInto(syhcDao, s);
		}
		s.setUpdateDate("no3g");
		update(syhcDao, s);
	}

	@Override
	public void updateModeto3gWifi(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc s = selectByTableName(syhcDao, tableName);
		if (s == null) {
			s = new Syhc();
			s.setTableName(tableName);
			s.setUpdateDate("wifi3g");
			insertInto(syhcDao, s);
		}
		s.setUpdateDate("wifi3g");
		update(syhcDao, s);
	}

	@Override
	public boolean isWhatMode(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		boolean result = false;
		Syhc s = selectByTableName(syhcDao, tableName);
		if (s == null) {
			s = new Syhc();
			s.setTableName(tableName);
			s.setUpdateDate("wifi3g");
			insertInto(syhcDao, s);
		} else {
			// Returns true for any stored value other than "wifi3g", such as "no3g". A missing key
			// is created as "wifi3g" and reports false.
			if (!s.getUpdateDate().equals("wifi3g")) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void insertPhotoTag(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc s = selectByTableName(syhcDao, tableName);
		// Adds a new row with the value "ready" on every call, whether or not the key already
		// exists.
		s = new Syhc();
		s.setTableName(tableName);
		s.setUpdateDate("ready");
		insertInto(syhcDao, s);
	}

	@Override
	public boolean isWhatPhotoTag(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		boolean result = false;
		Syhc s = selectByTableName(syhcDao, tableName);
		// True when any row has the key, whatever its value.
		if (s != null) {
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean isReDevId(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		boolean result = false;
		Syhc s = selectByTableName(syhcDao, tableName);
		if (s != null) {
			result = true;
		}
		
		return result;
	}

	@Override
	public String getDevId(Dao<Syhc, Integer> syhcDao, String tableName)
			throws SQLException {
		Syhc s = selectByTableName(syhcDao, tableName);
		// Returns the stored value of the key's row, and the row must exist.
		return s.getUpdateDate();
	}

	@Override
	public void setDevId(Dao<Syhc, Integer> syhcDao, String tableName,
			String tag) throws SQLException {
		Syhc s = selectByTableName(syhcDao, tableName);
		if(s==null){
			s = new Syhc();
			s.setTableName(tableName);
			s.setUpdateDate(tag);
			insertInto(syhcDao, s);
		}else{
			s.setUpdateDate(tag);
			// The found row has a nonzero _id, so insertOrUpdate takes its update branch.
			insertOrUpdate(syhcDao, s);
		}
		
	}

}
