/*
 * Callback contract a view implements to receive an open flag and a live room record.
 */
package com.galbedex.sm.live.impl

import com.galbedex.base.views.impl.IBaseView
import com.galbedex.sm.db.entity.Smliveroomjson

interface IInitiateView : IBaseView{
    fun onAppointmentSuccess(open: Boolean, t: Smliveroomjson)
}
