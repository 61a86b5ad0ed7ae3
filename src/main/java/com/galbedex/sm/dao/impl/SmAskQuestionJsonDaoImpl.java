/*
 * Keeps SmAskQuestionJson rows in the db_smaskquestionjson table through an ORMLite Dao handed to
 * each call; the only state it holds is the SELECT_CL query text. Rows are grouped by kind (kind 1
 * alone, kinds 2 and 3 together) and by dataType, and insertObject replaces a whole kind group at
 * once. Writes go through insertInto, which stores a copy and puts the new _id back on the bean,
 * or through update and createOrUpdate. Raw SQL reads go through selectBySql, which turns each
 * String[] row into an object with GetFromArray, reading columns in SELECT_CL's order.
 */
package com.galbedex.sm.dao.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.sm.dao.SmAskQuestionJsonDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmAskQuestionJsonDaoImpl implements SmAskQuestionJsonDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		SmAskQuestionJson cust=(SmAskQuestionJson)bean;
		// A new row is detected by a null or 0 smAskQuestionId, or by an _id of 0 (not yet stored
		// locally). InOrUp below uses _id alone.
		if(cust.getSmAskQuestionId()==null||cust.getSmAskQuestionId()==0||cust.get_id()==0){
			// insertInto returns the same bean it was given, so either branch returns the caller's
			// object; after an insert it carries the new _id.
			bean=insertInto(simpleDao, bean);
		}else{
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// The first element's kind decides which group is cleared. Kind 1 deletes only kind-1
		// rows, and any other kind deletes kinds 2 and 3 together; for example, a list starting
		// with kind 3 also wipes the stored kind-2 rows. An empty list makes get(0) throw
		// IndexOutOfBoundsException before anything is deleted.
		SmAskQuestionJson bean= (SmAskQuestionJson)list.get(0);
		String delete;
		if(bean.getKind()==1){
			 delete="delete from db_smaskquestionjson where kind=1";
		}else{
			delete="delete from db_smaskquestionjson where kind=2 or kind=3";
		}
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		askDao.executeRaw(delete);
		int listSize=list.size();
		// Every element is inserted whatever its own kind, and each gets a fresh _id.
		for(int i=0;i<listSize;i++){
			insertInto(askDao,list.get(i));
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		SmAskQuestionJson ask=(SmAskQuestionJson)bean;
		// Every field except _id is copied, so the database assigns a new _id, which is put back on
		// the returned original.
		SmAskQuestionJson copy=getSmAskQuestionJson(ask);
		askDao.create(copy);
		ask.set_id(copy.get_id());
		return ask;
	}
	/**
	 * Field-by-field copy that leaves _id unset. A field added to SmAskQuestionJson must also be
	 * copied here, or insertInto will store it empty.
	 */
	private SmAskQuestionJson getSmAskQuestionJson(SmAskQuestionJson askJson) {
		SmAskQuestionJson ask = new SmAskQuestionJson();
		ask.setSmAskQuestionId(askJson.getSmAskQuestionId());
		ask.setKind(askJson.getKind());
		ask.setAskTitle(askJson.getAskTitle());
		ask.setQueDes(askJson.getQueDes());
		ask.setAppuserId(askJson.getAppuserId());
		ask.setAskTime(askJson.getAskTime());
		ask.setVoiceUrl(askJson.getVoiceUrl());
		ask.setVoiceLength(askJson.getVoiceLength());
		ask.setVideoUrl(askJson.getVideoUrl());
		ask.setVideoLength(askJson.getVideoLength());
		
		ask.setStatus(askJson.getStatus());
		ask.setLookCount(askJson.getLookCount());
		ask.setLongitude(askJson.getLongitude());
		ask.setLatitude(askJson.getLatitude());
		ask.setReplyCount(askJson.getReplyCount());
		
		ask.setAskUserName(askJson.getAskUserName());
		ask.setAskUserRq(askJson.getAskUserRq());
		ask.setAskUserSex(askJson.getAskUserSex());
		ask.setPhotoUrl(askJson.getPhotoUrl());
		
		ask.setPayPoint(askJson.getPayPoint());
		
		ask.setTypeName(askJson.getTypeName());
		ask.setUserName(askJson.getUserName());
		ask.setUserHeadUrl(askJson.getUserHeadUrl());
		ask.setSex(askJson.getSex());
		ask.setPtype(askJson.getPtype());
		ask.setPhotoUrls(askJson.getPhotoUrls());
		ask.setJoinUsers(askJson.getJoinUsers());
		ask.setJoinInUsers(askJson.getJoinInUsers());

		ask.setCity(askJson.getCity());
		ask.setDataType(askJson.getDataType());
		
		ask.setIsMyFavorites(askJson.getIsMyFavorites());
		ask.setMyFavoritesDate(askJson.getMyFavoritesDate());
		
		ask.setSmAskType(askJson.getSmAskType());
		ask.setSmAskTypeDescription(askJson.getSmAskTypeDescription());
		ask.setAskTypeId(askJson.getAskTypeId());
		ask.setIsFree(askJson.getIsFree());
		ask.setIsShowImg(askJson.getIsShowImg());
		return ask;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		SmAskQuestionJson smAsk=(SmAskQuestionJson)bean;
		// Writes every column of the row whose id matches the bean's id.
		askDao.update(smAsk);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		List<SmAskQuestionJson> list=askDao.queryForAll();
		// As in the other DAOs, an empty table yields null rather than an empty list.
		if(list==null||list.size()<=0){
			list=null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		// Looks the row up by the _id column and returns the first match, or null if no row has
		// that id.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("_id", _id);
		@SuppressWarnings("unchecked")
		List<SmAskQuestionJson> list=askDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		SmAskQuestionJson ask=(SmAskQuestionJson)deleteBean;
		askDao.delete(ask);
		// Returns 0 whatever askDao.delete removed.
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		// Loads every row and deletes them one at a time. The null that selectAll gives for an
		// empty table ends the method early.
		List<SmAskQuestionJson> jsonList=selectAll(askDao);
		if(jsonList==null||jsonList.size()<=0){
			return;
		}
		int size=jsonList.size();
		for(int i=0;i<size;i++){
			delete(askDao,jsonList.get(i));
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		// The row is fetched first because askDao.delete takes an object, not an id.
		SmAskQuestionJson ask=(SmAskQuestionJson) select(askDao, id);
		askDao.delete(ask);
	}
	
	/**
	 * Fixed list of 38 columns. GetFromArray reads them by position, so this order must match it
	 * index for index: _id is at 0, kind at 2, dataType at 28 and isShowImg at 37.
	 */
	private static final String SELECT_CL="select _id,smAskQuestionId,kind,askTitle," +
			"queDes,appuserId,askTime,voiceUrl,voiceLength,videoUrl,videoLength,status,lookCount," +
			"longitude,latitude,replyCount,askUserName,askUserRq,askUserSex,photoUrl,payPoint," +
			"typeName,userName,userHeadUrl,sex,ptype,photoUrls,city,dataType,isMyFavorites," +
			"myFavoritesDate,smAskType,smAskTypeDescription,askTypeId,isFree,joinUsers,joinInUsers," +
			"isShowImg from db_smaskquestionjson";
	@Override
	public List<SmAskQuestionJson> getByPtype(Dao<SmAskQuestionJson, Integer> askDao, int ptype,
			int other) throws SQLException {
		
		String sss;
		// A ptype of 1 selects only kind 1, in table order. Any other ptype selects kind ptype or
		// kind other, highest payPoint first; for example, (2, 3) returns kinds 2 and 3 sorted by
		// payPoint descending. The numbers are concatenated straight into the SQL.
		if(ptype==1){
			sss=SELECT_CL+" where kind="+ptype;
		}else{
			sss=SELECT_CL+" where kind="+ptype+" or kind="+other+" order by payPoint desc";
		}
			
		List<SmAskQuestionJson> list=selectBySql(askDao, sss);
		return list;
	}
	
	@Override
	public List<SmAskQuestionJson> selectBySql(
			Dao<SmAskQuestionJson, Integer> askDao, String sql)
			throws SQLException {
		// Runs the SQL as given and expects its columns in SELECT_CL's order. A query selecting
		// fewer columns makes GetFromArray index past the end of the row array.
		GenericRawResults<String[]> rawResults=askDao.queryRaw(sql);
		List<String[]> results=rawResults.getResults();
		List<SmAskQuestionJson> list=new ArrayList<SmAskQuestionJson>();
		// No matching rows gives an empty list, never null, unlike selectAll.
		if(results==null||results.size()<=0){
			return list;
		}
		int size=results.size();
		for(int i=0;i<size;i++){
			String[] resultArray=results.get(i);
			SmAskQuestionJson ask=GetFromArray(resultArray);
			list.add(ask);
		}
		return list;
	}
	// Columns are read in the order selected by SELECT_CL.
	private SmAskQuestionJson GetFromArray(String[] resultArray){
		// Numeric columns are parsed only when non-null, so a SQL NULL leaves that field as a new
		// object has it, while text columns are copied as they are. Integer.decode reads a leading
		// 0x as hex and a leading 0 as octal, so "010" becomes 8, and non-numeric text throws
		// NumberFormatException.
		SmAskQuestionJson ask=new SmAskQuestionJson();
		//_id,smAskQuestionId,kind
		if(resultArray[0]!=null){
			ask.set_id(Integer.decode(resultArray[0]));
		}
		if(resultArray[1]!=null){
			ask.setSmAskQuestionId(Integer.decode(resultArray[1]));
		}
		if(resultArray[2]!=null){
			ask.setKind(Short.decode(resultArray[2]));
		}
		//askTitle,queDes,appuserId,askTime
		ask.setAskTitle(resultArray[3]);
		ask.setQueDes(resultArray[4]);
		if(resultArray[5]!=null){
			ask.setAppuserId(Integer.decode(resultArray[5]));
		}
		ask.setAskTime(resultArray[6]);
		//voiceUrl,voiceLength,videoUrl,videoLength,status,lookCount
		ask.setVoiceUrl(resultArray[7]);
		if(resultArray[8]!=null){
			ask.setVoiceLength(Integer.decode(resultArray[8]));
		}
		ask.setVideoUrl(resultArray[9]);
		if(resultArray[10]!=null){
			// videoLength is held as text and is set without parsing.
			ask.setVideoLength(resultArray[10]);
		}
		if(resultArray[11]!=null){
			ask.setStatus(Short.decode(resultArray[11]));
		}
		if(resultArray[12]!=null){
			ask.setLookCount(Integer.decode(resultArray[12]));
		}
		//longitude,latitude,replyCount
		if(resultArray[13]!=null){
			// Float.parseFloat accepts decimals such as 12.5, which Integer.decode would reject.
			ask.setLongitude(Float.parseFloat(resultArray[13]));
		}
		if(resultArray[14]!=null){
			ask.setLatitude(Float.parseFloat(resultArray[14]));
		}
		if(resultArray[15]!=null){
			ask.setReplyCount(Integer.decode(resultArray[15]));
		}
		//askUserName,askUserRq,askUserSex,photoUrl,payPoint
		ask.setAskUserName(resultArray[16]);
		ask.setAskUserRq(resultArray[17]);
		ask.setAskUserSex(resultArray[18]);
		ask.setPhotoUrl(resultArray[19]);
		if(resultArray[20]!=null){
			ask.setPayPoint(Integer.decode(resultArray[20]));
		}
		//typeName,userName,userHeadUrl,sex,ptype
		ask.setTypeName(resultArray[21]);
		ask.setUserName(resultArray[22]);
		ask.setUserHeadUrl(resultArray[23]);
		ask.setSex(resultArray[24]);
		if(resultArray[25]!=null){
			ask.setPtype(Integer.decode(resultArray[25]));
		}
		//photoUrls,city,dataType
		ask.setPhotoUrls(resultArray[26]);
		ask.setCity(resultArray[27]);
		if(resultArray[28]!=null){
			ask.setDataType(Integer.decode(resultArray[28]));
		}
		//isMyFavorites,myFavoritesDate,smAskType,smAskTypeDescription,askTypeId
		if(resultArray[29]!=null){
			ask.setIsMyFavorites(Integer.decode(resultArray[29]));
		}
		if(resultArray[30]!=null){
			// Parsed as a decimal long; text such as 1.5 throws NumberFormatException.
			ask.setMyFavoritesDate(new Long(resultArray[30]));
		}
		ask.setSmAskType(resultArray[31]);
		ask.setSmAskTypeDescription(resultArray[32]);
		if(resultArray[33]!=null){
			ask.setAskTypeId(Integer.decode(resultArray[33]));
		}
		//isFree,joinUsers,joinInUsers,isShowImg
		if(resultArray[34]!=null){
			ask.setIsFree(Integer.decode(resultArray[34]));
		}
		if(resultArray[35]!=null){
			ask.setJoinUsers(resultArray[35]);
		}
		if(resultArray[36]!=null){
			ask.setJoinInUsers(resultArray[36]);
		}
		if(resultArray[37]!=null){
			ask.setIsShowImg(Integer.decode(resultArray[37]));
		}
		return ask;
	}
	@Override
	public void deleteAll(Dao<SmAskQuestionJson, Integer> askDao, int ptype)
			throws SQLException {
		// Removes only rows whose kind equals ptype, whereas insertObject clears kinds 2 and 3
		// together.
		String delete="delete from db_smaskquestionjson where kind="+ptype;
		askDao.executeRaw(delete);
	}
	@Override
	public SmAskQuestionJson selectLast(Dao simpleDao, int ptype)
			throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao=simpleDao;
		// Sorting by _id descending puts the most recently inserted row of that kind first, and it
		// is returned; null when the kind has no rows.
		String sss=SELECT_CL+" where kind="+ptype+" order by _id desc";
		List<SmAskQuestionJson> list=selectBySql(askDao, sss);
		if(list==null||list.size()<=0){
			return null;
		}
		return list.get(0);
	}
	@Override
	public List<SmAskQuestionJson> getByKind(Dao<SmAskQuestionJson, Integer> askDao,
			int kind) throws SQLException {
		// Same query as selectLast, but returns every row of the kind, highest _id first.
		String sss=SELECT_CL+" where kind="+kind+" order by _id desc";
		return selectBySql(askDao, sss);
	}
	@Override
	public List<SmAskQuestionJson> getByDataType(
			Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind)
			throws SQLException {
		// Ordered by myFavoritesDate, newest first; rows with equal dates come back in no set
		// order.
		String sss=SELECT_CL+" where dataType="+dataType+" and kind="+kind+" order by myFavoritesDate desc";
		return selectBySql(askDao, sss);
	}
	@Override
	public List<SmAskQuestionJson> getByDataTypeAndQid(
			Dao<SmAskQuestionJson, Integer> askDao, int dataType,int qId)
			throws SQLException {
		// Rows must match both the dataType and the smAskQuestionId, and come back highest _id
		// first.
		String sss=SELECT_CL+" where dataType="+dataType+" and smAskQuestionId="+qId+" order by _id desc";
		return selectBySql(askDao, sss);
	}
	@Override
	public void createOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		Dao<SmAskQuestionJson, Integer> askDao = simpleDao;
		SmAskQuestionJson smAsk = (SmAskQuestionJson)bean;
		// ORMLite chooses between insert and update from the bean's id. Unlike insertInto, the
		// bean itself is saved with all its fields. The changed-row count is only logged.
		Dao.CreateOrUpdateStatus s = askDao.createOrUpdate(smAsk);
		Log.d("vv",s.getNumLinesChanged()+" number of rows changed");
	}
	@Override
	public void deleteAskByDataTypeAndKind(Context context,
			Dao<SmAskQuestionJson, Integer> askDao, int dataType, int kind)
			throws SQLException {
		// context is not used; only rows matching both dataType and kind are removed.
		String delete="delete from db_smaskquestionjson where dataType="+
				dataType+" and kind="+kind;
		askDao.executeRaw(delete);
	}
	@Override
	public void InOrUp(Dao<SmAskQuestionJson, Integer> askDao, Object bean) throws SQLException {
		SmAskQuestionJson cust=(SmAskQuestionJson)bean;
		// Chooses by _id alone, unlike insertOrUpdate. Nothing is returned, but after an insert
		// the bean passed in holds the new _id.
		if(cust.get_id()== 0){
			insertInto(askDao, bean);
		}else{
			update(askDao, bean);
		}
		
	}
}
