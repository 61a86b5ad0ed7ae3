/*
 * Implements the user operations by pairing server calls, obtained from FactoryManager's post, get
 * and JSON objects, with local ORMLite tables for the logged-in user, friends and Syhc marker
 * records. Most methods send or fetch data over the network first and then write the result into
 * the local row whose login flag is 1, so the local cache follows the server. getUserSystem(Dao,
 * Context) finds that row and deletes extra rows carrying the flag, and most user-related methods
 * here rely on it returning one user. Syhc rows keyed by names such as "getPoitEvreyDay",
 * "readmode" and "readimage" hold once-per-day marks and settings. Membership levels are built
 * into a map on the first lookup.
 */
package com.galbedex.sm.manager.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.dao.base.MyBaseDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.bean.Membership;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.sf.SfManager;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManagerImpl implements UserManager {

	/**
	 * Maps a level number, autoboxed to Integer, to its Membership. It stays empty until
	 * getMembership first calls initMembership, and all callers of this instance share it without
	 * locking.
	 */
	HashMap MembershipMap = new HashMap();
	
	
	/**
	 * With a user present, fetches the friend from the server and reconciles it with the local row
	 * for userId. If a local row exists and the server returned an object, that object is saved
	 * over the row. If the server returned null, the local row is returned instead. Without a
	 * user, only the server call runs and nothing is cached.
	 */
	@Override
	public UserFriends getUserFriend(Dao<UserFriends, Integer> friendsDao,int userId,
			Context context, UserSystem userSystem,
			Dao<UserFriends, Integer> friendDao) throws Exception {
		UserFriends friend;
		if(userSystem!=null){
		   UserFriends userFriends = FactoryManager.getUserFriendsDao(context).getByUserId(friendsDao, userId);
		    friend =FactoryManager.getPostObject().getFriend(userId, context, userSystem,friendDao);
		   if(userFriends!=null){
			   if(friend!=null){
				   // Copying the local _id makes the update overwrite the existing row rather than
				   // address a different key.
				   friend.set_id(userFriends.get_id());
				   FactoryManager.getUserFriendsDao(context).update(friendsDao, friend);
			   }
			   else{
				   friend = userFriends;
			   }
		   }else{
			   // No local row exists for this userId yet, so the fetched object is inserted as a
			   // new row.
			   FactoryManager.getUserFriendsDao(context).insertInto(friendsDao, friend);
		   }
		   
		   
		}else{
			 friend =FactoryManager.getPostObject().getFriend(userId, context, userSystem,friendDao);
		}
		return friend;
	}

	/**
	 * Classifies the user by which fields are blank, trimming first so whitespace counts as blank.
	 * For example, login name "abc" with user name "  " gives 4, and both names filled gives 10.
	 */
	@Override
	public int getUserWin(Context context,UserSystem us) {
		//1 温客  3 游客  4 试用用户 10 正常用户
		int win = 1;
		if(us==null){//温客
			win = 1;
		}else{
			if(us.getLoginName()==null||us.getLoginName().trim().equals("")){//游客
				win = 3;
			}else if(us.getUserName()==null||us.getUserName().trim().equals("")){//试用用户
				win = 4;
			}else{ //正常用户
				win = 10;
			}
		}
		
		
		return win;
	}

	@Override
	public boolean checkEmail(String email){
		
		boolean y=false;
		try{
		String check="^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern regex=Pattern.compile(check);
		Matcher matcher=regex.matcher(email);
		
		// Any exception, for example from a null address, skips this assignment and leaves the
		// result false.
		y=matcher.matches();
		
		}catch (Exception e) {
		}
		return y;
	}

	/**
	 * Accepts only strings of exactly 11 characters that Long can parse. "13800000000" gives true;
	 * "1380000000a" throws NumberFormatException, which is caught, so the result stays false.
	 */
	@Override
	public boolean checkisMobileNO(String mobiles) {
		boolean y=false;
		try{
			if(mobiles!=null){
				if(mobiles.length()==11){
		         @SuppressWarnings("unused")
				Long x=new Long(mobiles);
		            y=true;
				
				}}
			        
		}catch (Exception e) {
			e.printStackTrace();
	    }
		return y;
	}

	/**
	 * Clears the local friend and message tables and removes the login-flag rows. The method
	 * returns true unless one of these steps throws.
	 */
	@Override
	public boolean canceled(Context context,Dao<UserSystem, Integer> dao,Dao<UserFriends, Integer> friendsDao) throws Exception {
		FactoryManager.getUserFriendsDao(context).deleteAll(friendsDao);
		FactoryManager.getMessagesDao(context).deleteAll(friendsDao);
		FactoryManager.getUserSystemDao(context).DeleteByIsLoginUser(dao, 1); //游客处理
		return true;
	}

	/**
	 * Requires a cached logged-in user, otherwise throws BearException.
	 */
	@Override
	public void savePwdToServer(Context context,String pwd,Dao<UserSystem,Integer> usdao) throws Exception {
		UserSystemDao usd = FactoryManager.getUserSystemDao(context);
		UserSystem userSystem = FactoryManager.getUserManager().getUserSystem(usdao, context);
		if(userSystem==null){
			throw new BearException("请您先注册用户！");
		}else{
			// The server save comes first, so if it throws, the local password stays unchanged.
			FactoryManager.getPostObject().savePwd(context, pwd, userSystem);
		    userSystem.setPassword(pwd);
		    usd.UpdateByIsLoginUser(usdao, userSystem, 1);
		}
		
	}

	/**
	 * On a successful server login, replaces the cached login row with the returned user. On a
	 * null result, the local data is left untouched and null is returned.
	 */
	@Override
	public UserSystem login(Context context, String longinName, String pwd,Dao<UserSystem, Integer> dao) throws Exception {
		UserSystem us = FactoryManager.getPostObject().login(context, longinName, pwd);
		if(us !=null){
			UserSystemDao usd = FactoryManager.getUserSystemDao(context);
			UserSystem userSystem = FactoryManager.getUserManager().getUserSystem(dao, context);
			if(userSystem!=null){
			    // The old row is removed before the insert so that only the new user carries login
			    // flag 1.
			    usd.delete(dao, userSystem);
			}
			us = usd.InsertUser(dao, us, 1);
			
		}
		return us;
	}

	/**
	 * Builds a friend record from the nearby user and registers the friendship on the server. Only
	 * then does it replace any local row with the same userId through a delete followed by an
	 * insert, so the local table never holds two rows for that id.
	 */
	@Override
	public void makeFriend(Context context,UserBase user, UserSystem us,Dao<UserSystem, Integer> dao,Dao<UserFriends, Integer> friendsDao) throws Exception {
		UserFriendsDao ufd = FactoryManager.getUserFriendsDao(context);
		UserFriends uFriends = ufd.copyUserNearToMyFriend(dao,friendsDao,user);
		if(uFriends!=null){
			FactoryManager.getGetObject().makeFriend(context, uFriends, us);
			ufd.deleteByUserId(friendsDao, uFriends.getUserId());
			ufd.insertInto(friendsDao, uFriends);
		}
		
	}

	/**
	 * Fills the map lazily on the first call. A level outside 1–25 returns null.
	 */
	@Override
	public Membership getMembership(int membershipLevel) {
		if(MembershipMap.size()<1){
			initMembership();
		}
		return (Membership) MembershipMap.get(membershipLevel);
	}

	/**
	 * Runs only for users classified as 10 and at most once per day, using the "getPoitEvreyDay"
	 * Syhc mark. Returns true only when visiteReg succeeds and the mark is saved.
	 */
	@Override
	public boolean getPoitEvreyDay(Context context,Dao<Syhc, Integer> syhcDao,UserSystem us) throws SQLException {
		boolean is = false;
		int win = FactoryManager.getUserManager().getUserWin(context,us);
		if(win==10){
			SyhcDao syhcd = FactoryManager.getSyhcDao(context);
			boolean y = syhcd.isUpdateToday(syhcDao, "getPoitEvreyDay");
			if(y==false){
				try {
					FactoryManager.getPostObject().visiteReg(context,us);
					syhcd.hadUpdate(syhcDao, "getPoitEvreyDay");
					is = true;
				} catch (BearException e) {
					e.printStackTrace();
				}
				
			}else{
				is = false;
			}
			
		}
		return is;
	}

	/**
	 * Returns true when the "ischange" record is not marked as updated today. It only reads the
	 * mark and never sets it.
	 */
	public boolean setChangeList(Context context, Dao<Syhc, Integer> syhcDao)
			throws SQLException {
		SyhcDao syhcd = FactoryManager.getSyhcDao(context);
		boolean y = !syhcd.isUpdateToday(syhcDao, "ischange");
		return y ;
	}
	/**
	 * Synchronous variant; the overload below passes the response to the given handler instead.
	 */
	@Override
	public List<UserFriends> getMyFs(Context context,int userId,int pageId,UserSystem us) throws BearException {
		
		return FactoryManager.getGetObject().getMyFs(context, userId, pageId,us);
	}

	@Override
	public void getMyFs(Context context,int userId,int pageId,UserSystem us,AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getMyFs(context, userId, pageId,us,handler);
		
	}

	/**
	 * Reads positional values: [0] look count, [1] total points, [2] used points as long, [3]
	 * fssl, and optional [4] hssl. At least four entries are required, and blank entries are
	 * skipped. For example, {"5","","120","2"} sets look count 5, used points 120 and fssl 2, and
	 * leaves total points unchanged.
	 */
	@SuppressLint("UseValueOf") 
	@Override
	public String[] getMyChangeValue(Context context,String[] rsStrings,Dao<UserSystem, Integer> dao) throws SQLException {
		try {
			if(rsStrings!=null&&rsStrings.length>3){
				UserSystemDao userSystemDao = FactoryManager.getUserSystemDao(context);
				UserSystem us = FactoryManager.getUserManager().getUserSystem(dao, context);
				if(us!=null){
					if(rsStrings[0]!=null&&rsStrings[0].trim().length()>0){
						us.setLookCount(Integer.parseInt(rsStrings[0]));
					}
					if(rsStrings[1]!=null&&rsStrings[1].trim().length()>0){
						us.setTotalPoints(new Integer(rsStrings[1]));
					}
					if(rsStrings[2]!=null&&rsStrings[2].trim().length()>0){
						us.setHadUsePoints(Long.parseLong(rsStrings[2]));
					}
					if(rsStrings[3]!=null&&rsStrings[3].trim().length()>0){
						us.setFssl(Integer.parseInt(rsStrings[3]));
					}
					if(rsStrings.length>4&&rsStrings[4]!=null&&rsStrings[4].trim().length()>0){
						us.setHssl(Integer.parseInt(rsStrings[4]));
					}
					
					// Written once after all fields are set, so a parse failure in an earlier
					// field skips the save entirely.
					userSystemDao.UpdateByIsLoginUser(dao, us, 1);
				}
				
			}
		} catch (Exception e) {
			// Errors are only printed; the input array is returned unchanged in every case.
			e.printStackTrace();
		}
		return rsStrings;
	}

	@Override
	public void parseMyGold(Context context, Integer appuserId,AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().parseMyGold(context, appuserId, handler);
	}
	/**
	 * Defines 25 levels, each with a label, badge text, level number and a long value that rises
	 * from 5 at level 1 to 2000000 at level 25.
	 */
	private void initMembership(){

		MembershipMap.put(1,new Membership("1级","1颗红心",1,5L));
        MembershipMap.put(2,new Membership("2级","2颗红心",2,21L));
        MembershipMap.put(3,new Membership("3级","3颗红心",3,51L));
        MembershipMap.put(4,new Membership("4级","4颗红心",4,81L));
        MembershipMap.put(5,new Membership("5级","5颗红心",5,131L));   
        MembershipMap.put(6,new Membership("6级","1颗蓝钻",6,201L));
        MembershipMap.put(7,new Membership("7级","2颗蓝钻",7,301L));
        MembershipMap.put(8,new Membership("8级","3颗蓝钻",8,411L));
        MembershipMap.put(9,new Membership("9级","4颗蓝钻",9,551L));
        MembershipMap.put(10,new Membership("10级","5颗蓝钻",10,681L));
        MembershipMap.put(11,new Membership("11级","1颗黄钻",11,801L));
        MembershipMap.put(12,new Membership("12级","2颗黄钻",12,951L));
        MembershipMap.put(13,new Membership("13级","3颗黄钻",13,1201L));
        MembershipMap.put(14,new Membership("14级","4颗黄钻",14,1401L));
        MembershipMap.put(15,new Membership("15级","5颗黄钻",15,1601L));
        MembershipMap.put(16,new Membership("16级","1顶蓝冠",16,2001L));
        MembershipMap.put(17,new Membership("17级","2顶蓝冠",17,5001L));
        MembershipMap.put(18,new Membership("18级","3顶蓝冠",18,10001L));
        MembershipMap.put(19,new Membership("19级","4顶蓝冠",19,20001L));
        MembershipMap.put(20,new Membership("20级","5顶蓝冠",20,50001L));
        MembershipMap.put(21,new Membership("21级","1顶黄冠",21,100001L));
        MembershipMap.put(22,new Membership("22级","2顶黄冠",22,200001L));
        MembershipMap.put(23,new Membership("23级","3顶黄冠",23,500001L));
        MembershipMap.put(24,new Membership("24级","4顶黄冠",24,1000001L));
        MembershipMap.put(25,new Membership("25级","5顶黄冠",25,2000000L));
		
	}

	@Override
	public List<CustomerPhotoKindGson> getMyPhotoKind(Context context, UserSystem us) throws BearException {
		return FactoryManager.getGetObject().getMyPhotoKind(context, us);
	}

	@Override
	public void saveCustomerPhotoKind(Context context,CustomerPhotoKindGson cpkg, UserSystem us)
			throws BearException {
		FactoryManager.getPostObject().saveCustomerPhotoKind(context, cpkg, us);

	}

	/**
	 * A nonzero userId fetches that user and caches it in the friends table. Zero fetches the
	 * logged-in user and writes it back to the login row. Any exception is printed and null is
	 * returned.
	 */
	@Override
	public UserBase getUserSystem(Context context,int userId, Dao<UserSystem, Integer> dao,Dao<UserFriends, Integer> userDao) throws SQLException {
		UserSystem user = FactoryManager.getUserManager().getUserSystem(dao,context);
		try {
			if(userId!=0){
				UserBase us = FactoryManager.getGetObject().getUserById(context, userId, user);
				if(us!=null){
					
					FactoryManager.getUserFriendsDao(context).update(userDao, us,userId);
				}
				return us;
			}else{		
				UserBase us = FactoryManager.getGetObject().getUserById(context, user);
				if(us!=null){
					
					// The cast requires the server result for the logged-in user to be a
					// UserSystem; a ClassCastException is caught by the handler below and gives
					// null.
					FactoryManager.getUserSystemDao(context).UpdateByIsLoginUser(dao, (UserSystem) us, 1);
				}
				return us;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}return null;
	}

	/**
	 * Parses server JSON into a UserSystem. When both the parsed user and a local user exist, it
	 * keeps the local _id, password and the fields copied by copyUserSystem, then overwrites the
	 * login row. The parsed object is returned even when it was not saved.
	 */
	@Override
	public UserSystem getUserSytem(Context context,String content, Dao<UserSystem, Integer> dao) throws SQLException {
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(content, UserSystem.class);
		UserSystem user = FactoryManager.getUserManager().getUserSystem(dao,context);
		if(us!=null&&user!=null){
			us.set_id(user.get_id());
			us.setPassword(user.getPassword());
			copyUserSystem(us,user);
			FactoryManager.getUserSystemDao(context).UpdateByIsLoginUser(dao, us, 1);
		}
		return us;
	}

	/**
	 * Overwrites these fields on serverUser with the local values, so whatever the server sent for
	 * them is discarded. A field added here survives server refreshes.
	 */
	public void copyUserSystem(UserSystem serverUser, UserSystem localUser) {
		serverUser.setAddressGPS(localUser.getAddressGPS());
		serverUser.setAim(localUser.getAim());
		serverUser.setCity(localUser.getCity());
		serverUser.setConstellation(localUser.getConstellation());
		serverUser.setImpression(localUser.getImpression());
		serverUser.setLatitude(localUser.getLatitude());
		serverUser.setLongitude(localUser.getLongitude());
		serverUser.setNearRegisterDate(localUser.getNearRegisterDate());
		serverUser.setPhotos(localUser.getPhotos());
		serverUser.setTelephone(localUser.getTelephone());
	
		serverUser.setIsLocked(localUser.getIsLocked());
		serverUser.setIsCloseFloatDesk(localUser.getIsCloseFloatDesk());
		serverUser.setGetuiId(localUser.getGetuiId());
	}

	/**
	 * Turns the server codes "0", "n0" and "-2" into BearException messages; any other result
	 * string is returned as is.
	 */
	@Override
	public String czReply(Context context, String smAskReplyId, UserSystem us)
			throws BearException {
		String rs = FactoryManager.getGetObject().czReply(context, smAskReplyId, us);
		if(rs.equals("0")){
			throw new BearException("用户数据异常。");
		}else if(rs.equals("n0")) {
			throw new BearException("不可以称赞自己的。");
		}else if(rs.equals("-2")) {
			throw new BearException("已经赞过");
		}
		return rs;
	}

	/**
	 * These setting methods all work on the single Syhc record named "readmode".
	 */
	@Override
	public void setMode3gWifi(Context context,Dao<Syhc, Integer> syhcDao) throws SQLException {
		FactoryManager.getSyhcDao(context).updateModeto3gWifi(syhcDao, "readmode");
	}

	@Override
	public void setModeNo3gWifi(Context context,Dao<Syhc,Integer> syhcDao) throws SQLException {
		FactoryManager.getSyhcDao(context).updateModetoNo3g(syhcDao, "readmode");
	}

	@Override
	public boolean isWhatMode(Context context,Dao<Syhc,Integer> syhcDao) throws SQLException {
		return FactoryManager.getSyhcDao(context).isWhatMode(syhcDao, "readmode");
	}

	/**
	 * The photo-tag pair works on the Syhc record named "readimage".
	 */
	@Override
	public void insertPhotoTag(Context context,Dao<Syhc,Integer> syhcDao) throws SQLException {
		
		FactoryManager.getSyhcDao(context).insertPhotoTag(syhcDao, "readimage");
	}

	@Override
	public boolean isWhatPhotoTag(Context context,Dao<Syhc,Integer> syhcDao) throws SQLException {
		return FactoryManager.getSyhcDao(context).isWhatPhotoTag(syhcDao, "readimage");
	}

	@Override
	public ArrayList<SmAskQuestionJson> getUserAskList(Context context,int page, Short tag,
			int userId) throws BearException {
		
		return null;
	}

	/**
	 * Poll state for savePoint: the scheduling code writes both fields, and the UI-thread callback
	 * counts recLen down.
	 */
	Timer timer;
	int recLen;
	/**
	 * Reads pending entries stored as a JSON string list under Configuration.saveCZ. Each entry is
	 * split on commas. Multi-field entries are posted at once, and single-field entries are polled
	 * with checkCz. lists collects entries to keep for a later attempt.
	 */
	@Override
	public void savePoint(final Activity context,final Dao<Syhc,Integer> syhcDao)
			throws SQLException {
		final List<String> lists = new ArrayList<String>();
		try {
			Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(syhcDao, Configuration.saveCZ);
			if(syhc!=null){
				String hccz = syhc.getUpdateDate();
				if(hccz!=null&&hccz.length()>0){
					

					List<String> list = FactoryManager.getFromJson().fromJson(hccz, "String");
					if(list!=null&&list.size()>0){
					for (int i = 0; i < list.size(); i++) {
	                   final String cz = list.get(i);
	                   final String[] czs = cz.split(",");
	                   if(czs!=null&&czs.length>1){
	                	   // For example, the entry "12,3.5,x" posts 12, 3.5f and "x" straight
	                	   // away.
	                	   SfManager.getInstance().post_yxjd(context, Integer.parseInt(czs[0]), Float.parseFloat(czs[1]), czs[2]);
	                   }else if(czs!=null){
	                	   // poll the check every 10 seconds, at most 6 times
	                	   timer = new Timer();
	                	   recLen = 6;
	                	   // The first run comes after 10000 ms and then repeats every 10000 ms.
	                	   // Each run hops to the UI thread through runOnUiThread.
	                	   timer.schedule(new TimerTask(){
 	                			   @Override
 	                		   public void run() {
 	                			   context.runOnUiThread(new Runnable() {
 	                				   @Override
 	                				public void run() {
 	                					   // Starting from 6, the counter reaches 0 on the sixth
 	                					   // tick, about 60 seconds in, which triggers the stop
 	                					   // below.
 	                					   recLen--;

 	                					   try {
											boolean isSuccess = SfManager.getInstance().checkCz(context, czs[0]);
											if(isSuccess){
												timer.cancel();
											}
										} catch (BearException e) {
											// A BearException from the check ends polling, and the
											// entry is kept for a retry.
											lists.add(cz);
											timer.cancel();
											e.printStackTrace();
										}
 	                					   
 	                					   // Out of attempts, so polling stops and the entry is
 	                					   // kept.
 	                					   if(recLen < 1){
 	                						  timer.cancel();
 	                						  
 	                						  lists.add(cz);
 	                					   }
 	                				}
 	                			   });

 	                		   }
 	                	   },10000,10000);
	                   }
					}
				}
				}
				// The stored record is removed after the scan, so only entries saved again below
				// survive.
				FactoryManager.getSyhcDao(context).deleteByTableName(syhcDao, Configuration.saveCZ);
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		if(lists!=null&&lists.size()>0){
			String hccz = FactoryManager.getToJson().toJson(lists);
			// Writes the kept entries back under the same key, using a DAO obtained through the
			// service's context.
			FactoryManager.getSyhcDao(SmBackService.deskService).saveUpdateDate(syhcDao, Configuration.saveCZ, hccz);
		}
		
	}
	/**
	 * Returns the integer stored as text under Configuration.screenorNet, or 0 when the record or
	 * its value is missing. Non-numeric text throws NumberFormatException to the caller.
	 */
	@Override
	public int returnResufeNum(Context context,Dao<Syhc,Integer> syhcDao)
			throws SQLException {
		int type = 0;
		Syhc syhc =FactoryManager.getSyhcDao(context).selectByTableName(syhcDao, Configuration.screenorNet);
		if(syhc!=null){
			String value = syhc.getUpdateDate();
			if(value!=null&&value.length()>0){
				type = Integer.parseInt(value);
			}
		}
		return type;
	}

	/**
	 * Sends the profile to the server first, then copies head URL, name, telephone, birthday and
	 * sex onto the cached login row. frameOfMind and impression go only to the server. sex must
	 * parse as an int.
	 */
	@Override
	public void CacheUserSystem(Context context,int uid,String userHeadUrl,String frameOfMind,String userName,String impression,String tel,String birthday,String sex,Dao<UserSystem, Integer> dao)
			throws BearException, SQLException {
		FactoryManager.getPostObject().upuser(context, uid, userHeadUrl, frameOfMind, userName, impression, tel, birthday, sex);
		
		UserSystem us = getUserSystem(dao, context);
		us.setUserHeadUrl(userHeadUrl);
		us.setUserName(userName);
		us.setTelephone(tel);
		us.setBirthday(birthday);
		us.setSex(Integer.parseInt(sex));
		
		FactoryManager.getUserSystemDao(context).InsertOrUpdate(dao, us, 1);
	}
	/**
	 * Same local caching as CacheUserSystem, but without the server call.
	 */
	@Override
	public void CacheUserSystem1(Context context,int uid,String userHeadUrl,String frameOfMind,String userName,String impression,String tel,String birthday,String sex,Dao<UserSystem, Integer> dao)
			throws BearException, SQLException {
		UserSystem us = getUserSystem(dao, context);
		us.setUserHeadUrl(userHeadUrl);
		us.setUserName(userName);
		us.setTelephone(tel);
		us.setBirthday(birthday);
		us.setSex(Integer.parseInt(sex));
		
		FactoryManager.getUserSystemDao(context).InsertOrUpdate(dao, us, 1);
	}
	/**
	 * Returns the first row with login flag 1 and deletes any others. For example, with three rows
	 * the row at index 0 is kept and rows 1 and 2 are deleted. A SQLException is printed and gives
	 * null.
	 */
	@Override
	public UserSystem getUserSystem(Dao<UserSystem, Integer> userDao,Context context) throws SQLException {
		try {
			UserSystemDao dao = FactoryManager.getUserSystemDao(context);
			List<UserSystem> userSystems = dao.getByIsLoginUser(userDao, 1);
			if(userSystems!=null&&userSystems.size()>0){
				if(userSystems.size()>1){
					for(int i=1;i<userSystems.size();i++){
						dao.delete(userDao, userSystems.get(i));
					}
				}
				return userSystems.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Loads the friends table and removes the caller's own entry. An empty result returns null
	 * rather than an empty list, so callers must check for null.
	 */
	@Override
	public ArrayList<UserFriends> getMyFriendsFromNative(Context context,UserSystem user,
			Dao<UserFriends, Integer> friendDao) throws SQLException {
		ArrayList<UserFriends> rsList = (ArrayList<UserFriends>) FactoryManager.getUserFriendsDao(context).getAllFriends(friendDao, 1);
		ArrayList<UserFriends> rsList1 = (ArrayList<UserFriends>) FactoryManager.getUserFriendsDao(context).deleteMyItem(friendDao, rsList, user);
		if(rsList1!=null&&rsList1.size()>0){
			return rsList1;
		}
		return null;
	}

	/**
	 * Stores the parsed friends, marks "UserFriends" as updated today, then rereads the table. The
	 * result therefore reflects every stored friend, not just the ones in this JSON.
	 */
	@Override
	public ArrayList<UserFriends> getMyFriendsFromJson(Context context,String json, Dao<UserFriends, Integer> friendDao,Dao<Syhc, Integer> syhcDao) throws Exception {
		ArrayList<UserFriends> ls= (ArrayList<UserFriends>) FactoryManager.getFromJson().fromJson(json, "UserFriends");
		FactoryManager.getUserFriendsDao(context).insertObject(friendDao, ls);
		FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, "UserFriends");
		ArrayList<UserFriends> ls1 = (ArrayList<UserFriends>) FactoryManager.getUserFriendsDao(context).getAllFriends(friendDao, 1);
		return ls1;
	}

	/**
	 * Sends a GET request with uid appended as a query parameter; the response goes to the given
	 * handler.
	 */
	@Override
	public void getUserByUId(Context context,int uid,AsyncHttpResponseHandler async) {
		String url = "http://test.example/sm/and_clt_au.html?doAction=getUser&uid="+uid;
		HttpUtil.syncGetCancelable(context, url, async);
		
	}

	@Override
	public void getMyChangeValueByUId(Context context, int uid,
			AsyncHttpResponseHandler async) {
		String url = "http://test.example/sm/and_clt_au.html?doAction=getMyChangeValue&uid="+uid;
		HttpUtil.syncGetCancelable(context, url, async);
	}

	/**
	 * 获取登录用户信息
	 *
	 * @return 登录用户信息
	 */
	@Override
	public UserSystem getLoginUserInfo() {

		// Opens a DAO that does not need a Context, unlike the FactoryManager DAOs above.
		MyBaseDao<UserSystem> userDao = new MyBaseDao<UserSystem>();

		List<UserSystem> infos = userDao.queryForEq(UserSystem.class, "isLoginUser", 1);
		UserSystem loginUser = null;

		for (int i = 0; i < infos.size(); i++) {

			// Keeps the first flagged row. The others have their flag cleared and are updated
			// rather than deleted, unlike in getUserSystem. No flagged rows leaves the result
			// null.
			if (i == 0) {

				loginUser = infos.get(i);
			} else {

				UserSystem otherUser = infos.get(i);
				otherUser.setIsLoginUser(0);
				userDao.update(otherUser);
			}
		}

		return loginUser;
	}
}
