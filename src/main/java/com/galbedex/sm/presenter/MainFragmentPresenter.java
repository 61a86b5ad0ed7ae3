package com.galbedex.sm.presenter;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.ui.contract.SimpleView;

/**
 * The main screen's presenter; the screen's pages load their own data.
 */
public class MainFragmentPresenter extends BasePresenter<SimpleView> {
}
