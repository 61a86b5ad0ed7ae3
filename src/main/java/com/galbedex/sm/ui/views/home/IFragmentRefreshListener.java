package com.galbedex.sm.ui.views.home;

/**
 * Lets a host ask a fragment to reload its content, or to show one of its inner pages.
 */
public interface IFragmentRefreshListener {
    void onRefresh();

    default void onCurrentItemChanged(int position) {
    }
}
