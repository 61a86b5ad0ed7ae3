/*
 * Applies one page of detail results to the activity, where page one rebuilds the header adapters
 * and every page appends replies or ends paging.
 */
package com.galbedex.sm.ui.views.information

import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.sm.db.entity.SmSocialDetailJson

class SocialDetailLoadCallback(private val activity:SocialDetailActivity,private val page:Int,view:IBaseView):ResultListUICallback<SmSocialDetailJson>(view) {
    override fun onNext(result: SmSocialDetailJson) {
        super.onNext(result)
        // Only page one clears the replies and copies the like, reply and follow counts onto the
        // cached post.
        if(page==activity.defaultPageOne) {
            activity.mReplyAdapter.value.clearData()
            activity.mSocialData?.likecount = result.lcount
            activity.mSocialData?.replycount = result.rcount
            activity.mSocialData?.focus = result.focus
            //设置测试信息
            activity.mSocialData?.smThirdTests=result.smThirdTests
            // Both adapters are cleared first so each holds just the one refreshed post.
            activity.mTabAdapter.value.clearData()
            activity.mTabAdapter.value.addData(activity.mSocialData)
            activity.mTabAdapter.value.setReplyCount(result.rcount)
            activity.mContentAdapter.value.clearData()
            activity.mContentAdapter.value.addData(activity.mSocialData)
        }
        // A null list marks paging finished, while an empty list is still appended.
        if (result.list != null)
            activity.mReplyAdapter.value.addDataList(result.list)
        else activity.onScrollListener.setDataHasBeanLoadOver(true)
    }
}
