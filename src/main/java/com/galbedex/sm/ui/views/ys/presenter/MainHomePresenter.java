package com.galbedex.sm.ui.views.ys.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.HomeMainData;
import com.galbedex.sm.ui.views.ys.presenter.impl.IMainHomeView;

/**
 * Loads the home data of the sm6/sm8 variants' home page (one page).
 */
public class MainHomePresenter extends BasePresenter<IMainHomeView> {

    public void getData(int page) {
        HttpManager.getGetModeImpl().getHomeMainData(new ResultUICallback<HomeMainData>(getView()) {
            @Override
            public void onNext(HomeMainData data) {
                super.onNext(data);
                if (getView() != null)
                    getView().onMainDataResult(data);
            }
        });
    }
}
