/*
 * Drives the record screen: setting a default record, deleting one, and loading pages of the
 * record list through QuesRouteRegistry.getPresenter(). The set-default and delete callbacks
 * report back only the sid that was acted on, not the ReturnJson, so the view updates its own list
 * by id. loadCachedRecordList chains two loads: it asks SmDataProvider for the list without a
 * network Observable, and when that stream completes it calls loadRecordList for the same page, so
 * the view can receive the list twice.
 */
package com.galbedex.sm.module.quesnews.presenter;

import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.QuesRouteRegistry;
import com.galbedex.sm.module.quesnews.listener.HoroscopeRecodeView;

import java.util.List;

public class HoroscopeRecordPresenter extends BasePresenter<HoroscopeRecodeView> {

    /**
     * sid is final so that the anonymous callback can capture it and pass it to
     * onSetDefaultRecodeResult.
     */
    public void setDefaultRecord(int uid, final int sid) {
        QuesRouteRegistry.getPresenter().setDefaultRecord(uid, sid, new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (HoroscopeRecordPresenter.this.getView() != null) HoroscopeRecordPresenter.this.getView().onSetDefaultRecodeResult(sid);
            }
        });
    }

    public void deleteRecord(int uid, final int sid) {
        QuesRouteRegistry.getPresenter().deleteRecord(uid, sid, new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (HoroscopeRecordPresenter.this.getView() != null) HoroscopeRecordPresenter.this.getView().onDeleteHoroscopeRecodeResult(sid);
            }
        });
    }

    public void loadRecordList(int uid, final int page) {
        ResultListUICallback callback = new ResultListUICallback<List<SmUserData>>(getView()) {
            @Override
            public void onNext(List<SmUserData> smUserDatas) {
                super.onNext(smUserDatas);
                if (HoroscopeRecordPresenter.this.getView() != null) {
                    ((HoroscopeRecodeView) HoroscopeRecordPresenter.this.getView()).onHoroscopeRecodeListResult(smUserDatas, page);
                }
            }
        };
        QuesRouteRegistry.getPresenter().getRecordList(uid, page, callback);
    }

    /**
     * Shows the cached record list first, then reloads it from the network once the cache is done.
     */
    public void loadCachedRecordList(final int uid, final int page) {
        // Unlike the callback in loadRecordList, this one is built without a view, but onNext
        // still reaches the view through getView() with a null check.
        ResultListUICallback callback = new ResultListUICallback<List<SmUserData>>() {
            @Override
            public void onComplete() {
                super.onComplete();
                // Called when the cache stream finishes, after its onNext deliveries, so the
                // network reload comes after the cached list rather than in parallel with it.
                loadRecordList(uid, page);
            }
            @Override
            public void onNext(List<SmUserData> smUserDatas) {
                super.onNext(smUserDatas);
                if (HoroscopeRecordPresenter.this.getView() != null) {
                    HoroscopeRecordPresenter.this.getView().onLoadCacheSuccess();
                    ((HoroscopeRecodeView) HoroscopeRecordPresenter.this.getView()).onHoroscopeRecodeListResult(smUserDatas, page);
                }
            }
        };
        // null takes the place of the network Observable that HoroscopeApiImpl.getRecordList
        // passes to this same method.
        SmDataProvider.getInstance().getHoroscopeRecodeList(null, uid, page, callback.unShowDefaultMessage());

    }
}
