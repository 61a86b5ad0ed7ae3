/*
 * List view contract that receives a MainTestViewJson result and, separately, a list of SmCartoon
 * items.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.MainTestViewJson;
import com.galbedex.sm.db.entity.SmCartoon;

import java.util.List;

public interface MainTestListView extends IBaseListView {
    void onMainTestResult(MainTestViewJson result);
    void onCartoonResult(List<SmCartoon> list);
}
