/*
 * View callback that receives a further batch of UserAppraiseJson entries.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.entity.UserAppraiseJson;

import java.util.List;

public interface GoodAppraiseView extends IBaseView {
    void onGetMoreGoodData(List<UserAppraiseJson> list);
}
