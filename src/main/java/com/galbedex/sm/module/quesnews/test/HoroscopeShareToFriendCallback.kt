/*
 * When the SmShare request succeeds, passes the returned share to ThirdShareManager for the chosen
 * platform, with a listener that reports back through this callback's activity.
 */
package com.galbedex.sm.module.quesnews.test

import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.util.ThirdShareManager
import com.galbedex.sm.db.entity.SmShare
import com.umeng.socialize.bean.SHARE_MEDIA

class HoroscopeShareToFriendCallback(activity: HoroscopeFriendsActivity, shareTo: SHARE_MEDIA, host: Any?, showLoading: Boolean, cancelable: Boolean) : ResultUICallback<SmShare>(host, showLoading, cancelable) {
    private val shareMedia = shareTo
    val activity = activity

    override fun onNext(smShare: SmShare) {
        // The base class handles the result before the share starts.
        super.onNext(smShare)
        ThirdShareManager.share(
            activity,
            smShare,
            null,
            shareMedia,
            HoroscopeShareResultListener(this)
        )
    }
}
