/*
 * Presenter for PlainView that declares no members beyond BasePresenter.
 */
package com.galbedex.sm.presenter;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.sm.ui.contract.PlainView;

public class PlaceholderPresenter extends BasePresenter<PlainView> {
}
