package com.galbedex.qince.views.impl;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.MasterQuestionJson;
import com.galbedex.sm.db.entity.ReturnJson;

/**
 *订单详情视图
 */
public interface MyOrderDetail extends IBaseView{
	
	/**
	 * 请求结果错误
	 * @param t
	 */
	public void onRequestFailed(Throwable t);
	
	/**
	 * 获取问题详情
	 * @param json
	 */
	public void onGetOrderDetailResult(MasterQuestionJson json);

	/**
	 * 删除订单
	 * @param result
	 */
	public void onDeleteOrderResult(ReturnJson result);

	/**
	 * 提交评价的回调
	 * @param result
	 */
	public void onPostCommentResult(ReturnJson result);

	/**
	 * 支付回调
	 * @param result
	 */
	public void onPayForQinceResult(ReturnJson result);
}
