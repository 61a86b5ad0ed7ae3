package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.SmFtJson;
import com.galbedex.sm.util.BearException;

import java.util.List;

/**
 * 
 *解析处理发现模块对象
 */
public interface SmFtJsonManager {
	
	/**
	 * 解析发现模块json字符串
	 * @param context
	 * @param jsonString json字符串
	 * @return SmFtJson集合
	 * @throws BearException 异常
	 */
	public List<SmFtJson> getSmFtJson(Context context, String jsonString) throws BearException;
	
	/**
	 * 获得发现模块的内容
	 * @param context
	 * @param ys 用户
	 * @param kind_flg
	 * @param requestHandle 网络请求回调函数
	 */
	public void getSmFtJson(Context context, UserSystem ys, int kind_flg,AsyncHttpResponseHandler requestHandle);
}
