/*
 * A clickable text span that opens SocialTopicDetailActivity for the item's tag and restyles the
 * linked text.
 */
package com.galbedex.sm.ui.views.information

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galbedex.sm.db.entity.SocialJson
import com.galbedex.sm.ui.views.information.SocialDetailActivity.DetailInfoAdapter

internal class SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder2(private val adapter: DetailInfoAdapter, private val info: SocialJson) : ClickableSpan() {
   override fun onClick(widget: View) {
      val intent = Intent(adapter.activity,SocialTopicDetailActivity::class.java)
      // The tag is sent under the extra key "data".
      intent.putExtra("data", info.tag)
      adapter.activity.startActivity(intent)
   }

   override fun updateDrawState(ds: TextPaint) {
      // Draws the span in a fixed color and turns off the default link underline.
      ds.color = -0xffff01
      ds.isUnderlineText = false
   }
}
