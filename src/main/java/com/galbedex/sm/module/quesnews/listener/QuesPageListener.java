/*
 * Callback pair: an int type when the current item changes, and a refresh request.
 */
package com.galbedex.sm.module.quesnews.listener;

public interface QuesPageListener {
    void onCurrentItemChanged(int type);
    void onRefresh();
}
