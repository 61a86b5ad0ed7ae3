package com.galbedex.sm.ui.util.time.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Returns the amount of items in the Adapter
	 * @return the amount of items available in the Adapter
	 */
	public int getItemsCount();
	
	/**
	 * Returns the View for the given position in the wheel
	 * @param index
	 * @param convertView
	 * @param parent
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Returns the View for an empty item
	 * @param convertView
	 * @param parent
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that is called when changes happen to the data used by this adapter
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
