/*
 * View contract, built on IBaseView, for screens that show a list of TotalRank entries.
 */
package com.galbedex.sm.live.initiate;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.TotalRank;

import java.util.List;

public interface LiveRankView extends IBaseView {

    /**
     * 显示排行
     */
    void showTotalRank(List<TotalRank> rankList);
}
