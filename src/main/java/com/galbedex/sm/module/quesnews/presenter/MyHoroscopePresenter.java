/*
 * Loads the user's horoscope history for the given uid and or value through
 * QuesRouteRegistry.getPresenter(). The list is passed to HoroscopeHistoryView only if a view is
 * still attached when the response arrives, and unShowDefaultMessage is applied to the callback.
 */
package com.galbedex.sm.module.quesnews.presenter;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.HoroscopeHistory;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.listener.HoroscopeHistoryView;

import java.util.List;

public class MyHoroscopePresenter extends BasePresenter<HoroscopeHistoryView> {

    public void loadMyHistory(int uid, int or) {
        QuesRouteRegistry.getPresenter().getMyHistory(uid, or, new ResultListUICallback<List<HoroscopeHistory>>(getView()) {
            @Override
            public void onNext(List<HoroscopeHistory> horoscopeHistories) {
                super.onNext(horoscopeHistories);
                if (MyHoroscopePresenter.this.getView() != null) MyHoroscopePresenter.this.getView().onMyHoroscopeHistoryResult(horoscopeHistories);
            }
        }.unShowDefaultMessage());
    }

}
