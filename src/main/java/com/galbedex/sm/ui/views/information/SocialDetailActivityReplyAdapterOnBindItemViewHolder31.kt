/*
 * A callback for a reply like. On success it shows the like count plus one in czBox and toasts the
 * server's content.
 */
package com.galbedex.sm.ui.views.information

import android.widget.Toast
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.sm.db.entity.ReturnJson

internal class SocialDetailActivityReplyAdapterOnBindItemViewHolder31(private val holder: SocialDetailActivityReplyAdapterOnBindItemViewHolder3, context: Any) : ResultUICallback<ReturnJson>(context) {
   override fun onNext(response: ReturnJson) {
      super.onNext(response)
      // holder.data.likecount itself is not changed. A null count shows 1, and a count of 5 shows
      // 6.
      holder.czBox.text = "${(holder.data.likecount ?: 0) + 1}"
      Toast.makeText(holder.replyAdapter.mActivity, response.content, Toast.LENGTH_SHORT).show()
   }
}
