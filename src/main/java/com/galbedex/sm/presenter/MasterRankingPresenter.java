package com.galbedex.sm.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.ui.contract.TotalRankView;

import java.util.List;

/**
 * Loads one master ranking list by its type name and hands it to the view.
 */
public class MasterRankingPresenter extends BasePresenter<TotalRankView> {

    public void loadMasterRanking(String type) {
        HttpManager.getGetModeImpl().getMasterRankingData(type, new ResultListUICallback<List<TotalRank>>(getView()) {
            @Override
            public void onNext(List<TotalRank> totalRanks) {
                super.onNext(totalRanks);
                if (getView() != null)
                    getView().onGetMastData(totalRanks);
            }
        });
    }
}
