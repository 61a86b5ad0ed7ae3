/*
 * Reports a third-party share's outcome to the callback's activity: a failure shows its message as
 * a short toast, and success sets RESULT_OK with "invite_status" set to 1.
 */
package com.galbedex.sm.module.quesnews.test

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.galbedex.base.util.ThirdShareManager
import com.umeng.socialize.bean.SHARE_MEDIA

class HoroscopeShareResultListener(callback: HoroscopeShareToFriendCallback) : ThirdShareManager.OnShareResultListener {
    private val callback = callback

    override fun onFailed(e: Throwable) {
        Toast.makeText(callback.activity, e.localizedMessage, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(shareMedia: SHARE_MEDIA) {
        val data = Intent().apply { putExtra("invite_status" , 1) }
        // Setting the result does not finish the activity, so the caller sees it only once the
        // activity closes.
        callback.activity.setResult(Activity.RESULT_OK, data);
    }
}
