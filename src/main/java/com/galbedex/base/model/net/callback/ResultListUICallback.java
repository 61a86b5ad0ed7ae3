package com.galbedex.base.model.net.callback;

/**
 * The ResultUICallback that list requests (pages, cached lists) take.
 */
public class ResultListUICallback<T> extends ResultUICallback<T> {

    public ResultListUICallback() {
    }

    public ResultListUICallback(Object bindLifeObject) {
        super(bindLifeObject);
    }

    @Override
    public ResultListUICallback<T> unShowDefaultMessage() {
        super.unShowDefaultMessage();
        return this;
    }
}
