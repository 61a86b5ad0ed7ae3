/*
 * Marker interface that extends IBaseView and adds no methods.
 */
package com.galbedex.sm.module.quesnews.listener;

import com.galbedex.base.views.impl.IBaseView;

public interface QuesBaseView extends IBaseView {

}
