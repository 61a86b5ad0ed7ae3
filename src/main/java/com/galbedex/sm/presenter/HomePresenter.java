package com.galbedex.sm.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.HomeQuesAndAdJson;
import com.galbedex.sm.ui.contract.HomeQuestionView;

import java.util.Map;

/**
 * Home question list: the first page (questions with the top tips and ask types) from the cache
 * and then the network, later pages appended.
 */
public class HomePresenter extends BasePresenter<HomeQuestionView> {
    private static final int FIRST_PAGE = 1;

    private Map<String, String> params(int userId, int page, int size, int isvip, int sorttype, int status) {
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("isvip", String.valueOf(isvip));
        params.put("sorttype", String.valueOf(sorttype));
        params.put("status", String.valueOf(status));
        return params;
    }

    /** The cached first page is shown first, then the first page is loaded from the network. */
    public void loadInitialData(final int userId, final int size, final int isvip, final int sorttype, final int status) {
        SmDataProvider.getInstance().getQuestionAndAd(null, FIRST_PAGE, new SimpleSubscriber<HomeQuesAndAdJson>() {
            @Override
            public void onNext(HomeQuesAndAdJson json) {
                super.onNext(json);
                if (getView() != null)
                    getView().onFirstPageResultFromDB(json);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadFirstPage(userId, size, isvip, sorttype, status);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadFirstPage(userId, size, isvip, sorttype, status);
            }
        });
    }

    public void loadFirstPage(int userId, int size, int isvip, int sorttype, int status) {
        HttpManager.getGetModeImpl().getQuestionAndAd(params(userId, FIRST_PAGE, size, isvip, sorttype, status), FIRST_PAGE,
                new SimpleSubscriber<HomeQuesAndAdJson>(getView()) {
                    @Override
                    public void onNext(HomeQuesAndAdJson json) {
                        super.onNext(json);
                        if (getView() != null)
                            getView().onFirstPageResult(json);
                    }
                });
    }

    public void loadPage(int userId, final int page, int size, int isvip, int sorttype, int status) {
        HttpManager.getGetModeImpl().getQuestionAndAd(params(userId, page, size, isvip, sorttype, status), page,
                new SimpleSubscriber<HomeQuesAndAdJson>(getView()) {
                    @Override
                    public void onNext(HomeQuesAndAdJson json) {
                        super.onNext(json);
                        if (getView() != null)
                            getView().onPageResult(json.getQuesList());
                    }
                });
    }

    public void loadHomeData(int userId, int size, int isvip, int sorttype, int status) {
        loadInitialData(userId, size, isvip, sorttype, status);
    }

    public void refreshHomeData(int userId, int size, int isvip, int sorttype, int status) {
        loadFirstPage(userId, size, isvip, sorttype, status);
    }

    public void loadMoreHomeData(int userId, int page, int size, int isvip, int sorttype, int status) {
        loadPage(userId, page, size, isvip, sorttype, status);
    }
}
