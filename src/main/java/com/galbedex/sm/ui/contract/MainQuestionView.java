/*
 * List view contract that receives a not-null MainViewJson result for a given askId.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.MainViewJson;

import org.jetbrains.annotations.NotNull;

public interface MainQuestionView extends IBaseListView {
    void onGetQuestionResult(int askId,@NotNull MainViewJson result);
}
