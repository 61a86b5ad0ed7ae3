/*
 * Forwards the info screen's actions (saving a person's details, loading the first page of stored
 * records, running a test) to the object returned by QuesRouteRegistry.getPresenter(), whose
 * methods take the same arguments as HoroscopeApi. Each request gets an anonymous callback built
 * with the current view. After the base onNext runs, the result is delivered to HoroscopeView only
 * if a view is still attached, because the response can arrive after the view is gone.
 */
package com.galbedex.sm.module.quesnews.presenter;

import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.listener.HoroscopeView;

import java.util.List;

public class HoroscopeInfoPresenter extends BasePresenter<HoroscopeView> {

    public void submitInfo(int uid, String username, int sex, int datetype, String bir1, int bir2, String addr, String phone) {
        QuesRouteRegistry.getPresenter().submitInfo(uid, username, sex, datetype, bir1, bir2, addr, phone, new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (HoroscopeInfoPresenter.this.getView() != null) HoroscopeInfoPresenter.this.getView().onSubmitInfoResult(returnJson);
            }
        });
    }

    public void loadHoroscopeList(int uid) {
        // Always requests page 0. unShowDefaultMessage is applied to this callback, unlike the
        // submit and test callbacks.
        QuesRouteRegistry.getPresenter().getRecordList(uid, 0, new ResultListUICallback<List<SmUserData>>(getView()) {
            @Override
            public void onNext(List<SmUserData> smUserDatas) {
                super.onNext(smUserDatas);
                if (HoroscopeInfoPresenter.this.getView() != null) HoroscopeInfoPresenter.this.getView().onGetHoroscopeListResult(smUserDatas);
            }
        }.unShowDefaultMessage());
    }

    public void testHoroscope(int uid, SmUserData rd, Integer fsex,
                              Integer fdatetype, String fbir1, String fbir2, String fname) {
        // The first set of fields is read from the stored record rd, which must be non-null; the
        // f-prefixed arguments are passed through unchanged.
        QuesRouteRegistry.getPresenter().submitHoroscopeTest(uid, rd.getSex(), rd.getUsername(), rd.getDatatype(), rd.getBirthday1(), rd.getBirthday2(),
                fsex, fdatetype, fbir1, fbir2, fname, new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (HoroscopeInfoPresenter.this.getView() != null) HoroscopeInfoPresenter.this.getView().onGetHoroscopeTestResult(returnJson);
            }
        });
    }

}
