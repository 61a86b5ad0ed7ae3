/*
 * List-view callback that delivers home data together with the page it belongs to.
 */
package com.galbedex.sm.ui.contract

import com.galbedex.base.views.impl.IBaseListView
import com.galbedex.sm.db.entity.NewHomeJson

interface  NewHomeDataView : IBaseListView {
    fun onDataResult(page:Int,newHomeData: NewHomeJson);
}
