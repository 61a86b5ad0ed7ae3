/*
 * View contract that receives a list of TotalRank entries.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.TotalRank;

import java.util.List;

public interface RankDataView extends IBaseView {
    void onGetDataResult(List<TotalRank> data);
}
