/*
 * Stores SmAskQuestionJson rows in the db_smaskquestionjson table through ORMLite. Each operation
 * fetches the helper from DbManager and releases it right after, so DbManager.init must come
 * first. New rows go through update2, which saves a field-by-field copy instead of the caller's
 * object. insertAll first deletes the rows of the matching kind group. Raw SQL reads use
 * SELECT_SQL's fixed column order, which mapRow reads by position, so the two must change
 * together.
 */
package com.galbedex.sm.db.askquestion;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AskQuestionJsonDaoImpl implements AskQuestionJsonDao {
	/**
	 * The column positions here are the indexes mapRow reads. videoLength is selected as a null
	 * literal, so mapRow never sets it from these queries.
	 */
	private static final String	SELECT_SQL	= "select _id,smAskQuestionId,kind,askTitle,queDes,appuserId,askTime,voiceUrl,voiceLength,videoUrl,null as videoLength,status,lookCount," +
			"longitude,latitude,replyCount,askUserName,askUserRq,askUserSex,photoUrl,payPoint,typeName,userName,userHeadUrl," +
			"sex,ptype,photoUrls,city,dataType,isMyFavorites,myFavoritesDate,smAskType,smAskTypeDescription,askTypeId," +
			"isFree,joinUsers,joinInUsers,isShowImg from db_smaskquestionjson";
	@Override
	public Object insert(Object t) throws SQLException {
		SmAskQuestionJson m = (SmAskQuestionJson)t;
		// A null or zero smAskQuestionId stores a new copy through update2. Any other id goes to
		// remove, which writes the object over its stored row.
		if(m.getSmAskQuestionId()==null||m.getSmAskQuestionId().intValue()==0){
			t = update2(t);
		}else {
			remove(t);
		}
		return t;
	}

	// Clears the rows of the same kind group before storing the new list.
	@Override
	public void insertAll(List list) throws SQLException {
		// The group is chosen from the first element only: kind 1 clears the kind 1 rows, and any
		// other kind clears kinds 2 and 3. An empty list throws at get(0).
		String kind = ((SmAskQuestionJson)list.get(0)).getKind()==1?"delete from db_smaskquestionjson where kind=1" : "delete from db_smaskquestionjson where kind=2 or kind=3";
		DbManager.getHelper().daoOf(SmAskQuestionJson.class).executeRaw(kind);
		// Each helper fetch is paired with a release to keep OpenHelperManager's count balanced.
		DbManager.release();
		int len = list.size();
		for(int i=0;i<len;i++){
			update2(list.get(i));
		}
	}

	@Override
	public Object update2(Object t) throws SQLException {
		SmAskQuestionJson tmp =(SmAskQuestionJson) t;
		// The stored object is a copy, and copyOf does not carry _id, so whatever id create
		// assigns lands on the copy and not on t.
		DbManager.getHelper().daoOf(SmAskQuestionJson.class).create(copyOf(tmp));
		DbManager.release();
		return t;
	}
	/**
	 * Builds a new object holding the listed fields of tmp, with _id left unset.
	 */
	private SmAskQuestionJson copyOf(SmAskQuestionJson tmp){
		SmAskQuestionJson tmp1;
		tmp1 = new SmAskQuestionJson();
		tmp1.setSmAskQuestionId(tmp.getSmAskQuestionId());
		tmp1.setKind(tmp.getKind());
		tmp1.setAskTitle(tmp.getAskTitle());
		tmp1.setQueDes(tmp.getQueDes());
		tmp1.setAppuserId(tmp.getAppuserId());
		tmp1.setAskTime(tmp.getAskTime());
		tmp1.setVoiceUrl(tmp.getVoiceUrl());
		tmp1.setVoiceLength(tmp.getVoiceLength());
		tmp1.setVideoUrl(tmp.getVideoUrl());
		tmp1.setVideoLength(tmp.getVideoLength());
		tmp1.setStatus(tmp.getStatus());
		tmp1.setLookCount(tmp.getLookCount());
		tmp1.setLongitude(tmp.getLongitude());
		tmp1.setLatitude(tmp.getLatitude());
		tmp1.setReplyCount(tmp.getReplyCount());
		tmp1.setAskUserName(tmp.getAskUserName());
		tmp1.setAskUserRq(tmp.getAskUserRq());
		tmp1.setAskUserSex(tmp.getAskUserSex());
		tmp1.setPhotoUrl(tmp.getPhotoUrl());
		tmp1.setPayPoint(tmp.getPayPoint());
		tmp1.setTypeName(tmp.getTypeName());
		tmp1.setUserName(tmp.getUserName());
		tmp1.setUserHeadUrl(tmp.getUserHeadUrl());
		tmp1.setSex(tmp.getSex());
		tmp1.setPtype(tmp.getPtype());
		tmp1.setPhotoUrls(tmp.getPhotoUrls());
		tmp1.setJoinUsers(tmp.getJoinUsers());
		tmp1.setJoinInUsers(tmp.getJoinInUsers());
		tmp1.setCity(tmp.getCity());
		tmp1.setDataType(tmp.getDataType());
		tmp1.setIsMyFavorites(tmp.getIsMyFavorites());
		tmp1.setMyFavoritesDate(tmp.getMyFavoritesDate());
		tmp1.setSmAskType(tmp.getSmAskType());
		tmp1.setSmAskTypeDescription(tmp.getSmAskTypeDescription());
		tmp1.setAskTypeId(tmp.getAskTypeId());
		tmp1.setIsFree(tmp.getIsFree());
		tmp1.setIsShowImg(tmp.getIsShowImg());
		return tmp1;
	}

	@Override
	public void remove(Object t) throws SQLException {
		// Writes t over the row with the same id; nothing is deleted here.
		DbManager.getHelper().daoOf(SmAskQuestionJson.class).update((SmAskQuestionJson)t);
		DbManager.release();
	}

	@Override
	public List getAll() throws SQLException {
		List list = (DbManager.getHelper().daoOf(SmAskQuestionJson.class).queryForAll());
		DbManager.release();
		// An empty table yields null rather than an empty list.
		if (list == null || list.size() <= 0) {
			return null;
		} else {
			return list;
		}
	}

	@Override
	public Object getById(int id) throws SQLException {

		// Matches on the _id column and returns the first hit, or null when there is none.
		Map<String, Object> fieldValues = new ArrayMap<String, Object>();
		fieldValues.put("_id", id);
		List<SmAskQuestionJson> list = (DbManager.getHelper().daoOf(SmAskQuestionJson.class).queryForFieldValues(fieldValues));
		DbManager.release();
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public int removeCounted(Object t) throws SQLException {
		// ORMLite deletes by the object's id; the returned count is how many rows went.
		int ret = (DbManager.getHelper().daoOf(SmAskQuestionJson.class).delete((SmAskQuestionJson)t));
		DbManager.release();
		return ret;
	}

	@Override
	public void clear() throws SQLException {
		// Each removeCounted call takes and releases the helper itself, once per row.
		List list = getAll();
		if (list != null && list.size() > 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				removeCounted(list.get(i));
			}
		}
	}

	@Override
	public void close() {
		DbManager.release();
	}



	@Override
	public List<SmAskQuestionJson> queryRaw2(String sql) throws SQLException {
		Dao dao = DbManager.getHelper().daoOf(SmAskQuestionJson.class);
		GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
		DbManager.release();
		// Each raw row is an array of column strings in SELECT_SQL order. An empty result gives an
		// empty list, never null.
		List<String[]> results = rawResults.getResults();
		List<SmAskQuestionJson> mSmAskQuestionJsons = new ArrayList<SmAskQuestionJson>();
		int len ;
		if(results!=null&&(len = results.size())>0){
			for (int i = 0; i < len; i++) {

				mSmAskQuestionJsons.add(mapRow(results.get(i)));

			}
		}

		return mSmAskQuestionJsons;
	}


	/**
	 * Reads columns by position: 0 is _id, 1 is smAskQuestionId, 2 is kind, and so on up to 37,
	 * isShowImg. A null numeric column leaves the field at its default. Integer.decode reads a
	 * leading 0 as octal and 0x as hex, so "010" becomes 8, while "42" stays 42.
	 */
	private SmAskQuestionJson mapRow(String[] row){
		SmAskQuestionJson smAskQuestionJson = new SmAskQuestionJson();
		if(row[0]!=null){
			smAskQuestionJson.set_id(Integer.decode(row[0]));
		}
		if(row[1]!=null){
			smAskQuestionJson.setSmAskQuestionId(Integer.decode(row[1]));
		}
		if(row[2]!=null){
			smAskQuestionJson.setKind(Short.decode(row[2]));
		}

		smAskQuestionJson.setAskTitle(row[3]);

		smAskQuestionJson.setQueDes(row[4]);
		if(row[5]!=null){
			smAskQuestionJson.setAppuserId(Integer.decode(row[5]));
		}
		smAskQuestionJson.setAskTime(row[6]);
		smAskQuestionJson.setVoiceUrl(row[7]);
		if(row[8]!=null){
			smAskQuestionJson.setVoiceLength(Integer.decode(row[8]));
		}
		smAskQuestionJson.setVideoUrl(row[9]);
		if(row[10]!=null){
			smAskQuestionJson.setVideoLength(row[10]);
		}
		if(row[11]!=null){
			smAskQuestionJson.setStatus(Short.decode(row[11]));
		}
		if(row[12]!=null){
			smAskQuestionJson.setLookCount(Integer.decode(row[12]));
		}
		// Float.parseFloat accepts ordinary decimal text such as "116.4".
		if(row[13]!=null){
			smAskQuestionJson.setLongitude(Float.parseFloat(row[13]));
		}
		if(row[14]!=null){
			smAskQuestionJson.setLatitude(Float.parseFloat(row[14]));
		}
		if(row[15]!=null){
			smAskQuestionJson.setReplyCount(Integer.decode(row[15]));
		}
		smAskQuestionJson.setAskUserName(row[16]);
		smAskQuestionJson.setAskUserRq(row[17]);
		smAskQuestionJson.setAskUserSex(row[18]);
		smAskQuestionJson.setPhotoUrl(row[19]);
		if(row[20]!=null){
			smAskQuestionJson.setPayPoint(Integer.decode(row[20]));
		}
		smAskQuestionJson.setTypeName(row[21]);
		smAskQuestionJson.setUserName(row[22]);
		smAskQuestionJson.setUserHeadUrl(row[23]);
		smAskQuestionJson.setSex(row[24]);
		if(row[25]!=null){
			smAskQuestionJson.setPtype(Integer.decode(row[25]));
		}
		smAskQuestionJson.setPhotoUrls(row[26]);
		smAskQuestionJson.setCity(row[27]);
		if(row[28]!=null)smAskQuestionJson.setDataType(Integer.decode(row[28]));
		if(row[29]!=null)smAskQuestionJson.setIsMyFavorites(Integer.decode(row[29]));
		// Long's string constructor accepts plain decimal text only; hex or octal prefixes throw
		// NumberFormatException.
		if(row[30]!=null)smAskQuestionJson.setMyFavoritesDate(new Long(row[30]));
		smAskQuestionJson.setSmAskType(row[31]);
		smAskQuestionJson.setSmAskTypeDescription(row[32]);
		if(row[33]!=null)smAskQuestionJson.setAskTypeId(Integer.decode(row[33]));
		if(row[34]!=null)smAskQuestionJson.setIsFree(Integer.decode(row[34]));
		if(row[35]!=null)smAskQuestionJson.setJoinUsers(row[35]);
		if(row[36]!=null)smAskQuestionJson.setJoinInUsers(row[36]);
		if(row[37]!=null)smAskQuestionJson.setIsShowImg(Integer.decode(row[37]));
		return smAskQuestionJson;
	}

	@Override
	public void deleteByKind(int kind) throws SQLException {
		// kind is an int, so for kind 2 the statement is "delete from db_smaskquestionjson where
		// kind=2".
		String sql  = "delete from db_smaskquestionjson where kind=" + kind;
		DbManager.getHelper().daoOf(SmAskQuestionJson.class).executeRaw(sql);
		DbManager.release();
	}

	@Override
	public List<SmAskQuestionJson> queryByKind(int kind) throws SQLException {
		QueryBuilder<SmAskQuestionJson,Integer> qb = DbManager.getHelper().daoOf(SmAskQuestionJson.class).queryBuilder();
		qb.where().eq("kind",kind);
		// Rows come back with the largest _id first.
		qb.orderByRaw("_id desc");
		List<SmAskQuestionJson> list = qb.query();
		DbManager.release();
		return list;
	}

	@Override
	public List<SmAskQuestionJson> queryByDataTypeAndQuestionId(int dataType, int smAskQuestionId) throws SQLException {
		// For dataType 1 and question 7, this appends "where dataType=1 and smAskQuestionId=7
		// order by _id desc" to SELECT_SQL and maps the rows through queryRaw2.
		String sql = SELECT_SQL + " where dataType=" + dataType + " and smAskQuestionId=" + smAskQuestionId + " order by _id desc";
		return queryRaw2(sql);
	}


	// Saves the row and, when one line changed, returns that row as stored.
	@Override
	public SmAskQuestionJson saveAndReload(SmAskQuestionJson mSmAskQuestionJson) {
		Dao<SmAskQuestionJson,Integer> dao = null;
		try {
			dao = DbManager.getHelper().daoOf(SmAskQuestionJson.class);
			// createOrUpdate updates when a row with this id exists and creates one otherwise. Any
			// change count other than 1 falls through to return null.
			int n = dao.createOrUpdate(mSmAskQuestionJson).getNumLinesChanged();
			if(1==n){
				// Reads back the saved row by its _id, which create has just set on a new row.
				return dao.queryForSameId(mSmAskQuestionJson);
			}
		} catch (SQLException e) {
			// SQL errors are logged, and the method then returns null.
			Log.e(null,null,e);
		}finally {
			// Release happens only if the Dao was obtained, which keeps the helper count balanced
			// when getHelper itself threw.
			if(dao!=null)
				DbManager.release();
		}
		return null;
	}

}
