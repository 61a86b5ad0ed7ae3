/*
 * Routes a tap on a social item: an item with a url opens the master web page, and any other item
 * opens the author's profile.
 */
package com.galbedex.sm.ui.views.information

import android.text.TextUtils
import android.view.View
import com.galbedex.base.views.ActivityRouter
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter

internal class SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder1(private val adapter: DetailInfoAdapter, private val info: SocialJson) : View.OnClickListener {
   override fun onClick(v: View?) {
      // TextUtils.isEmpty treats both null and "" as empty, so either case opens the profile by
      // uid.
      if (!TextUtils.isEmpty(info.url)) {
         ActivityRouter.startMasterWebActivity(adapter.activity, info.url, info.uid)
      } else {
         ActivityRouter.startUserInfoActivity(adapter.activity, info.uid)
      }
   }
}
