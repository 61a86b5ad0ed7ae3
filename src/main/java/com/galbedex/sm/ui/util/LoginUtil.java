/*
 * Builds and caches a device identifier, and assembles UserSystem profiles from login fields.
 * getInstance sets the static syhcDao that getDeviceId passes to the SyhcDao lookup and save
 * calls. getDeviceId tries the in-memory value, then the id stored under the devid tag, then the
 * IMEI, then the SIM serial, saving and caching what it settles on. The remaining static helpers
 * build a profile and split comma lists.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.ConstellationUtil;

import java.sql.SQLException;

public class LoginUtil {
	String TAG = "LoginUtil";
	static String tag = "devid";
	public static String device_signid;
	private static Dao<Syhc, Integer> syhcDao;
	/**
	 * Each call fetches the helper with SmBackService.deskService as the context and replaces the
	 * shared syhcDao; on SQLException the old value stays and a new instance is still returned.
	 */
	public static LoginUtil getInstance() {
		try {
			
			SmDbOpenHelper dbopenHelper=OpenHelperManager.getHelper(SmBackService.deskService, SmDbOpenHelper.class); 
			syhcDao=dbopenHelper.getSyhcDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		LoginUtil loginUtil = new LoginUtil();
		return loginUtil;
	}

	public String getDeviceId(Context context) {
		// A cached id counts only if it has non-blank text, so an empty id cached by an earlier
		// call does not stop a later call from trying again.
		if (device_signid != null) {
			if(device_signid.trim().length()>0){
				return device_signid;
			}
		}
		if(context==null)
		{
			context=SmBackService.deskService;
		}
		
		SyhcDao dao=FactoryManager.getSyhcDao(context);
		try {
			if(dao.isReDevId(syhcDao, tag))
			{
				return dao.getDevId(syhcDao, tag);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		StringBuilder sb=new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// imei
			String imei =tm.getDeviceId();
			// A null or empty IMEI falls through to the SIM serial.
			if (!isEmpty(imei)) {
				sb.append("imei").append(imei);
				Log.d("getDeviceId-imei : ", sb.toString());
				dao.setDevId(syhcDao, tag, sb.toString());
				device_signid = sb.toString();
				return sb.toString();
			}
			sb.setLength(0);
			// sim卡
			String sn =tm.getSimSerialNumber();
			if (!isEmpty(sn)) {
				sb.append("sn").append(sn);
				Log.d("getDeviceId-sn : ", sb.toString());
				dao.setDevId(syhcDao, tag, sb.toString());
				device_signid = sb.toString();
				return sb.toString();
			}
			sb.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when neither source gave text; the empty id is still saved and cached, and the
		// blank check at the top treats it as absent.
		try {
			dao.setDevId(syhcDao, tag, sb.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		device_signid = sb.toString();
		Log.d("getDeviceId-end : ", sb.toString());
		return sb.toString();
	}

	private static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null or empty strings leave the matching field unset; introduction and mood both set the
	 * frame of mind, so a non-empty mood wins.
	 */
	public static UserSystem returnUserSystem(String nick, String figureurl,
			String figureurl1, String introduction, int sex, int year,
			int month, int day, String location, String name, String mood,
			long latitude, long longiutde) {
		UserSystem us = new UserSystem();
		if (nick != null && !"".equals(nick)) {
			us.setUserName(nick);
		}
		if (figureurl != null && !"".equals(figureurl)) {
			us.setUserHeadUrl(figureurl);
		}
		if (introduction != null && !"".equals(introduction)) {
			us.setFrameOfMind(introduction);
		}
		us.setSex(sex);
		// A year of 0 or less leaves brith null; a later month or day then starts it from empty text.
		String brith = null;
		if(year>0){
			brith=String.valueOf(year)+"-";
		}
		
		if (month > 0) {
			if (brith == null) brith = "";
			if (month < 10) {
				brith += "0" + month + "-";
			} else {
				brith += month + "-";
			}
		}
		// For 1990, 3, 7 this gives 1990-03-07; for 0, 3, 7 it gives 03-07; for 1990 with month
		// and day at 0 it gives 1990-.
		if (day > 0) {
			if (brith == null) brith = "";
			if (day < 10) {
				brith += "0" + day;
			} else {
				brith+= day;
			}
		}
		us.setBirthday(brith);
		if (location != null && !"".equals(location)) {
			us.setCity(location);
		}
		// The constellation needs both month and day; a year alone sets none.
		if(month>0&&day>0){
			us.setConstellation(ConstellationUtil.JudgeByTime(month,day));	
		}
		if (name != null && !"".equals(name)) {
			us.setLoginName(name);
		}
		if(mood!=null && !"".equals(mood)){
			us.setFrameOfMind(mood);
		}
		// A zero coordinate is treated as absent and leaves the field unset.
		if(latitude != 0 && (String.valueOf(latitude)!=null && !"".equals(String.valueOf(latitude)) )){
			us.setLatitude(latitude);
		}
		if(longiutde != 0 && (String.valueOf(longiutde)!=null && !"".equals(String.valueOf(longiutde)) )){
			us.setLongitude(longiutde);
		}
 	
		return us;
	}
	/**
	 * Returns null for null input; otherwise String.split rules apply, so 1,,2 gives 1, an empty
	 * entry and 2, and a trailing comma adds no element.
	 */
	public static String[] parseCommaIds(String idsBuff){
		if(idsBuff==null){
			return null;
		}
		String[] ids = idsBuff.split(",");
		return ids;
	}
}
