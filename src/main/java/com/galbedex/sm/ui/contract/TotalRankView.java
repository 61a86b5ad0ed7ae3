/*
 * View contract that receives a TotalRank list through onGetMastData.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.TotalRank;

import java.util.List;

public interface TotalRankView extends IBaseView {
    void onGetMastData(List<TotalRank> list);
}
