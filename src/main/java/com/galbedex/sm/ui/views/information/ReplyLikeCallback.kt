package com.galbedex.sm.ui.views.information

import android.widget.Toast
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.sm.db.entity.ReturnJson

/**
 * After a like on a reply: shows the count plus one on the reply's box and the server's message.
 */
internal class ReplyLikeCallback(private val listener: ReplyLikeClickListener, context: Any) : ResultUICallback<ReturnJson>(context) {
    override fun onNext(response: ReturnJson) {
        super.onNext(response)
        listener.czBox.text = "${(listener.reply.likecount ?: 0) + 1}"
        Toast.makeText(listener.adapter.mActivity, response.content, Toast.LENGTH_SHORT).show()
    }
}
