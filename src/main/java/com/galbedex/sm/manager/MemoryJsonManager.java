package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.json.bean.SmSelfTestingJson;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;

public interface MemoryJsonManager {
	// 取数据
	Object getFromMemory(Context context, Dao<MemoryJson, Integer> dao, String tableColumn, String className) 
			throws BearException, SQLException;
	
	//字符串
	String getFromMemoryByTaskString(Context context, Dao<MemoryJson, Integer> dao,String tableColumn, String className) 
			throws Exception;
	List getListFromMemory(Context context, Dao<MemoryJson, Integer> dao,  Class<?> cls,String className)
			throws Exception;
	List<SmSelfTestingJson> getFromMemoryByTask(Context context,Dao<MemoryJson, Integer> dao)
			throws Exception;
	String getUrl(int mode);
	
	//写数据
	void setStringToMemory(Context context, Dao<MemoryJson, Integer> dao,
			Class<?> obj, String tableColumn,String json) 
					throws Exception;
	
	
	/**
	 * 回置疑问模式
	 * 
	 * @param context
	 * @param res
	 * @throws Exception
	 */
	public void getByLogo(Context context, AsyncHttpResponseHandler res)
			throws Exception;
}
