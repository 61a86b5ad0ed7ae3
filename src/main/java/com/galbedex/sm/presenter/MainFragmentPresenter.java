package com.galbedex.sm.presenter;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.ui.contract.SimpleView;

/**
 * Presenter of the main tabs screen (MainFragmentActivity); the screen asks nothing of it.
 */
public class MainFragmentPresenter extends BasePresenter<SimpleView> {
}
