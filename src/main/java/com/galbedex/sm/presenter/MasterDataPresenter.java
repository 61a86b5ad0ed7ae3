/*
 * Fetches one user's ranking record by id and hands it to the SingleRankView. A missing result or
 * a detached view both go through onError, so the base callback handles that failure.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.SingleRankView;

public class MasterDataPresenter extends BasePresenter<SingleRankView> {

    public void loadMasterData(int targetUserId) {
        HttpManager.getGetModeImpl().getSingleMasterData(targetUserId, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleResult((TotalRank) o);
            }

            public void handleResult(TotalRank totalRank) {
                super.onNext(totalRank);
                // A null record and a null view take the same failure path, an exception whose
                // message says data retrieval failed.
                if (MasterDataPresenter.this.getView() == null || totalRank == null) {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                } else {
                    MasterDataPresenter.this.getView().onGetSingleData(totalRank);
                    // Called only after the data has been handed over, with true.
                    MasterDataPresenter.this.getView().onLoadDataCompleted(true);
                }
            }
        }.unShowDefaultMessage());
    }
}
