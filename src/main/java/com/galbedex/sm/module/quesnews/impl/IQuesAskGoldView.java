package com.galbedex.sm.module.quesnews.impl;

import com.galbedex.base.views.impl.IBaseView;

/**
 * View of the bounty gold selection screen (QuesAskGoldSelectActivity).
 */
public interface IQuesAskGoldView extends IBaseView {
}
