/*
 * List-view callback that delivers a list of SmAskQuestionJson items that may be null.
 */
package com.galbedex.sm.ui.contract

import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.sm.db.entity.SmAskQuestionJson

interface  RelaxInformationView : IBaseListView {
    fun onInfoListResult(data:List<SmAskQuestionJson>?)
}
