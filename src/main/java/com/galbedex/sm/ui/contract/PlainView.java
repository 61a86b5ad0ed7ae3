/*
 * Marker view contract that adds nothing to IBaseView.
 */
package com.galbedex.sm.ui.contract;

import com.galbedex.base.views.impl.IBaseView;

public interface PlainView extends IBaseView {
}
