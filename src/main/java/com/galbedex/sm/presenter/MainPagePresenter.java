/*
 * Loads the home-page data: a cartoon list and a paged list of free tests, each forwarded to the
 * attached MainTestListView. Requests go through the HTTP layer or the cache provider. Every
 * callback first hands the result to its base class via super.onNext, then checks that the view is
 * still attached before calling it. The cached free-test path finishes by starting the network
 * request for the same page, so the view can receive a cached page followed by a fresh one.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.CustomFortuneJson;
import com.galbedex.sm.db.entity.MainTestViewJson;
import com.galbedex.sm.db.entity.SmCartoon;
import com.galbedex.sm.ui.contract.MainTestListView;

import java.util.List;

public class MainPagePresenter extends BasePresenter<MainTestListView> {

    private CustomFortuneJson fortuneInfo;

    /**
     * Fetches the cartoons for testId with the default message suppressed, then passes the list to
     * onCartoonResult.
     */
    public void loadCartoons(int testId) {
        HttpManager.getGetModeImpl().getMainRelaxCartoon(testId, new ResultListUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleResult((List<SmCartoon>) o);
            }

            public void handleResult(List<SmCartoon> smCartoons) {
                super.onNext(smCartoons);
                // The response can arrive after the view has detached, so the view is read again
                // and checked for null here.
                if (MainPagePresenter.this.getView() != null) {
                    MainPagePresenter.this.getView().onCartoonResult(smCartoons);
                }
            }
        }.unShowDefaultMessage());
    }

    public void loadFreeTest(final int pageSize, int pageNum) {
        // The method takes (pageSize, pageNum), but the request receives them in the opposite
        // order, page number first.
        HttpManager.getGetModeImpl().getMainFreeTest(pageNum, pageSize, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleResult((MainTestViewJson) o);
            }

            public void handleResult(MainTestViewJson pageInfo) {
                super.onNext(pageInfo);
                if (MainPagePresenter.this.getView() != null) {
                    MainPagePresenter.this.getView().onMainTestResult(pageInfo);
                }
            }
        });
    }

    public void loadCachedFreeTest(final int pageSize, final int pageNum) {
        SmDataProvider.getInstance().getMainFreeTest(pageNum, 0, null, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleResult((MainTestViewJson) o);
            }

            public void handleResult(MainTestViewJson json) {
                super.onNext(json);
                // The cache may have nothing for this page, so only a non-null result reaches the
                // view.
                if (MainPagePresenter.this.getView() != null && json != null) {
                    MainPagePresenter.this.getView().onMainTestResult(json);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The network reload starts only once the cache read completes, whether or not the
                // cache produced a page.
                loadFreeTest(pageSize, pageNum);
            }
        }.unShowDefaultMessage());
    }
}
