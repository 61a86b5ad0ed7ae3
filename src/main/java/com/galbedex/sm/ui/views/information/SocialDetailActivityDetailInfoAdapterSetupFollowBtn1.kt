/*
 * Toggles following of the item's author. isFollow is fixed when the listener is built, and it
 * chooses between the delFriend and makeFriend requests. On a "1" reply, the callback updates
 * data.focus and hands the new state to adapter.setupFollowBtn for followTv. Any other reply goes
 * to onError.
 */
package com.galbedex.sm.ui.views.information

import android.view.View
import android.widget.TextView
import com.galbedex.base.UserDataManager
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.db.exception.ReturnJsonCodeException
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter

internal class SocialDetailActivityDetailInfoAdapterSetupFollowBtn1(private val adapter: DetailInfoAdapter, private val isFollow: Boolean, private val data: SocialJson, private val followTv: TextView) : View.OnClickListener {
   override fun onClick(v: View?) {
      if (isFollow) {
         // The current user id falls back to 0 when no userSystem is set.
         HttpManager.getPostModelImpl().delFriend(UserDataManager.getInstance().userSystem?.userId ?: 0, data.uid, object : ResultUICallback<String>(adapter.activity, true) {
            override fun onNext(result: String) {
               super.onNext(result)
               // Only the exact string "1" counts as success, so "0" or "" takes the error branch.
               if ("1" == result) {
                  data.focus = 0
                  adapter.setupFollowBtn(followTv, false, data)
               } else {
                  onError(ReturnJsonCodeException("取消关注失败"))
               }
            }

         })
      } else {
         HttpManager.getPostModelImpl().makeFriend(UserDataManager.getInstance().userSystem?.userId ?: 0, data.uid, object : ResultUICallback<String>(adapter.activity, true) {
            override fun onNext(result: String) {
               super.onNext(result)
               if ("1" == result) {
                  // The follow branch mirrors the unfollow one: focus becomes 1 and the button
                  // gets the followed state.
                  data.focus = 1
                  adapter.setupFollowBtn(followTv, true, data)
               } else {
                  onError(ReturnJsonCodeException("关注失败"))
               }
            }
         })
      }
   }
}
