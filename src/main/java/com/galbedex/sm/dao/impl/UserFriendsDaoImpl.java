package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFriendsDaoImpl implements UserFriendsDao{
	/**
	 * The column order here fixes the indexes 0 to 20 that GetFromArray reads, so the two must
	 * change together.
	 */
	private static final String SELECT_CL="select _id,userId,userName,userHeadUrl,frameOfMind,sex,birthday,city,aim,photos,impression,constellation,telephone,loginName,membershipLevel,lookCount,appraise,fssl,hssl,joinType,status from db_user_friends";
	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		UserFriends ob=(UserFriends) bean;
		// An _id of 0 means the bean was never stored; any other value is updated in place.
		if(ob.get_id()==0){
			bean=this.insertInto(simpleDao, bean);
		}else{
			this.update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// This overload replaces the table: all stored rows are deleted first, so a null or empty
		// list empties it.
		Dao<UserFriends, Integer> friendDao=simpleDao;
		List<UserFriends> users=this.selectAll(friendDao);
		int i;
		if(users!=null&&users.size()>0){
			for (i = 0; i < users.size(); i++) {
				this.delete(friendDao, users.get(i));
			}
		}
		if(list!=null&&list.size()>0){
			for (i = 0; i < list.size(); i++) {
				this.insertInto(friendDao, list.get(i));
			}
		}
	}
	@Override
	public void insertObject(Dao simpleDao,Dao<UserSystem, Integer> userDao,
			List list) throws SQLException {
		try{
		Dao<UserFriends, Integer> friendDao=simpleDao;
		// Unlike the one-Dao overload, a null or empty list returns here without touching the
		// table.
		if(list==null||list.size()<1){
			return;
		}
		List<UserFriends> olds=this.selectAll(friendDao);
		int listSize=list.size();
		if(olds!=null&&olds.size()>0){
			// The current user's own row is deleted from the table and dropped from olds before
			// matching, so the incoming list can't update it. If getUserSystem returns null,
			// nothing is removed.
			UserSystem us=FactoryManager.getUserManager().getUserSystem(userDao, null);
			if(us!=null){
				olds=deleteMyItem(friendDao, olds, us);			
			}
			
			int oldsSize=olds.size();
			// Each incoming entry is matched against the stored rows by userId; a match takes the
			// stored _id and is updated with all its fields, otherwise it is inserted. For
			// example, stored {5,7} and incoming {7,9} update 7, insert 9 and leave 5 as it was.
			for (int i = 0; i < listSize; i++) {
				UserFriends now=(UserFriends) list.get(i);
				boolean add=true;
				for (int y = 0; y < oldsSize; y++) {
					UserFriends old=olds.get(y);
					if(old.getUserId()==now.getUserId()){
						add=false;
						now.set_id(old.get_id());
						this.update(friendDao, now);
						break;
					}
				}
				if(add){
					this.insertInto(friendDao, now);
				}
			}
		}else{
			for (int i = 0; i < listSize; i++) {
				this.insertInto(friendDao, list.get(i));
			}
		}
		}catch(Exception e){
			e.printStackTrace();
			throw new SQLException(e);
		}
		
		
	}
	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		UserFriends friends=(UserFriends) bean;
		// A copy without _id is created, and the generated id is not written back, so the returned
		// bean keeps _id 0 if it was new.
		friendDao.create(getUserFriends(friends));
		return friends;
	}
	private UserFriends getUserFriends(UserFriends friends){
		UserFriends user=new UserFriends();
		user.setUserId(friends.getUserId());
		user.setUserName(friends.getUserName());
		user.setUserHeadUrl(friends.getUserHeadUrl());
		user.setFrameOfMind(friends.getFrameOfMind());
		user.setSex(friends.getSex());
		user.setBirthday(friends.getBirthday());
		user.setCity(friends.getCity());
		user.setAim(friends.getAim());
		user.setPhotos(friends.getPhotos());
		user.setImpression(friends.getImpression());
		user.setConstellation(friends.getConstellation());
		user.setTelephone(friends.getTelephone());
		user.setLoginName(friends.getLoginName());
		user.setMembershipLevel(friends.getMembershipLevel());
		user.setLookCount(friends.getLookCount());
		user.setAppraise(friends.getAppraise());
		user.setFssl(friends.getFssl());
		user.setHssl(friends.getHssl());
		user.setJoinType(friends.getJoinType());
		user.setStatus(friends.getStatus());
		return user;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		UserFriends friends=(UserFriends) bean;
		friendDao.update(friends);
		
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		List<UserFriends> list=friendDao.queryForAll();
		// An empty result becomes null, so callers must check for null rather than size.
		if(list==null||list.size()<=0){
			list=null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("_id", _id);
		List<UserFriends> list=friendDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		UserFriends friends=(UserFriends) deleteBean;
		friendDao.delete(friends);
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		List<UserFriends> list=this.selectAll(simpleDao);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for (int i = 0; i < size; i++) {
				this.delete(simpleDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<UserFriends, Integer> friendDao=simpleDao;
		// The row is loaded by _id first, so an unknown id deletes nothing and raises no error.
		UserFriends friends=(UserFriends) this.select(friendDao, id);
		if(friends!=null){
			friendDao.delete(friends);
		}
		
	}

	@Override
	public boolean judgeBoolean(Dao<UserFriends, Integer> friendsDao, int userId)
			throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		// True when at least one row carries this userId, however many there are.
		if(list!=null&&list.size()>0){
			return true;
		}
		return false;
	}

	@Override
	public UserFriends getByUserId(Dao<UserFriends, Integer> friendsDao,
			int userId) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public void deleteByUserId(Dao<UserFriends, Integer> friendsDao, int userId)
			throws SQLException {
		// One raw statement deletes every row with this userId, duplicates included, unlike the
		// single-row paths above.
		String sql="delete from db_user_friends where userId="+userId;
		friendsDao.executeRaw(sql);
	}

	@Override
	public List getAllFriends(Dao<UserFriends, Integer> friendsDao, int joinType)
			throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("joinType", joinType);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		// An empty result becomes null rather than an empty list.
		if(list==null||list.size()<=0){
			list=null;
		}
		return list;
	}

	@Override
	public void setJoinType(Dao<UserFriends, Integer> friendsDao, int joinType,int userId)
			throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		// Only the first matching row is changed; any other row with the same userId keeps its old
		// joinType.
		if(list!=null&&list.size()>0){
			UserFriends friends=list.get(0);
			friends.setJoinType(joinType);
			friendsDao.update(friends);
		}
	}

	@Override
	public UserFriends getByUserTel(Dao<UserFriends, Integer> friendsDao,
			String tel) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("telephone", tel);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		// With several rows for one telephone, all but the last in the returned order are deleted
		// and the last is returned; for example, three matches lose the first two and the third
		// comes back.
		if(list!=null&&list.size()>1){
			int litSize=list.size();
			for (int i = 0; i < litSize-1; i++) {
				this.delete(friendsDao, list.get(i));
			}
			return list.get(list.size()-1);
		}
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public UserFriends getByLoginName(Dao<UserFriends, Integer> friendsDao,
			String loginName) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("loginName", loginName);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		// Duplicate loginName rows are pruned the same way, keeping the last one in the order
		// queryForFieldValues gives.
		if(list!=null&&list.size()>1){
			int litSize=list.size();
			for (int i = 0; i < litSize-1; i++) {
				this.delete(friendsDao, list.get(i));
			}
			return list.get(list.size()-1);
		}
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public boolean canReceiver(Dao<UserFriends, Integer> friendsDao,
			int userId) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			UserFriends friends=list.get(0);
			// Only joinType 1 gives true; an unknown userId or any other joinType gives false.
			if(friends.getJoinType()==1){
				return true;
			}
		}
		return false;
	}
	@Override
	public UserFriends copyUserNearToMyFriend(Dao<UserSystem, Integer> userDao, Dao<UserFriends, Integer> friendsDao,
			UserBase userNear)  throws SQLException {
		try{
		UserFriends user=null;
		//判断是否是自己
		UserSystem userSystem=FactoryManager.getUserManager().getUserSystem(userDao,null);
		// Returns null when the given user is the current user. A null user system throws here,
		// and the catch below turns that into a SQLException.
		if(userSystem.getUserId()==userNear.getUserId()){
			return null;
		}
		//本地是否有该好友
		user=this.getByLoginName(friendsDao,userNear.getLoginName());
		if(user==null){
			user=new UserFriends();
			user.setAim(userNear.getAim());
			user.setBirthday(userNear.getBirthday());
			user.setCity(userNear.getCity());
			user.setConstellation(userNear.getConstellation());
			user.setFrameOfMind(userNear.getFrameOfMind());
			user.setImpression(userNear.getImpression());
			user.setJoinType(1);
			user.setLoginName(userNear.getLoginName());
			user.setPhotos(userNear.getPhotos());
			user.setSex(userNear.getSex());
			user.setTelephone(userNear.getTelephone());
			user.setUserHeadUrl(userNear.getUserHeadUrl());
			user.setUserId(userNear.getUserId());
			user.setUserName(userNear.getUserName());
			user.setMembershipLevel(userNear.getMembershipLevel());
			user.setLookCount(userNear.getLookCount());
			user.setAppraise(userNear.getAppraise());
		}
		return user;
		}catch(Exception e){
			e.printStackTrace();
			throw new SQLException(e);
		}
	}

	@Override
	public UserFriends copyMessagesToMyFriend(Dao<UserFriends, Integer> friendsDao,
			Messages messages)  throws SQLException {
		// Returns null for every input and reads nothing from messages.
		return null;
	}

	@Override
	public List<UserFriends> deleteMyItem(Dao<UserFriends, Integer> friendsDao,
			List<UserFriends> olds, UserSystem now)  throws SQLException {
		if(olds!=null){
			// Only the first row whose userId matches the current user is deleted, both from the
			// table and from the caller's list in place, and the method returns at once, so later
			// duplicates stay.
			for (int i = 0; i < olds.size(); i++) {
				UserFriends old=olds.get(i);
				if(old.getUserId()==now.getUserId()){
					this.delete(friendsDao, old);
					olds.remove(i);
					return olds;
				}
			}
		}else{
			olds=null;
		}
		return olds;
	}

	@Override
	public void updateUserStatus(Dao<UserFriends, Integer> friendsDao, int userId,
			int status) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			UserFriends friends=list.get(0);
			friends.setStatus(status);
			friendsDao.update(friends);
		}
	}

	@Override
	public int getUserStatus(Dao<UserFriends, Integer> friendsDao, int userId)
			throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			UserFriends friends=list.get(0);
			return friends.getStatus();
		}
		// 0 is returned both for an unknown userId and for a stored status of 0, so the two cannot
		// be told apart.
		return 0;
	}

	@Override
	public void update(Dao<UserFriends, Integer> friendsDao,
			UserBase updateBean, int userId) throws SQLException {
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("userId", userId);
		List<UserFriends> list=friendsDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			// Profile fields are copied from updateBean, and joinType and status are both set to
			// 1; userId, fssl and hssl are not changed.
			UserFriends friends=list.get(0);
			friends.setUserName(updateBean.getUserName());
			friends.setUserHeadUrl(updateBean.getUserHeadUrl());
			friends.setFrameOfMind(updateBean.getFrameOfMind());
			friends.setSex(updateBean.getSex());
			friends.setBirthday(updateBean.getBirthday());
			friends.setCity(updateBean.getCity());
			friends.setAim(updateBean.getAim());
			friends.setPhotos(updateBean.getPhotos());
			friends.setImpression(updateBean.getImpression());
			friends.setConstellation(updateBean.getConstellation());
			friends.setTelephone(updateBean.getTelephone());
			friends.setLoginName(updateBean.getLoginName());
			friends.setJoinType(1);
			friends.setStatus(1);
			friends.setMembershipLevel(updateBean.getMembershipLevel());
			friends.setLookCount(updateBean.getLookCount());
			friends.setAppraise(updateBean.getAppraise());
			friendsDao.update(friends);
		}
		
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escape(String value){
		return value==null?null:value.replace("'", "''");
	}

	@Override
	public List<UserFriends> search(Dao<UserFriends, Integer> friendsDao,
			String key) throws SQLException {
		// Quotes are doubled, so "o'b" becomes like '%o''b%'. The % and _ characters in the key
		// still act as wildcards. userId is matched as a prefix and the name fields as substrings.
		// A null key is joined into the SQL as the text null.
		String safeKey=escape(key);
		String sql=SELECT_CL+" where userName like '%"+safeKey+"%' or "
		+"userId like '"+safeKey+"%' or loginName like '%"+safeKey+"%'";
		List<UserFriends> list=selBySql(friendsDao, sql);
		return list;
	}

	@Override
	public List<UserFriends> selBySql(Dao<UserFriends, Integer> friendsDao,
			String sql) throws SQLException {
		// The rows come back as String arrays in SELECT_CL order, and no rows gives an empty list,
		// never null.
		GenericRawResults<String[]> rawResults = friendsDao.queryRaw(sql);
		List<String[]> results = rawResults.getResults();
		List<UserFriends> list=new ArrayList<UserFriends>();
		if(results!=null&&results.size()>0){
			int size=results.size();
			for (int i = 0; i < size; i++) {
				String[] resultArray = results.get(i);
				UserFriends friends = GetFromArray(resultArray);
				list.add(friends);
			}
		}else{
			return list;
		}
		return list;
	}
	private UserFriends GetFromArray(String[] resultArray){
		//_id,userId,userName,userHeadUrl,frameOfMind,sex,birthday,city,aim,photos,impression,constellation,telephone,loginName,membershipLevel,lookCount,appraise,fssl,hssl,joinType,status
		UserFriends user=new UserFriends();
		// Null numeric columns are skipped so the entity keeps its defaults; text that is not a
		// number makes the decode or parse throw NumberFormatException.
		if(resultArray[0]!=null){
			user.set_id(Integer.decode(resultArray[0]));
		}
		if(resultArray[1]!=null){
			user.setUserId(Integer.decode(resultArray[1]));
		}
		user.setUserName(resultArray[2]);
		user.setUserHeadUrl(resultArray[3]);
		user.setFrameOfMind(resultArray[4]);
		if(resultArray[5]!=null){
			user.setSex(Integer.decode(resultArray[5]));
		}
		user.setBirthday(resultArray[6]);
		user.setCity(resultArray[7]);
		user.setAim(resultArray[8]);
		user.setPhotos(resultArray[9]);
		user.setImpression(resultArray[10]);
		user.setConstellation(resultArray[11]);
		user.setTelephone(resultArray[12]);
		user.setLoginName(resultArray[13]);
		if(resultArray[14]!=null){
			user.setMembershipLevel(Integer.decode(resultArray[14]));
		}
		if(resultArray[15]!=null){
			user.setLookCount(Integer.decode(resultArray[15]));
		}
		user.setAppraise(resultArray[16]);
		if(resultArray[17]!=null){
			user.setFssl(Integer.decode(resultArray[17]));
		}
		if(resultArray[18]!=null){
			user.setHssl(Integer.decode(resultArray[18]));
		}
		if(resultArray[19]!=null){
			// joinType and status use parseInt, which reads decimal only, while the other numbers
			// use Integer.decode, which also reads 0x and # hex and reads a leading 0 as octal;
			// for example, "010" decodes to 8 but parses to 10.
			user.setJoinType(Integer.parseInt(resultArray[19]));
		}
		if(resultArray[20]!=null){
			user.setStatus(Integer.parseInt(resultArray[20]));
		}
		return user;
	}

}
