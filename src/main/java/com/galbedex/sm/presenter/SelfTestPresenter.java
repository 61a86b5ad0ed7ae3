/*
 * Builds the self-test selection page and a paged production list for a SelfTestView. The
 * selection can come from the network or from the cache provider. Either way it goes through
 * prepareTopItems, which splits the paid tests into a first-six group and a next-three group on an
 * RxAsyncHandler before delivering the page through onPageOneResult. The cached path reports
 * onLoadCacheSuccess and, when the cache read completes, calls loadMainSelection to refresh from
 * the network.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.db.entity.SelfTestMainJson;
import com.galbedex.sm.db.entity.SmProduceList;
import com.galbedex.sm.ui.contract.SelfTestView;

import java.util.ArrayList;
import java.util.List;

public class SelfTestPresenter extends BasePresenter<SelfTestView> {


    public void loadMainSelection(final int type) {
        // Uses the type-specific network request with the default message suppressed. The raw
        // result is not sent to the view; prepareTopItems delivers it.
        HttpManager.getGetModeImpl().getMainSelectionTest(type, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                handleResult((SelfTestMainJson) o);
            }

            public void handleResult(final SelfTestMainJson mainJson) {
                super.onNext(mainJson);
                prepareTopItems(mainJson);
            }
        }.unShowDefaultMessage());
    }


    /**
     * Runs buildTopItems in the handler's doSomethingBackground and delivers its return value
     * through onNext. The mainJson passed in is changed in place and is also the object returned.
     */
    private void prepareTopItems(final SelfTestMainJson mainJson) {
        final RxAsyncHandler handler = new RxAsyncHandler(getView()) {
            @Override
            public Object doSomethingBackground() {
                return buildTopItems();
            }

            @Override
            public void onNext(Object o) {
                handleResult((SelfTestMainJson) o);
            }

            public SelfTestMainJson buildTopItems(){
                // With no paid-test list, the json is returned unchanged and neither topSix nor
                // topThree is set.
                if (mainJson.getSmPayTests() == null) {
                    return mainJson;
                } else {
                    // the first six tests go to topSix, the next three to topThree
                    if (mainJson.getSmPayTests().size()>6){
                        // Example with ten tests: indices 0–5 go to topSix, 6–8 go to topThree,
                        // and index 9 stops the loop. With seven tests, topThree holds one item.
                        List topSix = new ArrayList<>();
                        List topThree = new ArrayList<>();
                        List smPayTests = mainJson.getSmPayTests();
                        for (int i = 0;i < smPayTests.size();i++){
                            if (i < 6){
                                topSix.add(smPayTests.get(i));
                            } else if(i >= 6 && i <= 8){
                                topThree.add(smPayTests.get(i));
                            } else {
                                break;
                            }
                        }
                        mainJson.setTopSix(topSix);
                        mainJson.setTopThree(topThree);
                    } else {
                        // With six or fewer tests, topSix is the same list object as the paid-test
                        // list, and topThree is left as it was.
                        mainJson.setTopSix(mainJson.getSmPayTests());
                    }
                    return mainJson;
                }
            }

            public void handleResult(SelfTestMainJson mainJson){
                // Delivery happens after the background step, so the view may have detached by
                // then.
                if (SelfTestPresenter.this.getView() != null) {
                    SelfTestPresenter.this.getView().onPageOneResult(mainJson);
                }
            }
        };
        handler.execute();

    }

    /**
     * Passes the requested page number back with the list, so the view can tell which page the
     * result belongs to.
     */
    public void loadProductionList(int typeId, int page, int pageSize) {
        HttpManager.getGetModeImpl().getProductionList(typeId, page, pageSize, new ResultListUICallback(getView()){
            @Override
            public void onNext(Object o) {
                handleResult((List<SmProduceList>) o);
            }

            public void handleResult(List<SmProduceList> list) {
                super.onNext(list);
                if (SelfTestPresenter.this.getView() != null) {
                    SelfTestPresenter.this.getView().onProductionListResult(page, list);
                }
            }
        }.unShowDefaultMessage());
    }

    public void loadCachedMainSelection(int type) {
        // This callback is built without a view, unlike the network ones. Its onComplete chains
        // the network load for the same type.
        SmDataProvider.getInstance().getMainSelectionTest(null, type, new ResultUICallback(){
            @Override
            public void onNext(Object o) {
                handleResult((SelfTestMainJson) o);
            }

            public void handleResult(SelfTestMainJson mainJson){
                super.onNext(mainJson);
                // Cached data goes through the same top-item split as network data before the view
                // is told the cache load succeeded.
                prepareTopItems(mainJson);
                if (SelfTestPresenter.this.getView() != null){
                    SelfTestPresenter.this.getView().onLoadCacheSuccess();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs after the cache read finishes, so the network result replaces the cached
                // page on the view.
                loadMainSelection(type);
            }
        });
    }
}
