/*
 * Serves the total rankings for four periods, selected by rankType 0 to 3, to a RankDataView. Each
 * period's list is kept in its own field as an in-memory cache. loadRankings answers from that
 * field when it is non-empty. Otherwise it reads the cache provider and, once that completes,
 * waits 200 ms and calls fetchRankings, which stores the network result back into the matching
 * field and shows it. After a successful fetch, later loadRankings calls for that period are
 * served from memory without any network request.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.net.impl.RxDelayHandler;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.contract.RankDataView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TotalRankPresenter extends BasePresenter<RankDataView> {
    /**
     * These fields are written only by fetchRankings and read only by loadRankings.
     */
    private List<TotalRank> rankWeek;
    private List<TotalRank> rankMonth;
    private List<TotalRank> rankYear;
    private List<TotalRank> rankAll;

    public void loadRankings(final int rankType) {
        List<TotalRank> totalRanks = null;
        // A rankType outside 0–3 matches no case, so totalRanks stays null and the provider path
        // is taken.
        switch (rankType) {
            case 0:
                totalRanks = rankWeek;
                break;
            case 1:
                totalRanks = rankMonth;
                break;
            case 2:
                totalRanks = rankYear;
                break;
            case 3:
                totalRanks = rankAll;
                break;
        }
        if (totalRanks != null && !totalRanks.isEmpty()) {
            // The view is not null-checked on this path, so the caller must still have a view
            // attached.
            getView().onGetDataResult(totalRanks);
            getView().onLoadCacheSuccess();
        } else {
            SmDataProvider.getInstance().getTotalRankings(null, rankType, new ResultUICallback() {
                @Override
                public void onNext(Object o) {
                    handleResult((List<TotalRank>) o);
                }

                public void handleResult(List<TotalRank> totalRanks) {
                    super.onNext(totalRanks);
                    if (totalRanks != null && TotalRankPresenter.this.getView() != null) {
                        TotalRankPresenter.this.getView().onGetDataResult(totalRanks);
                        TotalRankPresenter.this.getView().onLoadCacheSuccess();
                    } else {
                        // A null cached list or a detached view reports a data-retrieval failure
                        // through onError. The onComplete step below can still schedule the
                        // network fetch.
                        onError(new ReturnJsonCodeException("数据获取失败"));
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Waits 200 ms on an RxDelayHandler tied to the view, then starts
                    // fetchRankings from doSomethingBackground. The returned 0 only fills the
                    // Object return value.
                    RxDelayHandler handler = new RxDelayHandler(200, TimeUnit.MILLISECONDS, TotalRankPresenter.this.getView()) {
                        @Override
                        public Object doSomethingBackground() {
                            return fetchInBackground();
                        }

                        public Integer fetchInBackground() {
                            fetchRankings(rankType);
                            return 0;
                        }
                    };
                    handler.execute();
                }
            }.unShowDefaultMessage());
        }
    }

    /**
     * The stored value is whatever the network returned, including null. A null result clears that
     * period's in-memory list, so the next loadRankings goes back to the provider.
     */
    public void fetchRankings(final int rankType) {
        HttpManager.getGetModeImpl().getTotalRankings(rankType, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleResult((List<TotalRank>) o);
            }

            public void handleResult(List<TotalRank> totalRanks) {
                super.onNext(totalRanks);
                switch (rankType) {
                    case 0:
                        rankWeek = totalRanks;
                        break;
                    case 1:
                        rankMonth = totalRanks;
                        break;
                    case 2:
                        rankYear = totalRanks;
                        break;
                    case 3:
                        rankAll = totalRanks;
                        break;
                }
                if (totalRanks != null && TotalRankPresenter.this.getView() != null) {
                    TotalRankPresenter.this.getView().onGetDataResult(totalRanks);
                } else {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                }
            }
        }.unShowDefaultMessage());
    }
}
