/*
 * IBaseView extension with callbacks for a test ReturnJson, an SmUserData list, and a submit-info
 * ReturnJson.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmUserData;

import java.util.List;

public interface HoroscopeView extends IBaseView {
    void onGetHoroscopeTestResult(ReturnJson result);
    void onGetHoroscopeListResult(List<SmUserData> result);
    void onSubmitInfoResult(ReturnJson result);
}
