/*
 * Opens a web page when a banner slide is tapped, passing the tapped entry's name, link and image
 * URL.
 */
package com.galbedex.sm.ui.views.information

import com.galbedex.base.views.ActivityRouter
import com.galbedex.sm.db.entity.SmThirdTest
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter
import com.youth.banner.listener.OnBannerListener

internal class SocialDetailActivityDetailInfoAdapterInitAbBanner2(private val adapter: DetailInfoAdapter, private val smThirdTests: MutableList<SmThirdTest>) : OnBannerListener {
   override fun OnBannerClick(position: Int) {
      // The position indexes smThirdTests directly, so the slides must follow this list's order.
      ActivityRouter.startWebViewActivity(adapter.activity, smThirdTests[position].name, smThirdTests[position].link, smThirdTests[position].imgurl, 4)
   }
}
