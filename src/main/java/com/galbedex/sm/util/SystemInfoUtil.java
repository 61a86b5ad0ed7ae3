package com.galbedex.sm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbedex.sm.db.entity.UserSystem;

import java.util.Date;
import java.util.UUID;

/**
 * 系统设置项类
 */
public class SystemInfoUtil {

	private static SystemInfoUtil instance = null;
	
	private static SharedPreferences sharedPrefs = null;

	private static SharedPreferences pushPrefs = null;
	private String userName;
	private String password;
	private String head_url;
	
	/**
	 * 获取单例，首次调用时初始化配置
	 * @param context
	 */
	public static SystemInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SystemInfoUtil();
			sharedPrefs = context.getSharedPreferences("client_preferences",Context.MODE_PRIVATE);
			pushPrefs = context.getSharedPreferences("mr_push_pre_sm",Context.MODE_PRIVATE);
			// Random values are generated only when either stored key is missing; stored values
			// are read later by the getters.
			if (!instance.isRegistered())
			{
				instance.initConfigs();
			}
		}
		return instance;
	}
	
	public void saveRegisterInfo(String username, String password)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("XMPP_USERNAME", username);
		editor.putString("XMPP_PASSWORD", password);
		editor.commit();
	}
	
	public void clearRegisterInfo()
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Blank values leave both keys present, so isRegistered stays true, while the getters
		// treat the blanks as absent.
		editor.putString("XMPP_USERNAME", "");
		editor.putString("XMPP_PASSWORD", "");
		editor.commit();
	}
	
	public boolean isNeedConn()
	{
		boolean flag=false;
		String todo = pushPrefs.getString("todo", "");
		// One-shot: after needConn, the first call returns true and clears the flag, and the next
		// call returns false.
		if (todo.equals("todo"))
		{
			SharedPreferences.Editor editor = pushPrefs.edit();
			editor.putString("todo", "");
			editor.commit();
			flag=true;
		}
		return flag;
	}
	public void needConn()
	{
		String todo = pushPrefs.getString("todo", "");
		if (!todo.equals("todo"))
		{
			SharedPreferences.Editor editor = pushPrefs.edit();
			editor.putString("todo", "todo");
			editor.commit();
		}
	}
	
	public String getString(String name, String defV)
	{
		return sharedPrefs.getString(name, defV);
	}
	
	public int getInt(String name, int defV)
	{
		return sharedPrefs.getInt(name, defV);
	}
	
	private String newRandomUUID()
	{
		String uuidRaw = UUID.randomUUID().toString();
		// The 36-character UUID form loses its four hyphens, leaving 32 hex characters.
		return uuidRaw.replaceAll("-", "");
	}
	
	public void initConfigs()
	{
		// Both fields are replaced together, so regenerating because of a blank name also changes
		// the in-memory password.
		this.userName = newRandomUUID();
		this.password = newRandomUUID().substring(0, 6);
	}
	
	public String getUsername()
	{
		// A stored name wins over the in-memory one, which is kept only as the default.
		this.userName = getString("XMPP_USERNAME", userName);
		if (this.userName == null || this.userName.trim().equals(""))
		{
			initConfigs();
		}
		return userName;
	}
	public String getUsernameReg()
	{
		// Unlike getUsername, this reads no preference and uses the in-memory name alone.
		if (this.userName == null || this.userName.trim().equals(""))
		{
			initConfigs();
		}
		return userName;
	}
	
	
	public String getPassword()
	{

		String stored = getString("XMPP_PASSWORD", password);
		if (stored == null || stored.trim().equals(""))
		{
			if (this.password == null || this.password.trim().equals(""))
			{
				initConfigs();
			}
			return password;
		}
		return stored;
	}
	
	public boolean isRegistered()
	{
		return sharedPrefs.contains("XMPP_USERNAME") && sharedPrefs.contains("XMPP_PASSWORD");
	}
	
	/**
	 * 生成一个唯一标示通话过程Id
	 * @param context
	 * @param system
	 * @return
	 */
	public String  getSingKey(Context context, UserSystem system)
	{
		String key = null;
		try {
			key = new StringBuilder(String.valueOf(system.getUserId())).append(Formater.formatAsNumb(new Date())).toString();
		} catch (Exception e) {
			//获取本地用户是出现异常
			e.printStackTrace();
			// Any failure, such as a null system, falls back to a hyphenated random UUID.
			key = UUID.randomUUID().toString();
		}
		return key;
	}
	
}
