/*
 * Presenter whose view type is LiveRankView, through the BasePresenter base class.
 */
package com.galbedex.sm.live.presenter;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.live.initiate.LiveRankView;

public class LivePresenter extends BasePresenter<LiveRankView> {

    /**
     * 设置直播id
     */
    public void setLiveId(int liveId) {

    }
}
