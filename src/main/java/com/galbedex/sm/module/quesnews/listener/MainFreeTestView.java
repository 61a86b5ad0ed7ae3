/*
 * List-view callback receiving one MainTestViewJson result that may be null.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.MainTestViewJson;

public interface MainFreeTestView extends IBaseListView {
    void onMainFreeTestListResult(@org.jetbrains.annotations.Nullable MainTestViewJson result);
}
