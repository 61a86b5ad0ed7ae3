/*
 * An OkHttp callback that turns a response body into a List<T> with Gson and hands it to a
 * subclass on the Android main thread, while reporting load state to an attached list view.
 * onResponse reads the body on OkHttp's thread. An Rx chain then parses it, unwrapping a
 * ReturnJson envelope when there is one, moves to the main thread and, if an activity or fragment
 * is held, binds to its lifecycle. A parsed list goes to _onResponse and then _onFinished; parse
 * errors, envelope code 0 and I/O failures go to _onFailure and then _onFinished. _onFinished
 * reports the failed flag that _onFailure sets.
 */
package com.galbedex.base.model.net.callback;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.db.exception.SmWrongCallbackException;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpListUICallBack<T> implements Callback {
    private IBaseListView mView;
    private RxAppCompatActivity rxActivity;
    private RxFragment rxFragment;
    private boolean isShowDefaultFailedMessage = true;
    /**
     * Set by _onFailure and read by _onFinished to tell the view whether loading worked; this
     * class never sets it back to false.
     */
    private boolean failed;
    /**
     * Gson target type. Because the result is used as List<T>, it should describe a list type,
     * such as one built from a TypeToken.
     */
    private Type mTpye;
    private Context mContext;

    /**
     * With only a type there is no view, activity, fragment or context, so results arrive on the
     * main thread without lifecycle binding, and failures are logged instead of shown as a toast.
     */
    public OkHttpListUICallBack(Type type) {
        mTpye = type;

    }

    public OkHttpListUICallBack(@NonNull RxFragment rxFragment, Type type) {
        this(type);
        this.rxFragment = rxFragment;
        if (rxFragment instanceof IBaseListView) {
            mView = (IBaseListView) rxFragment;
        }
        // getContext() can be null if the fragment is not attached; failures then fall back to
        // logging.
        mContext = rxFragment.getContext();
    }


    public OkHttpListUICallBack(@NonNull RxAppCompatActivity rxActivity, Type type) {
        this(type);
        this.rxActivity = rxActivity;
        if (rxActivity instanceof IBaseListView) {
            mView = (IBaseListView) rxActivity;
        }
        mContext = rxActivity;
    }


    /**
     * Accepts any object. If it is not an IBaseListView, a stack trace is printed and construction
     * goes on with no view. Activity is checked before fragment; any other object leaves both
     * null, so there is no lifecycle binding.
     */
    public OkHttpListUICallBack(@NonNull Object o, Type type) {
        this(type);
        if (o instanceof IBaseListView) {
            mView = (IBaseListView) o;
        } else {
            try {
                throw new SmWrongCallbackException("Please instanceof IBaseListView");
            } catch (SmWrongCallbackException e) {
                e.printStackTrace();
            }
        }

        if (o instanceof RxAppCompatActivity) {
            rxActivity = (RxAppCompatActivity) o;
            mContext = rxActivity;
        } else if (o instanceof RxFragment) {
            rxFragment = (RxFragment) o;
            mContext = rxFragment.getContext();
        }

    }


    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        // The activity takes precedence over the fragment; compose stays null when neither is set.
        LifecycleTransformer compose = null;

        if (rxActivity != null) {
            compose = rxActivity.bindToLifecycle();

        } else if (rxFragment != null) {
            compose = rxFragment.bindToLifecycle();
        }

        final String str;
        try {
            // The body is read on OkHttp's thread. A read error is routed through onFailure, so it
            // is still reported on the main thread.
            str = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }

        // onError calls _onFinished itself because a failed stream never reaches onComplete. If
        // _onResponse throws, _onFailure runs and the onComplete that follows finishes the load.
        SimpleSubscriber<List<T>> simpleSubscriber = new SimpleSubscriber<List<T>>() {
            @Override
            public void onNext(List<T> value) {
                try {
                    _onResponse(call, value);
                } catch (IOException e) {
                    _onFailure(call, e);
                }
            }

            @Override
            public void onError(Throwable e) {
                _onFailure(null, e);
                _onFinished();
            }

            @Override
            public void onComplete() {
                _onFinished();
            }
        };


        // When an activity or fragment is held, delivery is tied to its lifecycle so it stops at
        // the matching end event; otherwise the stream runs unbound.
        if(compose!=null){
            Observable.just(str)
                    .flatMap(getFlatMapFunc1())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(compose)
                    .subscribe(simpleSubscriber);
        }else {
            Observable.just(str)
                    .flatMap(getFlatMapFunc1())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(simpleSubscriber);
        }


    }

    /**
     * Used for OkHttp network failures and for body read errors from onResponse. It switches to
     * the main thread before calling _onFailure and then _onFinished, with the same lifecycle
     * binding.
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        LifecycleTransformer compose = null;
        if (rxActivity != null) {
            compose = rxActivity.bindToLifecycle();

        } else if (rxFragment != null) {
            compose = rxFragment.bindToLifecycle();
        }

        if(compose!=null){
            Observable.just(e).observeOn(AndroidSchedulers.mainThread())
                    .compose(compose).subscribe(new SimpleSubscriber<IOException>() {
                @Override
                public void onNext(IOException value) {
                    _onFailure(call, e);
                    _onFinished();
                }
            });
        }else {
            Observable.just(e).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<IOException>() {
                @Override
                public void onNext(IOException value) {
                    _onFailure(call, e);
                    _onFinished();
                }
            });
        }


    }

    /**
     * Turns off only the toast or log in _onFailure; the view is still told. It returns this, so
     * the call can be chained inline when passing the callback to OkHttp.
     */
    public Callback unShowDefaultMessage() {
        isShowDefaultFailedMessage = false;
        return this;
    }


    /**
     * Subclasses overriding this must call super so the view's loading state is cleared; after a
     * failure the loading view keeps what the failure showed (a list with no rows: its empty message).
     */
    @CallSuper
    public void _onFinished() {
        if (mView != null) {
            mView.onLoadDataCompleted(!failed);
        }
    }

    /**
     * HttpStringUtil builds the message text. The flag is set before the view is notified, so the
     * _onFinished that follows reports failure.
     */
    @CallSuper
    public void _onFailure(Call call, Throwable e) {
        String info = HttpStringUtil.catchTheError(e);
        if (isShowDefaultFailedMessage) {

            if (mContext != null) {
                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
            } else {
                Logger.d((Object) e.getMessage());
            }

        }

        failed = true;
        if (mView != null) {
            mView.onGetDataListFailed(e);
        }
    }

    protected abstract void _onResponse(Call call, List<T> date) throws IOException;

    /**
     * Runs inside flatMap on the thread that called onResponse. The checks run in order: a
     * ReturnJson target is rejected, an envelope is unwrapped, a String target is rejected, then
     * Gson parses the text. Because of that order, a code-0 envelope is reported as its content
     * even when the target is String.
     */
    private Function<String, ObservableSource<List<T>>> getFlatMapFunc1() {
        return new Function<String, ObservableSource<List<T>>>() {

            @Override
            public ObservableSource<List<T>> apply(@NonNull String value) throws Exception {
                Gson gson = new Gson();
                List<T> entity = null;
                // Compared by toString, so only the exact ReturnJson class matches; a
                // parameterised list type never does.
                if (mTpye.toString().equals(ReturnJson.class.toString())) {
                    return Observable.error(new SmWrongCallbackException("Please use OKHttpUICallBack if u need to return a object but not a list."));
                }

                // Unwrap the ReturnJson envelope when the response has one
                if (value.trim().startsWith("{") && value.contains("code") && value.contains("content")) {
                    // Any code other than 0 counts as success and the content replaces the body.
                    // For example, code 1 with content "[...]" goes on to parse that array, while
                    // code 0 fails with the content as the error message.
                    ReturnJson returnJson = gson.fromJson(value, ReturnJson.class);
                    int code = returnJson.getCode();
                    if (code == 0) {
                        return Observable.error(new ReturnJsonCodeException(returnJson.getContent()));
                    }
                    value = returnJson.getContent();
                }
                if (mTpye.toString().equals(String.class.toString())) {
                    return Observable.error(new SmWrongCallbackException("Please use OKHttpUICallBack if u need to return a object but not a list."));
                }

                Logger.json(value);

                try {
                    // Any Gson exception becomes a ReturnJsonCodeException with a fixed message,
                    // which _onFailure then reports.
                    entity = gson.fromJson(value, mTpye);

                } catch (Exception e) {
                    e.printStackTrace();

                    return Observable.error(new ReturnJsonCodeException("没有数据"));
                }
                return Observable.just(entity);

            }
        };

    }

}
