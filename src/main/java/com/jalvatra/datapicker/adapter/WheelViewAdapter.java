package com.jalvatra.datapicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter.
 */
public interface WheelViewAdapter {

  /**
   * Register an observer that is called when changes happen to the data used by this adapter.
   *
   * @param observer the object that gets notified when the data set changes.
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * Unregister an observer that has previously been registered with this adapter
   *
   * @param observer the object to unregister.
   */
  void unregisterDataSetObserver(DataSetObserver observer);

  /**
   * Returns item for selected index
   *
   * @param index the item index
   * @param convertView the convert view
   * @return the wheel item view
   */
  View getItem(int index, View convertView, ViewGroup parent);

  /**
   * Returns empty item
   *
   * @param convertView the convert view
   * @return the empty item view
   */
  View getEmptyItem(View convertView, ViewGroup parent);

  /**
   * Returns items count
   *
   * @return the items count
   */
  int getItemsCount();
}
