package com.galbedex.sm.module.quesnews.presenter;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.module.quesnews.impl.IQuesAskGoldView;

/**
 * Presenter of the bounty gold selection screen.
 */
public class QuesAskGoldViewPresenter extends BasePresenter<IQuesAskGoldView> {
}
