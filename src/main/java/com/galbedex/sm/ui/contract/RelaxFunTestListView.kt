/*
 * List-view callback that delivers a non-null list of SmAskQuestionJson items.
 */
package com.galbedex.sm.ui.contract

import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.sm.db.entity.SmAskQuestionJson

interface  RelaxFunTestListView : IBaseListView {
    fun onDataResult(smAskQuestionJsons: List<SmAskQuestionJson>)
}
