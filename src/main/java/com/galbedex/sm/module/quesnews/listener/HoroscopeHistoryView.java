/*
 * IBaseView extension adding one callback that delivers a list of HoroscopeHistory records.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.HoroscopeHistory;

import java.util.List;

public interface HoroscopeHistoryView extends IBaseView{
    void onMyHoroscopeHistoryResult(List<HoroscopeHistory> list);
}
