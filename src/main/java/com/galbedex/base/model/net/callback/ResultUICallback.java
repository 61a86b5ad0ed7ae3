package com.galbedex.base.model.net.callback;

import android.content.Context;
import android.widget.Toast;

import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.net.tool.ExceptionUtl;
import com.galbedex.sm.db.exception.SmCacheException;

import java.net.ConnectException;

/**
 * A SimpleSubscriber for results shown on a screen: a failure is shown as a short toast (unless
 * unShowDefaultMessage) and, when the bound object is an IBaseView, reported to it unless
 * showErrorOnly (showNoNetWork / onGetDataListFailed for a list / onLoadDataFailed); the end of a
 * request tells it onLoadDataCompleted.
 */
public class ResultUICallback<T> extends SimpleSubscriber<T> {

    private boolean showDefaultMessage = true;
    private boolean reportErrorToView = true;

    public ResultUICallback() {
    }

    public ResultUICallback(Object bindLifeObject) {
        super(bindLifeObject);
    }

    public ResultUICallback(Object bindLifeObject, boolean showLoading) {
        super(bindLifeObject, showLoading);
    }

    public ResultUICallback(Object bindLifeObject, boolean showLoading, boolean cancelable) {
        super(bindLifeObject, showLoading);
        this.cancelable = cancelable;
    }

    /** The text of the loading dialog shown while the request runs. */
    public ResultUICallback<T> setDialogMessage(String message) {
        loadingMessage = message;
        return this;
    }

    public ResultUICallback<T> setLoadingDialogMessage(String message) {
        return setDialogMessage(message);
    }

    public ResultUICallback<T> unShowDefaultMessage() {
        showDefaultMessage = false;
        return this;
    }

    /**
     * For a request that is not the bound screen's own load (a praise, a comment, a favourite): its
     * failure is shown as the toast alone, and the screen's list stays as it is.
     */
    public ResultUICallback<T> showErrorOnly() {
        reportErrorToView = false;
        return this;
    }

    @Override
    public void onError(Throwable e) {
        // Nothing cached under the key is no failure: the load completes, and callers go on to the network.
        if (e instanceof SmCacheException) {
            onComplete();
            return;
        }
        dismissLoading();
        Context context = getBindContext();
        if (showDefaultMessage && context != null) {
            Toast.makeText(context, ExceptionUtl.catchTheError(e), Toast.LENGTH_SHORT).show();
        }
        if (reportErrorToView && getBindLifeObject() instanceof IBaseView) {
            IBaseView view = (IBaseView) getBindLifeObject();
            if (e instanceof ConnectException) {
                view.showNoNetWork();
            } else if (view instanceof IBaseListView) {
                ((IBaseListView) view).onGetDataListFailed(e);
            } else {
                view.onLoadDataFailed(e);
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (getBindLifeObject() instanceof IBaseView) {
            ((IBaseView) getBindLifeObject()).onLoadDataCompleted(true);
        }
    }
}
