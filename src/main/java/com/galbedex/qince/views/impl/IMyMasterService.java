package com.galbedex.qince.views.impl;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.SmMasterType;

import java.util.List;

/**
 * 我的大师的个人服务
 */
public interface IMyMasterService extends IBaseListView {

	/**
	 * 获取大师服务的结果
	 * 
	 * @param list
	 */
	public void onGetMyMasterServiceResult(List<SmMasterType> list);

	/**
	 * 获取缓存
	 * 
	 * @param list
	 */
	public void onGetMyMasterServiceCache(List<SmMasterType> list);

	/**
	 * 设置服务结果
	 * 
	 * @param type
	 */
	public void onSetServiceStatusResult(SmMasterType type);

	/**
	 * 获取未配置服务结果
	 * 
	 * @param list
	 */
	public void onGetAddService(List<SmMasterType> list);

	/**
	 * 删除服务
	 * 
	 * @param type
	 * @param data
	 */
	public void onDeleteMyServiceSuccess(String type, List<SmMasterType> data);
}
