package com.galbedex.sm.ui.views.home;

/**
 * Lets a host ask a fragment to reload its content.
 */
public interface IFragmentRefreshListener {
    void onRefresh();
}
