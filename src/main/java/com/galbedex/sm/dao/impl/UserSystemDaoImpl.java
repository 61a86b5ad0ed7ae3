/*
 * Stores and reads UserSystem rows through ORMLite Dao objects that callers pass in, casting the
 * raw Dao and bean arguments to UserSystem types. Inserts go through one of two private copy
 * helpers, so the stored row is a fresh object without the caller's _id, while updates and deletes
 * work on the caller's object directly. Most lookups build a field-value map for
 * queryForFieldValues, and several return null rather than an empty list when nothing matches. The
 * isLoginUser column marks the current user: getUserSystem takes the first row where it equals 1
 * and deletes the rest, and the lock, float-desk and profile checks all go through it.
 */
package com.galbedex.sm.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSystemDaoImpl implements UserSystemDao {

	/**
	 * An _id of 0 is taken as not yet stored; any other value goes to update, which writes the
	 * caller's object as it is.
	 */
	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		UserSystem ob = (UserSystem) bean;
		if (ob.get_id() == 0) {
			// The row is stored from a copy, and create sets the id on that copy, so the copy is
			// returned. It carries the new _id and matches the stored row.
			UserSystem stored = this.getUserSystem(ob);
			((Dao<UserSystem, Integer>) simpleDao).create(stored);
			bean = stored;
		} else {
			this.update(simpleDao, bean);
		}
		return bean;
	}

	/**
	 * Splits on _id the same way as insertOrUpdate, but both branches first set isLoginUser to the
	 * given value. On insert the caller's object is returned, while create runs on a copy made by
	 * getUserSystems.
	 */
	@Override
	public UserSystem InsertOrUpdate(Dao<UserSystem, Integer> dao, UserSystem bean, int isLoginUser) throws SQLException {
		if (bean.get_id() == 0) {
			bean = this.InsertUser(dao, bean, isLoginUser);
		} else {
			this.UpdateByIsLoginUser(dao, bean, isLoginUser);
		}
		return bean;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// Replaces the whole table: every row is deleted before the list is inserted, so a null or
		// empty list leaves the table empty. Each item goes through insertInto, so stored rows
		// take isLoginUser from a new UserSystem, not from the item.
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		this.deleteAll(userDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.insertInto(userDao, list.get(i));
			}
		}

	}

	@Override
	public void InsertUsers(Dao<UserSystem, Integer> dao, List<UserSystem> list, int isLoginUser) throws SQLException {
		// Only rows with the same isLoginUser value are removed first, so a call with 1 swaps out
		// the logged-in user and leaves rows with other values in place. Each item is then stored
		// by InsertUser with that value.
		this.DeleteByIsLoginUser(dao, isLoginUser);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.InsertUser(dao, list.get(i), isLoginUser);
			}
		}

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) bean;
		// getUserSystem copies every field except _id and isLoginUser, so the stored row gets a
		// newly generated id. The caller's bean, not the copy, is returned.
		userDao.create(this.getUserSystem(user));
		return bean;
	}

	@Override
	public UserSystem InsertUser(Dao<UserSystem, Integer> dao, UserSystem us, int isLoginUser) throws SQLException {
		// The flag is set on the caller's object before the copy is made, and getUserSystems
		// copies isLoginUser, so the flag reaches the stored row.
		us.setIsLoginUser(isLoginUser);
		dao.create(this.getUserSystems(us));
		return us;
	}

	/**
	 * Builds the copy used for insert and keeps isLoginUser. It differs from getUserSystem only in
	 * that field. _id is never copied, so create assigns a new one.
	 */
	private UserSystem getUserSystems(UserSystem us) {
		UserSystem user = new UserSystem();
		user.setPassword(us.getPassword());
		user.setLoginName(us.getLoginName());
		user.setTelephone(us.getTelephone());
		user.setUserId(us.getUserId());
		user.setUserName(us.getUserName());
		user.setUserHeadUrl(us.getUserHeadUrl());
		user.setFrameOfMind(us.getFrameOfMind());
		user.setSex(us.getSex());
		user.setBirthday(us.getBirthday());
		user.setCity(us.getCity());
		user.setAim(us.getAim());
		user.setPhotos(us.getPhotos());
		user.setNearRegisterDate(us.getNearRegisterDate());
		user.setLongitude(us.getLongitude());
		user.setLatitude(us.getLatitude());
		user.setAddressGPS(us.getAddressGPS());
		user.setImpression(us.getImpression());
		user.setConstellation(us.getConstellation());
		user.setIsLocked(us.getIsLocked());
		user.setIsCloseFloatDesk(us.getIsCloseFloatDesk());
		user.setTotalPoints(us.getTotalPoints());
		user.setHadUsePoints(us.getHadUsePoints());
		user.setMembershipLevel(us.getMembershipLevel());
		user.setLookCount(us.getLookCount());
		user.setAppraise(us.getAppraise());
		user.setFssl(us.getFssl());
		user.setHssl(us.getHssl());
		user.setIsLoginUser(us.getIsLoginUser());
		user.setCnts(us.getCnts());
		user.setZts(us.getZts());
		user.setTwCount(us.getTwCount());
		user.setAppraiseType(us.getAppraiseType());
		user.setVersionCode(us.getVersionCode());
		user.setShareimgUrl(us.getShareimgUrl());
		user.setGetuiId(us.getGetuiId());
		return user;
	}

	/**
	 * Builds the copy used by insertOrUpdate and insertInto and leaves isLoginUser at the default
	 * of a new UserSystem. A field added to UserSystem has to be added here, in getUserSystems and
	 * in copyUserSystem to survive these paths.
	 */
	private UserSystem getUserSystem(UserSystem us) {
		UserSystem user = new UserSystem();
		user.setPassword(us.getPassword());
		user.setLoginName(us.getLoginName());
		user.setTelephone(us.getTelephone());
		user.setUserId(us.getUserId());
		user.setUserName(us.getUserName());
		user.setUserHeadUrl(us.getUserHeadUrl());
		user.setFrameOfMind(us.getFrameOfMind());
		user.setSex(us.getSex());
		user.setBirthday(us.getBirthday());
		user.setCity(us.getCity());
		user.setAim(us.getAim());
		user.setPhotos(us.getPhotos());
		user.setNearRegisterDate(us.getNearRegisterDate());
		user.setLongitude(us.getLongitude());
		user.setLatitude(us.getLatitude());
		user.setAddressGPS(us.getAddressGPS());
		user.setImpression(us.getImpression());
		user.setConstellation(us.getConstellation());
		user.setIsLocked(us.getIsLocked());
		user.setIsCloseFloatDesk(us.getIsCloseFloatDesk());
		user.setTotalPoints(us.getTotalPoints());
		user.setHadUsePoints(us.getHadUsePoints());
		user.setMembershipLevel(us.getMembershipLevel());
		user.setLookCount(us.getLookCount());
		user.setAppraise(us.getAppraise());
		user.setFssl(us.getFssl());
		user.setHssl(us.getHssl());
		user.setCnts(us.getCnts());
		user.setZts(us.getZts());
		user.setTwCount(us.getTwCount());
		user.setAppraiseType(us.getAppraiseType());
		user.setVersionCode(us.getVersionCode());
		user.setShareimgUrl(us.getShareimgUrl());
		user.setGetuiId(us.getGetuiId());
		return user;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) bean;
		// The row is matched by the bean's _id. The printed number is the row count ORMLite
		// reports as changed, which is 0 when no row has that id.
		int updateUserNum = userDao.update(user);
		System.out.println("updateUserNum  " + updateUserNum);
	}

	@Override
	public void UpdateByIsLoginUser(Dao<UserSystem, Integer> dao, UserSystem us, int isLoginUser) throws SQLException {
		// The flag is written onto the caller's object before the update, so the object stays
		// changed even if the update throws.
		us.setIsLoginUser(isLoginUser);
		dao.update(us);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		List<UserSystem> userSystems = userDao.queryForAll();
		// An empty table yields null, not an empty list, so callers such as deleteAll have to test
		// for null.
		if (null == userSystems || userSystems.size() <= 0)
			userSystems = null;
		return userSystems;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		// _id is matched through a field map, not an id lookup. The first match is returned, or
		// null when there is none.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<UserSystem> list = userDao.queryForFieldValues(map);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else
			return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) deleteBean;
		userDao.delete(user);
		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		// Rows are removed one at a time through delete, using the list from selectAll. A null
		// list means the table is already empty.
		List<UserSystem> list = this.selectAll(userDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				this.delete(userDao, list.get(i));
			}
		}

	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem user = (UserSystem) this.select(userDao, id);
		userDao.delete(user);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateToServer(Context context, Dao simpleDao, Object updateBean) throws Exception {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem ob = (UserSystem) updateBean;
		ob.getPassword();
		// The password is not sent to the server and is cleared locally as well
		ob.setPassword(null);
		// The server call comes before the local update, so if it throws, the local row is left as
		// it was.
		FactoryManager.getPostObject().postUserSaveToServer(ob, context);
		this.update(userDao, ob);
	}

	@SuppressWarnings("rawtypes")
	public void updateNoToServer(Dao simpleDao, Object updateBean) throws SQLException {
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) simpleDao;
		UserSystem ob = (UserSystem) updateBean;
		this.update(userDao, ob);
	}

	@Override
	public UserSystem getUserSystem(Dao<UserSystem, Integer> dao) throws SQLException {
		// Example: with three rows flagged 1 at indexes 0, 1 and 2, indexes 1 and 2 are deleted
		// and index 0 is returned. Which row comes first follows the order in which the query
		// returns them.
		List<UserSystem> list = getByIsLoginUser(dao, 1);
		UserSystem system = null;
		if (list != null && list.size() > 0) {
			// Keep only the first logged-in user, remove any duplicates
			if (list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					delete(dao, list.get(i));
				}
			}
			system = list.get(0);

		}
		return system;
	}

	@Override
	public void copyUserSystem(UserSystem nowUser, UserSystem copyUser) {
		nowUser.setAddressGPS(copyUser.getAddressGPS());
		nowUser.setAim(copyUser.getAim());
		nowUser.setBirthday(copyUser.getBirthday());
		nowUser.setCity(copyUser.getCity());
		nowUser.setConstellation(copyUser.getConstellation());
		nowUser.setFrameOfMind(copyUser.getFrameOfMind());
		nowUser.setImpression(copyUser.getImpression());
		nowUser.setLatitude(copyUser.getLatitude());
		nowUser.setLoginName(copyUser.getLoginName());
		nowUser.setLongitude(copyUser.getLongitude());
		nowUser.setNearRegisterDate(copyUser.getNearRegisterDate());
		nowUser.setPassword(copyUser.getPassword());
		nowUser.setPhotos(copyUser.getPhotos());
		nowUser.setSex(copyUser.getSex());
		nowUser.setTelephone(copyUser.getTelephone());
		nowUser.setUserHeadUrl(copyUser.getUserHeadUrl());
		nowUser.setUserId(copyUser.getUserId());
		nowUser.setUserName(copyUser.getUserName());
		nowUser.setIsLocked(copyUser.getIsLocked());
		nowUser.setIsCloseFloatDesk(copyUser.getIsCloseFloatDesk());
		nowUser.setTotalPoints(copyUser.getTotalPoints());
		nowUser.setHadUsePoints(copyUser.getHadUsePoints());
		nowUser.setMembershipLevel(copyUser.getMembershipLevel());
		nowUser.setLookCount(copyUser.getLookCount());
		nowUser.setAppraise(copyUser.getAppraise());
		nowUser.setFssl(copyUser.getFssl());
		nowUser.setHssl(copyUser.getHssl());
		nowUser.setCnts(copyUser.getCnts());
		nowUser.setZts(copyUser.getZts());
		nowUser.setTwCount(copyUser.getTwCount());
		nowUser.setAppraiseType(copyUser.getAppraiseType());
		nowUser.setVersionCode(copyUser.getVersionCode());
		nowUser.setShareimgUrl(copyUser.getShareimgUrl());
		nowUser.setGetuiId(copyUser.getGetuiId());
	}

	@Override
	public UserSystem getUserSystemByLoginName(Dao<UserSystem, Integer> dao, String loginName) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		// Duplicates by login name are trimmed as in getUserSystem: the first match is kept and
		// later ones are deleted. With two matches, index 1 is deleted and index 0 is returned.
		List<UserSystem> list = dao.queryForFieldValues(map);
		if (list == null || list.isEmpty()) {
			return null;
		}
		if (list == null || list.size() != 1) {
			int listSize = list.size();
			for (int i = 1; i < listSize; i++) {
				delete(dao, list.get(i));
			}
			return list.get(0);
		} else {
			return list.get(0);
		}
	}

	@Override
	public void setIsLocked(Dao<UserSystem, Integer> dao, int isLocked) throws SQLException {
		System.out.println("==>setIsLocked");
		// getUserSystem returns null when no row is flagged as logged in. Then this method and
		// setIsCloseFloatDesk store nothing, and the two getters return 0.
		UserSystem userSystem = getUserSystem(dao);
		if (userSystem == null) {
			return;
		}
		// The change is made on the row returned by getUserSystem, so any extra logged-in
		// duplicates are already deleted when it is saved.
		userSystem.setIsLocked(isLocked);
		update(dao, userSystem);
	}

	@Override
	public int getIsLocked(Dao<UserSystem, Integer> dao) throws SQLException {
		System.out.println("===>getIsLocked");
		UserSystem userSystem = getUserSystem(dao);
		return userSystem == null ? 0 : userSystem.getIsLocked();
	}

	@Override
	public void setIsCloseFloatDesk(Dao<UserSystem, Integer> dao, int isCloseFloatDesk) throws SQLException {
		System.out.println("===>setIsCloseFloatDesk");
		UserSystem userSystem = getUserSystem(dao);
		if (userSystem == null) {
			return;
		}
		userSystem.setIsCloseFloatDesk(isCloseFloatDesk);
		update(dao, userSystem);

	}

	@Override
	public int getIsCloseFloatDesk(Dao<UserSystem, Integer> dao) throws SQLException {
		System.out.println("==>getIsCloseFloatDesk");
		UserSystem userSystem = getUserSystem(dao);
		return userSystem == null ? 0 : userSystem.getIsCloseFloatDesk();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateUser(Context context, Dao<UserSystem, Integer> dao, Object updateBean) throws Exception {
		// A plain local update: the password is not cleared and nothing is sent to the server,
		// unlike updateToServer.
		Dao<UserSystem, Integer> userDao = (Dao<UserSystem, Integer>) dao;
		UserSystem ob = (UserSystem) updateBean;
		update(userDao, ob);
	}

	@Override
	public boolean getUserInfo(Context context, Dao<UserSystem, Integer> userDao) throws SQLException {
		System.out.println("=====>getUserInfo");
		UserSystem userSystem = getUserSystem(userDao);
		if (userSystem == null) {
			return false;
		}
		String username = userSystem.getUserName();
		// The name must be non-blank and, once trimmed, must not begin with three dots. For
		// example, "  ...Tom" gives false and " Tom " gives true, and having no logged-in row also
		// gives false.
		if (username != null && username.trim().length() > 0 && !username.trim().startsWith("...")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public List<UserSystem> getByIsLoginUser(Dao<UserSystem, Integer> dao, int isLoginUser) throws SQLException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isLoginUser", isLoginUser);
		// Empty results become null here, so getUserSystem and DeleteByIsLoginUser test for null
		// before using the list.
		List<UserSystem> list = dao.queryForFieldValues(map);
		if (null == list || list.size() <= 0) {
			list = null;
		}
		return list;
	}

	@Override
	public void DeleteByIsLoginUser(Dao<UserSystem, Integer> dao, int isLoginUser) throws SQLException {
		// Each matching row is deleted by its id through delete. Nothing is removed when the query
		// returns null.
		List<UserSystem> list = getByIsLoginUser(dao, isLoginUser);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				delete(dao, list.get(i));
			}
		}

	}

}
