package com.galbedex.base.model.net.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose methods are all optional. The object it is made with (an activity, fragment,
 * view or another SimpleSubscriber) is what requests bind their lifecycle to
 * (getBindLifeObject); made with another SimpleSubscriber, it takes that one's object and hands
 * its errors on to it. With showLoading a progress dialog stands while the request runs.
 */
public class SimpleSubscriber<T> implements Observer<T> {

    private Object bindLifeObject;
    private SimpleSubscriber<?> parent;
    private boolean showLoading;
    boolean cancelable = true;
    private Disposable disposable;
    private ProgressDialog loading;
    protected String loadingMessage = "请稍等...";

    public SimpleSubscriber() {
    }

    public SimpleSubscriber(Object bindLifeObject) {
        if (bindLifeObject instanceof SimpleSubscriber) {
            parent = (SimpleSubscriber<?>) bindLifeObject;
            this.bindLifeObject = parent.getBindLifeObject();
        } else {
            this.bindLifeObject = bindLifeObject;
        }
    }

    public SimpleSubscriber(Object bindLifeObject, boolean showLoading) {
        this(bindLifeObject);
        this.showLoading = showLoading;
    }

    public Object getBindLifeObject() {
        return bindLifeObject;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    /** The context of the bound object, or null when it has none. */
    protected Context getBindContext() {
        Object o = bindLifeObject;
        if (o instanceof Context) {
            return (Context) o;
        } else if (o instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) o).getActivity();
        } else if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).getActivity();
        } else if (o instanceof View) {
            return ((View) o).getContext();
        }
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        final Context context = getBindContext();
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            // a request may start on another thread (an OkHttp callback): the dialog lives on the main one
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = new ProgressDialog(context);
                    loading.setMessage(loadingMessage);
                    loading.setCancelable(cancelable);
                    loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
                    loading.show();
                }
            });
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        if (parent != null) {
            parent.onError(e);
        } else {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    protected void dismissLoading() {
        if (getBindContext() instanceof Activity) {
            ((Activity) getBindContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    loading = null;
                }
            });
        }
    }
}
