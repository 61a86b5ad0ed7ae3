package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

/**
 * 大师点评管理类
 */
public interface MasterAppraiseManager {

	/**
	 * 首页获取更新数据
	 * @param c
	 * @param staridol
	 * @param page
	 * @param pagesize
	 * @param res
	 */
	public void getForIndexJson(Context c,int staridol,int page,int pagesize,
			AsyncHttpResponseHandler res);
	
	
	/**
	 * json数据转化为数据列表
	 * @param c
	 * @param json
	 * @return
	 * @throws BearException
	 */
	public ArrayList<MasterEvaluation> getDataByJson(Context c,String json
			) throws BearException;
}
