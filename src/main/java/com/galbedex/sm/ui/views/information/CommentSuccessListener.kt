/*
 * After a comment is posted, resets the reply target to the default data, returns the list to the
 * top and reloads the page.
 */
package com.galbedex.sm.ui.views.information

import com.galbedex.base.views.widget.reply.ReplyWithJustFaceManager

internal class CommentSuccessListener(private val activity:SocialDetailActivity):ReplyWithJustFaceManager.OnCommentSuccessListener {

    override fun onSuccess() {
        activity.mReplyController?.replyData=activity.mDefalutReplyData
        if(activity.nowPage!=activity.defaultPageOne){
            // The scroll is queued on the list view rather than run at once.
            activity.listRv.post{
                activity.listRv.scrollToPosition(0)
            }
        }
        activity.refreshData()
    }
}
