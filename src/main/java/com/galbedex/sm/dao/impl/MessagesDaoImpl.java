/*
 * Keeps chat, system and video-linked messages in the db_messages table through an ORMLite Dao and
 * reads them back as Messages objects. Most queries are raw SQL that select the same 21 columns in
 * one fixed order, and selectBySql turns each String[] row into a Messages through GetFromArray,
 * which depends on that order. Send status is kept as -1, 0 and 1 through the sendMessages
 * methods, and read state is kept in isRead. A Handler registered with MonitorCount is shared
 * state: methods that mark rows read send it empty message 1, and getNoReadMsg and
 * getCountNoReadMsg compute the unread set it would refresh.
 */
package com.galbedex.sm.dao.impl;

import android.os.Handler;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galbedex.sm.dao.MessagesDao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.util.Formater;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessagesDaoImpl implements MessagesDao{
	
	@Override
	public Object insertOrUpdate(Dao simpleDao,Object bean) throws SQLException {
		Messages ob = (Messages)bean;
		// An _id of 0 means the object was never stored, so it is inserted; the object returned is
		// the caller's own, now carrying the new id.
		if(ob.get_id()==0)
		{
			bean = insertInto(simpleDao,bean);
		}
		else
		{
			update(simpleDao, bean);
		}
		return bean;
	}
	
	@Override
	public void insertObject(Dao simpleDao,List list) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>) simpleDao;
		// The table is emptied first, so afterwards it holds exactly the rows in list; a null or
		// empty list leaves it empty.
		deleteAll(messDao);
		if(list!=null&&list.size()>0)
		{
			int size = list.size();
			for(int i = 0 ; i < size ; i ++)
			{
				insertInto(messDao,list.get(i));
			}
		}
	}
	
	@Override
	public Object insertInto(Dao simpleDao,Object bean) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>) simpleDao;
		Messages mess = (Messages)bean;
		// A field-by-field copy without _id is created so that the Dao assigns a fresh id. That id
		// is then written back onto the caller's object, which is what gets returned.
		Messages copy = getMessages(mess);
		messDao.create(copy);
		mess.set_id(copy.get_id());
		return mess;
	}
	
	private Messages getMessages(Messages mess) {
		Messages messages = new Messages();
		messages.setKind(mess.getKind());
		messages.setUserId(mess.getUserId());
		messages.setUserName(mess.getUserName());
		messages.setUserHeadUrl(mess.getUserHeadUrl());
		messages.setImgUrl(mess.getImgUrl());
		messages.setFileUrl(mess.getFileUrl());
		messages.setMediaType(mess.getMediaType());
		messages.setMessage(mess.getMessage());
		messages.setMsgType(mess.getMsgType());
		messages.setDoTime(mess.getDoTime());
		messages.setDoTimeDes(mess.getDoTimeDes());
		messages.setTelephone(mess.getTelephone());
		messages.setDesName(mess.getDesName());
		messages.setMrVideoId(mess.getMrVideoId());
		messages.setStatus(mess.getStatus());
		messages.setLoginName(mess.getLoginName());
		messages.setIsRead(mess.getIsRead());
		messages.setCsId(mess.getCsId());
		messages.setSubType(mess.getSubType());
		messages.setMyUserId(mess.getMyUserId());
		return messages;
	}


	@Override
	public void update(Dao simpleDao,Object bean) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>)simpleDao;
		Messages messages = (Messages)bean;
		messDao.update(messages);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>) simpleDao;
		List<Messages> messages = messDao.queryForAll();
		// No rows gives null rather than an empty list; deleteAll tests for that.
		if(messages!=null&&messages.size()>0){}else{messages = null;}
		return messages;
	}

	@Override
	public Object select(Dao simpleDao,int _id) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>) simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		List<Messages> list = messDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0)
		{return list.get(0);}else{return null;}
	}

	@Override
	public int delete(Dao simpleDao,Object deleteBean) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages, Integer>) simpleDao;
		Messages mess = (Messages)deleteBean;
		// The result of the Dao delete is not passed on, so this method returns 0 on every call.
		messDao.delete(mess);
		return 0;
	}
	
	@Override
	public void deleteAllByKind(Dao simpleDao) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages,Integer>) simpleDao;
		// Reads every row whose kind is above 10 and deletes each one through delete; the overload
		// that takes a kind instead removes rows equal to that kind in one statement.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where kind>"+10+" ";
		List<Messages> list = selectBySql(messDao,sql);
		if(list!=null&&list.size()>0)
		{
			int size = list.size();
			for(int i = 0 ; i < size ; i ++)
			delete(messDao,list.get(i));
		}
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<Messages, Integer> messDao = (Dao<Messages,Integer>) simpleDao;
		List<Messages> list = selectAll(messDao);
		if(list!=null&&list.size()>0)
		{
			int size = list.size();
			for(int i = 0 ; i < size ; i ++)
			delete(messDao,list.get(i));
		}
	}
	
	@Override
	public void deleteById(Dao simpleDao,int id) throws SQLException {
		Dao<Messages,Integer> messDao = (Dao<Messages,Integer>) simpleDao;
		Messages mess = (Messages)select(messDao,id);
		messDao.delete(mess);
	}
	
	/**
	 * Listener set by MonitorCount. It is null until then, and while it is null no read-state
	 * change is announced.
	 */
	private Handler notReadHandlerLis = null;

	@Override
	public List<Messages> getMessagesWithHe(Dao<Messages, Integer> messDao,int heUserid,int myUserid) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("myUserId", myUserid);
		map.put("userId", heUserid);
		map.put("msgType", 2);
		// Selects the unread (isRead 0) msgType 2 rows that heUserid sent to myUserid. Each one is
		// set to read and saved, and the listener is told once if any row changed.
		map.put("isRead", 0);
		
		List<Messages> list = messDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0)
		{
			for(int i=0;i<list.size();i++){
				Messages messages = list.get(i);
				messages.setIsRead(1);
				messDao.update(messages);
			}
			if(notReadHandlerLis!=null){
				notReadHandlerLis.sendEmptyMessage(1);
			}
		}
		
			// The returned history is every kind 0 row whose userId is heUserid, oldest first by
			// _id; unlike the marking step, this query does not filter on myUserId.
			String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where userId="+heUserid+" and kind=0"+" order by _id asc";
			return selectBySql(messDao, sql);
		
	}


	@Override
	public List<Messages> selectBySql(Dao<Messages, Integer> messDao,String sql) throws SQLException {
		// sql must select the 21 columns in the order GetFromArray reads them, _id first and
		// myUserId last; fewer columns make the array indexing throw
		// ArrayIndexOutOfBoundsException.
		GenericRawResults<String[]> rawResults = messDao.queryRaw(sql);
		List<String[]> results = rawResults.getResults();
		
		List<Messages> list = new ArrayList<Messages>();
		
		Messages messages = null;
		// No rows gives an empty list, never null, so callers may call size() on the result
		// directly.
		if(results!=null&&results.size()>0)
		{
			int size = results.size();
			for(int i = 0 ; i < size ; i ++)
			{
				String[] resultArray = results.get(i);
				messages = GetFromArray(resultArray);
				list.add(messages);
			}
		}
		return list;
	}
	
	private Messages GetFromArray(String[] resultArray)
	{
		Messages messages = new Messages();
		// Numeric columns arrive as text and are parsed with Integer.decode only when they are not
		// null; a null column leaves the field as the Messages constructor set it. Text columns
		// are copied as they are.
		if(resultArray[0]!=null){messages.set_id(Integer.decode(resultArray[0]));}
		if(resultArray[1]!=null){messages.setKind(Integer.decode(resultArray[1]));}
		if(resultArray[2]!=null){messages.setSubType(Integer.decode(resultArray[2]));}
		if(resultArray[3]!=null){messages.setUserId(Integer.decode(resultArray[3]));}
		messages.setUserName(resultArray[4]);
		messages.setUserHeadUrl(resultArray[5]);
		messages.setLoginName(resultArray[6]);
		messages.setTelephone(resultArray[7]);
		messages.setImgUrl(resultArray[8]);
		messages.setFileUrl(resultArray[9]);
		if(resultArray[10]!=null){messages.setMsgType(Integer.decode(resultArray[10]));}
		if(resultArray[11]!=null){messages.setMediaType(Integer.decode(resultArray[11]));}
		messages.setMessage(resultArray[12]);
		messages.setDoTime(resultArray[13]);
		messages.setDoTimeDes(resultArray[14]);
		if(resultArray[15]!=null){messages.setMrVideoId(Integer.decode(resultArray[15]));}
		messages.setDesName(resultArray[16]);
		if(resultArray[17]!=null){messages.setStatus(Integer.decode(resultArray[17]));}
		if(resultArray[18]!=null){messages.setIsRead(Integer.decode(resultArray[18]));}
		messages.setCsId(resultArray[19]);
		if(resultArray[20]!=null){messages.setMyUserId(Integer.decode(resultArray[20]));}
		return messages;
	}


	

	@Override
	public List<Messages> getMessages(Dao<Messages, Integer> messDao,int start,int count,int kind) throws SQLException {
		// SQLite's LIMIT start,count skips start rows and then returns up to count rows, newest
		// first. For example, start 20 and count 10 give the 21st to 30th newest rows of that
		// kind.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where kind="+kind+" order by _id desc LIMIT "+start+","+count;
		return selectBySql(messDao, sql);
	}

	@Override
	public List<Messages> getMessagesMsg(Dao<Messages, Integer> messDao,int start,int count,int kind,int myUserId) throws SQLException {
		// Grouping by userId yields one row for each other user in myUserId's messages, giving a
		// conversation list that is paged the same way as getMessages.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where kind="+kind+" and myUserId="+myUserId+" group by userId order by _id desc LIMIT "+start+","+count;
		return selectBySql(messDao, sql);
	}
	@Override
	public List<Messages> getMessagesByKind(Dao<Messages,Integer> messDao,int kind) throws SQLException {
		// Returns rows tied to a video (mrVideoId above 0) whose kind is above the given value,
		// one per mrVideoId, with unread rows before read ones and then newest first.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where mrVideoId > 0 and kind >"+kind+" group by mrVideoId order by isRead asc,_id desc";
		return selectBySql(messDao, sql);
	}
	
	@Override
	public List<Messages> getSystemMessagesByKind(Dao<Messages, Integer> messDao,int kind) throws SQLException {
		// System rows have mrVideoId 0. They are not grouped, so each such row whose kind is above
		// the given value is returned, unread first.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where mrVideoId=0 and kind > "+kind+" order by isRead asc,_id desc";
		return selectBySql(messDao, sql);
	}
	@Override
	public List<Messages> getAllMessages(Dao<Messages,Integer> messDao,int kind) throws SQLException {
		List<Messages> listy = new ArrayList<Messages>();
		List<Messages> listw = new ArrayList<Messages>();
		List<Messages> systemList = getSystemMessagesByKind(messDao, kind);
		int i;
		// Rows are split by isRead: 0 goes to listw, 1 goes to listy, and any other value is
		// dropped. For system rows S1 unread and S2 read, and a video row V1 unread, the result is
		// S1, V1, S2.
		if(systemList!=null&&systemList.size()>0){
			for(i=0;i<systemList.size();i++){
				if(systemList.get(i).getIsRead()==0)listw.add(systemList.get(i));
				else if(systemList.get(i).getIsRead()==1)listy.add(systemList.get(i));
			}
		}
		List<Messages> messList = getMessagesByKind(messDao, kind);
		if(messList!=null&&messList.size()>0){
			for(i=0;i<messList.size();i++){
				if(messList.get(i).getIsRead()==0)listw.add(messList.get(i));
				else if(messList.get(i).getIsRead()==1)listy.add(messList.get(i));
			}
		}
		// Unread rows from both sources come first and read rows follow, with system rows ahead of
		// video rows within each group.
		listw.addAll(listy);
		return listw;
	}
	@Override
	public void deleteByUserId(Dao<Messages,Integer> messDao,int userId) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		// Every row of that user is deleted.
		List<Messages> list = messDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0)
		{
			for(Messages messages : list)
				delete(messDao, messages);
		}
	}

	@Override
	public Messages sendMessagesFailing(Dao<Messages, Integer> messDao,Messages messages) throws SQLException {
		// Status -1 marks a failed send. The object overloads save the whole object, while the _id
		// overloads change only the status column.
		messages.setStatus(-1);
		update(messDao,messages);
		return messages;
	}
	@Override
	public void sendMessagesFailing(Dao<Messages, Integer> messDao,int _id) throws SQLException {
		String sql = "update db_messages set status=-1 where _id="+_id;
		messDao.executeRaw(sql);
	}

	@Override
	public Messages sendMessagesSuccess(Dao<Messages,Integer> messDao,Messages messages) throws SQLException {
		// Status 1 marks a message that was sent.
		messages.setStatus(1);
		update(messDao,messages);
		return messages;
	}
	@Override
	public void sendMessagesSuccess(Dao<Messages, Integer> messDao,int _id) throws SQLException {
		String sql = "update db_messages set status=1 where _id="+_id;
		messDao.executeRaw(sql);
	}
	
	@Override
	public Messages sendMessagesSendding(Dao<Messages,Integer> messDao,Messages messages) throws SQLException {
		messages.setStatus(0);
		// Status 0 marks a message that is still being sent. insertOrUpdate inserts it when _id is
		// 0, which gives it an id, and otherwise updates the stored row.
		messages = (Messages)insertOrUpdate(messDao,messages);
		return messages;
	}
	@Override
	public Messages sendMessagesSendding2(Dao<Messages,Integer> messDao,Messages messages) throws SQLException {
		messages.setStatus(0);
		// The created copy's id is not read back here. Instead, the id of the row with the highest
		// _id whose status is 0 at query time is copied onto messages.
		messDao.create(getMessages(messages));
		QueryBuilder<Messages,Integer> queryBuilder = messDao.queryBuilder();
		Where<Messages,Integer> where = queryBuilder.where();
		where.eq("status", 0);
		queryBuilder.orderByRaw("_id DESC");
		Messages queMes = queryBuilder.queryForFirst();
		if(queMes!=null)
		{
			Log.d("TestData", "chat  --- 000:"+queMes.getMessage());
			messages.set_id(queMes.get_id());
		}
		return messages;
	}
	
	@Override
	public void sendMessagesSendding(Dao<Messages, Integer> messDao,int _id) throws SQLException {
		String sql = "update db_messages set status=0 where _id="+_id;
		messDao.executeRaw(sql);
	}
	

	@Override
	public int getCountNoReadMsg(Dao<Messages, Integer> messDao,int myUserId) throws SQLException {
		// The count is the size of the combined list from getNoReadMsg, so grouped video rows
		// count once per mrVideoId.
		return getNoReadMsg(messDao, myUserId).size();
	}
	@Override
	public List getNoReadMsg(Dao<Messages, Integer> messDao,int myUserId) throws SQLException {
		// Unread msgType 2 rows come from three sources: chat rows (kind 0) for myUserId, system
		// rows (kind above 10 with mrVideoId 0), and video rows of kind above 10 collapsed to one
		// per mrVideoId.
		String sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where msgType=2 and isRead=0 and kind=0 and myUserId="+myUserId;
		String sql1 = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where msgType=2 and isRead=0 and kind>10 and mrVideoId=0";
		String sql2 = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where msgType=2 and isRead=0 and kind>10 and mrVideoId>0 group by mrVideoId";
		List<Messages> list = selectBySql(messDao, sql);
		List<Messages> list1 = selectBySql(messDao, sql1);
		List<Messages> list2 = selectBySql(messDao, sql2);
		// The three lists are combined in that order: chat, then system, then video.
		List allList = new ArrayList();
		if(list!=null&&list.size()>0)
			allList.addAll(list);
		if(list1!=null&&list1.size()>0)
			allList.addAll(list1);
		if(list2!=null&&list2.size()>0)
			allList.addAll(list2);
		return allList;
	}

	@Override
	public void setHadRead(Dao<Messages, Integer> messDao,int _id) throws SQLException {
		// After the raw update, the listener, if set, gets empty message 1; setHadReadOfTheUser
		// and setHadReadByMrVideoId do the same.
		String sql = "update db_messages set isRead=1 where _id="+_id;
		messDao.executeRaw(sql);
		if(notReadHandlerLis!=null){
			notReadHandlerLis.sendEmptyMessage(1);
		}
	}
	@Override
	public void setHadReadOfTheUser(Dao<Messages, Integer> messDao,int userId) throws SQLException {
		// Marks every row with that userId as read, whatever its msgType, kind or myUserId.
		String sql = "update db_messages set isRead=1 where userId="+userId;
		messDao.executeRaw(sql);
		if(notReadHandlerLis!=null){
			notReadHandlerLis.sendEmptyMessage(1);
		}
	}

	@Override
	public void setHadReadByMrVideoId(Dao<Messages, Integer> messDao,int mrVideoId) throws SQLException {
		String sql = "update db_messages set isRead=1 where mrVideoId="+mrVideoId;
		messDao.executeRaw(sql);
		if(notReadHandlerLis!=null){
			notReadHandlerLis.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void deleteAllByKind(Dao<Messages,Integer> messDao,int kind) throws SQLException {
		String sql = "delete from db_messages where kind = "+kind;
		messDao.executeRaw(sql);
	}

	@Override
	public void deleteByMrVideoId(Dao<Messages,Integer> messDao,int mrVideoId) throws SQLException {
		String sql = "delete from db_messages where mrVideoId="+mrVideoId;
		messDao.executeRaw(sql);
	}

	@Override
	public void deleteByKind(Dao<Messages, Integer> messDao,int kind)
			throws SQLException {
		// Unlike deleteAllByKind(messDao, kind), which removes rows equal to kind, this removes
		// every row whose kind is strictly greater.
		String sql = "delete from db_messages where kind > "+kind;
		messDao.executeRaw(sql);
	}
	@Override
	public boolean isReceiver(Dao<Messages, Integer> messDao,String csId) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("csId", csId);
		// True when any stored row carries this csId.
		List<Messages> list = messDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0)
		{return true;}else{return false;}
	}
	@Override
	public boolean isReceiver(Dao<Messages, Integer> messDao,Messages messages)throws SQLException {
		
		// A non-null csId decides on its own and the csId lookup's answer is returned. Only if
		// that lookup throws does the code fall back to matching by content.
		if(messages.getCsId()!=null)
		{
			try{
				return isReceiver(messDao,messages.getCsId().trim());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String sql = "";
		// The fallback looks for a stored msgType 2 row from the same userId, with the same
		// mrVideoId when it is nonzero, whose message starts with this message's text, cut to its
		// first 50 characters.
		sql = "select _id,kind,subType,userId,userName,userHeadUrl,loginName,telephone,imgUrl,fileUrl,msgType,mediaType,message,doTime,doTimeDes,mrVideoId,desName,status,isRead,csId,myUserId from db_messages where msgType=2 and userId="+messages.getUserId();
		if(messages.getMrVideoId()!=0){
			sql += " and mrVideoId="+messages.getMrVideoId();
		}
		if(messages.getMessage()!=null)
		{
			// single quotes are doubled so the message text stays inside the SQL literal
			if(messages.getMessage().length()>50){
				// Texts longer than 50 characters are cut to 50 without trimming; shorter texts
				// are trimmed first.
				sql += " and message like '"+messages.getMessage().substring(0, 50).replace("'", "''")+"%'";
			}
			else{
				sql += " and message like '"+messages.getMessage().trim().replace("'", "''")+"%'";
			}
		}
		sql += " order by _id desc";
		List<Messages> sr = selectBySql(messDao, sql);
		if(sr!=null&&sr.size()>0)
		{
			// Only the newest match is compared.
			Messages oldRe = sr.get(0);
			try {
				Date ors = Formater.parseAsDateTime(oldRe.getDoTime());
				Date now = Formater.parseAsDateTime(messages.getDoTime());
				// The two times count as the same message when they differ by fewer than 120 whole
				// seconds. For example, 10:00:00 and 10:01:30 differ by 90 seconds and give true,
				// while 10:00:00 and 10:02:00 differ by 120 and give false.
				if(Math.abs(now.getTime()-ors.getTime())/1000<60*2)
				{
					return true;
				}
				else
				{
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public void MonitorCount(Handler lis) {
		// Replaces any earlier listener; passing null turns the notifications off.
		this.notReadHandlerLis = lis;
	}

}
