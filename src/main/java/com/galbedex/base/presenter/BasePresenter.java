package com.galbedex.base.presenter;

/**
 * Presenter base: holds the view it is bound to between bindView and unBindView.
 */
public class BasePresenter<V> {

    private V mView;

    public void bindView(V view) {
        mView = view;
    }

    public void unBindView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
