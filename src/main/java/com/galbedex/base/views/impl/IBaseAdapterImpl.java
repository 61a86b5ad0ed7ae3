package com.galbedex.base.views.impl;

import android.view.View;

import java.util.List;

/**
 * M is the adapter type returned by getMainDataAdapter; D is the item type held by the adapter.
 */
public interface IBaseAdapterImpl<M extends IBaseAdapterImpl,D> {

	/**
	 *添加数据
	 * @param datas 添加的数据
	 */
	void addDataList(List<D> datas);

	/**
	 * Item总数
	 * @return Item总数
	 */
	int getAdapterItemCount();

	/**
	 * 获取主数据
	 * @return 主数据的adapter
	 */
   M getMainDataAdapter();


	/**
	 * 清除所有数据
	 */
   void clearData();

	/**
	 * 设置数据
	 * @param datas 数据
	 */
  	void setData(List<D> datas);


	/**
	 * 获取数据
	 */
  	List<D> getData();

	/**
	 * 添加数据
	 * @param data   添加的数据
	 */
	void addData(D data);


	/**
	 * 添加底部布局的点击事件
	 * @param click
	 */
	void setFooterClickListener(View.OnClickListener click);


	/**
	 * 通知底部布局状态变化
	 */
	void notifyFooterStateChanged(int aFooterState);


	/**
	 * 通知底部布局状态变化
	 * @param aMsg  提示文字
 	 * @param aDoNotifyDataSet  是否触发notifyDataSet()
	 */
	void notifyFooterStateChanged(String aMsg, boolean aDoNotifyDataSet);

	/**
	 * 当前底部状态
	 * @return
	 */
	int getFooterStatus();

	/**
	 * 是否显示底部布局
	 * @return
	 */
    boolean isShowFooter();


	/**
	 * 获取底部布局的点击事件
	 */
	View.OnClickListener getFooterClickListener();

	/**
	 * Footer states passed to notifyFooterStateChanged(int) and returned by getFooterStatus;
	 * FOOTER_LOAD_CUSTOM pairs with the message variant.
	 */
	int FOOTER_LOADING = 101;    //正在加载
	int FOOTER_NODATA = 102;     //没有数据
	int FOOTER_NET_ERROR = 103;   //无网络
	int FOOTER_LOAD_ERROR = 104; //加载失败
	int FOOTER_LOAD_COMPLETE = 105; //加载完成
	int FOOTER_LOAD_CUSTOM = 106; //自定义文字
}
