package com.galbedex.sm.ui.views.ys.presenter.impl;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.HomeMainData;

/**
 * The variant home page that shows the home data in one list.
 */
public interface IMainHomeView extends IBaseListView {
    void onMainDataResult(HomeMainData data);
}
