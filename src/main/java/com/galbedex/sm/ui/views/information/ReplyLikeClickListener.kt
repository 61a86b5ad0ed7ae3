/*
 * Handles a like tap on a reply, sending logged-out users to login and otherwise posting the like,
 * with missing ids sent as 0.
 */
package com.galbedex.sm.ui.views.information

import android.view.View
import android.widget.CheckBox
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.views.ActivityRouter
import com.galbedex.sm.db.entity.SmUserDynamicsReplyJson

internal class ReplyLikeClickListener(val adapter:SocialDetailActivity.ReplyAdapter, val czBox:CheckBox, val reply:SmUserDynamicsReplyJson):View.OnClickListener {

    override fun onClick(v: View) {
        // Unchecks the box at once so the tap itself never leaves it checked.
        czBox.isChecked=false
        if(adapter.loginUser==null)
            ActivityRouter.goToLoginActivity(adapter.mActivity)
        else HttpManager.getPostModelImpl().likeSocial(reply.did?:0,adapter.loginUser?.userId?:0,reply.id,ReplyLikeCallback(this@ReplyLikeClickListener,adapter.mActivity))
    }

}
