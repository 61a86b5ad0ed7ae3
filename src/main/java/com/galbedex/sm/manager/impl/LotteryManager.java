/*
 * Handles the prize-wheel draw. Network calls post to fixed server endpoints through
 * HttpUtil.syncPost, and results are delivered to the caller's handler. Prize definitions and draw
 * records live in local tables reached through short-lived MyBaseDao instances. The prize table
 * can be replaced wholesale and then searched by display percent. Draw records are saved, listed
 * per user and deleted by draw record id.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.dao.base.MyBaseDao;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.net.util.HttpUtil;

import java.util.List;

public class LotteryManager {
	public static final int ROWS_DEFAULT = 20;

	public void getLotteryImageConfigModel(final Context context, AsyncHttpResponseHandler jsonResponseHandler) {
		final String getLotteryImageConfigModelUrl = "http://test.sm.example:9183/sm/turntabledraw/getLotteryImage.html";
		final RequestParams params = new RequestParams();
		// Posts an empty parameter set; the reply goes to jsonResponseHandler.
		HttpUtil.syncPost(context, getLotteryImageConfigModelUrl, params, jsonResponseHandler);
	}

	public void getLotteryInfoList(final Context context, AsyncHttpResponseHandler jsonResponseHandler) {
		final String getLotteryInfoListUrl = "http://test.sm.example:9183/sm/turntabledraw/getPrizeList.html";
		final RequestParams params = new RequestParams();
		HttpUtil.syncPost(context, getLotteryInfoListUrl, params, jsonResponseHandler);
	}

	/**
	 * Replaces the whole local prize table: every stored row is removed first, then each new row
	 * is created. Returns true only when the summed create counts equal the list size, so an empty
	 * list gives true. Removal results are not checked.
	 */
	public boolean saveTurntablePrizeJsonList(List<TurntablePrizeJson> turntablePrizeJsonList) {
		MyBaseDao<TurntablePrizeJson> dao = new MyBaseDao<TurntablePrizeJson>();
		List<TurntablePrizeJson> list = dao.queryForAll(TurntablePrizeJson.class);
		for (TurntablePrizeJson turntablePrizeJson : list) {
			dao.remove(turntablePrizeJson);
		}

		int i = 0;
		for (TurntablePrizeJson turntablePrizeJson : turntablePrizeJsonList) {
			i += dao.create(turntablePrizeJson);
		}
		return i == turntablePrizeJsonList.size();
	}

	public int getLocalTurntablePrizeJsonCount() {
		MyBaseDao<TurntablePrizeJson> dao = new MyBaseDao<TurntablePrizeJson>();
		List<TurntablePrizeJson> list = dao.queryForAll(TurntablePrizeJson.class);
		return list.size();
	}

	/**
	 * Returns the single prize whose disPlayPercent column equals the argument, as chosen by
	 * MyBaseDao.queryObjForEq.
	 */
	public TurntablePrizeJson getTurntablePrizeJsonByDisPlayPercent(int disPlayPercent) {
		MyBaseDao<TurntablePrizeJson> dao = new MyBaseDao<TurntablePrizeJson>();
		return dao.queryObjForEq(TurntablePrizeJson.class, "disPlayPercent", disPlayPercent);
	}

	public void getDrawCount(Context context, int appuserId, AsyncHttpResponseHandler jsonResponseHandler) {
		final String getDrawCountUrl = "http://test.sm.example:9183/sm/turntabledraw/getdrawcount.html";
		RequestParams params = new RequestParams();
		params.put("appuserId", String.valueOf(appuserId));
		HttpUtil.syncPost(context, getDrawCountUrl, params, jsonResponseHandler);
	}
	
	public void startingToLottery(Context context, int appuserId,  AsyncHttpResponseHandler jsonResponseHandler) {
		final String startingToLotteryUrl = "http://test.sm.example:9183/sm/turntabledraw/getLuckdraw.html";
		RequestParams params = new RequestParams();
		params.put("appuserId", String.valueOf(appuserId));
		HttpUtil.syncPost(context, startingToLotteryUrl, params, jsonResponseHandler);
	}

	public boolean saveLotteryRecord(LotteryRecord lotteryRecord) {
		MyBaseDao<LotteryRecord> dao = new MyBaseDao<LotteryRecord>();
		// True only when exactly one row was created.
		return dao.create(lotteryRecord) == 1;
	}

	/**
	 * First logs every stored record's user id, then returns the records owned by this user plus
	 * those with userID 0. For userId 7, the result holds the rows with userID 7 or 0.
	 */
	public List<LotteryRecord> getLotteryRecordList(int userId) {
		MyBaseDao<LotteryRecord> dao = new MyBaseDao<LotteryRecord>();
		List<LotteryRecord> lrList = dao.queryForAll(LotteryRecord.class);
		Log.d("LotteryManager", "getLotteryRecordList queryForAll size " + lrList.size());
		for (LotteryRecord lr : lrList){
			Log.d("LotteryManager", "getLotteryRecordList queryForAll uid " + lr.getUserID());
		}
		List<LotteryRecord> list = dao.queryFor2OrEq(LotteryRecord.class, "userID", userId, "userID", 0);
		Log.d("LotteryManager", "getLotteryRecordList queryFor2OrEq size " + list.size());
		return list;
	}

	/**
	 * Removes every record with the given drawRecordId and returns true only when each removal
	 * affected exactly one row. No matches gives 0 == 0, which is true.
	 */
	public boolean deleteLotteryRecord(int recordLotteryId) {
		MyBaseDao<LotteryRecord> lotteryRecordDao = new MyBaseDao<LotteryRecord>();
		List<LotteryRecord> lotteryRecordList = lotteryRecordDao.queryForEq(LotteryRecord.class, "drawRecordId", recordLotteryId);
		int removeCount = 0;
		for (LotteryRecord lotteryRecord : lotteryRecordList) {
			int i = lotteryRecordDao.remove(lotteryRecord);
			if (i == 1) {
				removeCount++;
			}
		}
		Log.d("LotteryManager", "deleteLotteryRecord removeCount " + removeCount);

		return removeCount == lotteryRecordList.size();
	}
	
	/**
	 * @Description:领取当前抽奖
	 * @param context
	 * @param uid
	 * @param drawRecordId 当前抽奖的id
	 * @param jsonResponseHandler
	 */
	public void endedToLottery(final Context context, int uid, int drawRecordId, AsyncHttpResponseHandler jsonResponseHandler) {
		final String getLotteryImageConfigModelUrl = "http://test.sm.example:9183/sm/turntabledraw/acceptPrize.html";
		final RequestParams params = new RequestParams();
		params.put("drawRecordId", String.valueOf(drawRecordId));
		HttpUtil.syncPost(context, getLotteryImageConfigModelUrl, params, jsonResponseHandler);
	}
}
