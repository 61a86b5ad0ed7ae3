/*
 * Supplies the follow icon on demand: each invoke loads R.drawable.icon_guanzhu through
 * ScreenUtils, using the adapter's activity as context.
 */
package com.galbedex.sm.ui.views.information

import android.graphics.drawable.Drawable
import com.galbedex.comment.util.ScreenUtils
import com.galbedex.sm.R
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter

internal class SocialDetailActivityDetailInfoAdapterDrawable1(private val adapter: DetailInfoAdapter) : () -> Drawable {
   override fun invoke(): Drawable {
      return ScreenUtils.getDrawable(adapter.activity, R.drawable.icon_guanzhu)
   }
}
