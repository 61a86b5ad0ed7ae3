/*
 * A click listener that passes the item's uid and username to Qince.checkCanChatOrOrder, using the
 * adapter's activity as context.
 */
package com.galbedex.sm.ui.views.information

import android.view.View
import com.galbedex.qince.Qince
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter

internal class SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder4(private val adapter: DetailInfoAdapter, private val info: SocialJson) : View.OnClickListener {
   override fun onClick(v: View?) {
      Qince.checkCanChatOrOrder(adapter.activity, info.uid, info.username)
   }
}
