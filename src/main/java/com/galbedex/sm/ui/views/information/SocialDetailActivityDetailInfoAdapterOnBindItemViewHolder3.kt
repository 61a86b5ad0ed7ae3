/*
 * A stateless singleton that answers false for every touch on an invalid grid position.
 */
package com.galbedex.sm.ui.views.information

import com.galbedex.base.views.widget.OutsideClickGridView

internal object SocialDetailActivityDetailInfoAdapterOnBindItemViewHolder3 : OutsideClickGridView.OnTouchInvalidPositionListener {
   override fun onTouchInvalidPosition(p0: Int): Boolean {
      return false
   }
}
