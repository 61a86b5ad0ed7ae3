package com.galbedex.sm.me.view.impl;

/**
 * A page of MyGlobalMessageActivity: marks all of its messages read.
 */
public interface IMyMessageFragmentImpl {
    void onReadAllMessage();
}
