/*
 * List-view callbacks for a paged SmUserData result, plus delete and set-default results
 * identified by row position.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.SmUserData;

import java.util.List;

public interface HoroscopeRecodeView extends IBaseListView {
    void onHoroscopeRecodeListResult(List<SmUserData> result, int page);
    void onDeleteHoroscopeRecodeResult(int position);
    void onSetDefaultRecodeResult(int position);


}
