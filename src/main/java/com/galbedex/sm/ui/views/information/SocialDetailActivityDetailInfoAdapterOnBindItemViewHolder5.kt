/*
 * A click listener that opens a ServiceAppointmentDialog for the item, with a no-op success
 * listener attached.
 */
package com.galbedex.sm.ui.views.information

import android.view.View
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter
import com.galbedex.sm.ui.views.widget.ServiceAppointmentDialog

internal class SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder5(private val adapter: DetailInfoAdapter, private val info: SocialJson) : View.OnClickListener {
   override fun onClick(v: View?) {
      // A null mContext makes the click do nothing, and this check keeps the !! below from
      // throwing.
      if (adapter.socialActivity.mContext != null) { //预约
         ServiceAppointmentDialog(adapter.socialActivity.mContext!!)
            .setUserId(adapter.socialActivity.getLoginUser()?.userId ?: 0, info.id)
            .setOnSubmitSuccessListener(SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder51)
            .show()
      }
   }

}
