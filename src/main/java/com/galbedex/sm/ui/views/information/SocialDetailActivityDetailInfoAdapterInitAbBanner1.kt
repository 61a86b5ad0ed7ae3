/*
 * Connects the banner library's image hook to the app's own ImageLoader singleton, which loads
 * each path into its view. The path must be a non-null String, or the cast fails.
 */
package com.galbedex.sm.ui.views.information

import android.content.Context
import android.widget.ImageView
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter
import com.youth.banner.loader.ImageLoader

internal class SocialDetailActivityDetailInfoAdapterInitAbBanner1(private val adapter: DetailInfoAdapter) : ImageLoader() {
   override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
      com.galbedex.net.loader.ImageLoader.getInstance().load(adapter.activity, path as String, imageView)
   }
}
