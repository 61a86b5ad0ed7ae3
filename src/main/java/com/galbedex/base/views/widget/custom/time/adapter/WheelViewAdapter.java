package com.galbedex.base.views.widget.custom.time.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在wheelview 滚轮中用到的adapter布局
 */
public interface WheelViewAdapter {
	/**
	 * 为每一个item获取view
	 * @param index item的索引，从0开始
	 * @param convertView 可重用的view
	 * @param parent 父view
	 * @return  对应索引的item的视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * 获取item的总数
	 * @return
	 */
	int getItemsCount();
	
	/**
	 * 当超出边界的时候，显示空的item
	 * @param convertView 可重用的view
	 * @param parent The父view
	 * @return
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 注册一个observer
	 * @param observer 已注册的observer
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消对observer的注册.
	 * 
	 * @param observer the observer object
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
