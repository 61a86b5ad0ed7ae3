package com.galbedex.sm.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.UserAppraiseJson;
import com.galbedex.sm.ui.contract.GoodAppraiseView;

import java.util.List;

/**
 * Loads the users' appraisal (shown orders) list page by page.
 */
public class UserInfoListPresenter extends BasePresenter<GoodAppraiseView> {

    public void loadAppraiseList(int page) {
        HttpManager.getGetModeImpl().getMoreGoodPraiseData(page, new ResultListUICallback<List<UserAppraiseJson>>(getView()) {
            @Override
            public void onNext(List<UserAppraiseJson> list) {
                super.onNext(list);
                if (getView() != null)
                    getView().onGetMoreGoodData(list);
            }
        });
    }
}
