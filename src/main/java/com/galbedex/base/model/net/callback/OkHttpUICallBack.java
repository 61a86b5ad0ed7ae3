/*
 * An OkHttp callback that parses a response body into a single T with Gson and delivers it on the
 * Android main thread, while reporting load state to an attached IBaseView. T is read from the
 * subclass's declared type argument, so it must be subclassed directly with a concrete class for
 * T. onResponse reads the body, and an Rx chain parses it, moves to the main thread and, if an
 * activity or fragment is held, binds to its lifecycle. The result then goes to _onResponse and
 * _onFinished, or to _onFailure and _onFinished. A ReturnJson target gets the whole envelope and a
 * String target gets the raw text; isLoadFailed is cleared after each finish.
 */
package com.galbedex.base.model.net.callback;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.net.tool.ExceptionUtl;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpUICallBack<T> implements Callback {


    private IBaseView mView;
    private RxAppCompatActivity rxActivity;
    /**
     * Filled in by the no-arg constructor and compared in the parse step to choose between
     * envelope, text or Gson parsing.
     */
    private Class<T> entityClass;
    private Context mContext;
    private RxFragment rxFragment;


    public OkHttpUICallBack() {
        // Resolve T from the subclass's generic superclass
        Type superClass = getClass().getGenericSuperclass();
        // The cast needs the direct superclass to be OkHttpUICallBack<X>. A subclass of a
        // non-generic intermediate class gets a plain Class here and fails with
        // ClassCastException. The cast to Class at 419 likewise fails when X is a parameterised
        // type such as List<Y> or a type variable.
        Type[] typeArguments = ((ParameterizedType) superClass).getActualTypeArguments();
        entityClass = (Class<T>) typeArguments[0];
    }


    public OkHttpUICallBack(@NonNull Object activity) {
        this();

        // Unlike the list callback, no warning is printed when the object is not an IBaseView; the
        // view simply stays null.
        if (activity instanceof IBaseView) {
            mView = (IBaseView) activity;
        }

        if (activity instanceof RxAppCompatActivity) {
            rxActivity = (RxAppCompatActivity) activity;
            mContext = rxActivity;
        } else if (activity instanceof RxFragment) {
            rxFragment = (RxFragment) activity;
            mContext = rxFragment.getContext();
        }

    }

    @Override
    public final void onResponse(final Call call, Response response) throws IOException {


        // The activity takes precedence over the fragment; with neither, compose is null and the
        // stream runs without lifecycle binding.
        LifecycleTransformer compose = null;
        if (rxActivity != null) {
            compose = rxActivity.bindToLifecycle();

        } else if (rxFragment != null) {
            compose = rxFragment.bindToLifecycle();
        }

        final String str;
        try {
            // A read error is sent through onFailure, so it is reported on the main thread like a
            // network failure.
            str = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }


        // onError finishes the load itself because an erroring stream skips onComplete. An
        // IOException from _onResponse goes to _onFailure and is finished by the onComplete that
        // follows.
        SimpleSubscriber<T> simpleSubscriber = new SimpleSubscriber<T>() {
            @Override
            public void onNext(T value) {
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


        if (compose != null) {
            Observable.just(str)
                    .flatMap(getFlatMapFunc1())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(compose)
                    .subscribe(simpleSubscriber);
        } else {
            Observable.just(str)
                    .flatMap(getFlatMapFunc1())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(simpleSubscriber);
        }


    }

    @Override
    public final void onFailure(final Call call, final IOException e) {

        LifecycleTransformer compose = null;
        if (rxActivity != null) {
            compose = rxActivity.bindToLifecycle();

        } else if (rxFragment != null) {
            compose = rxFragment.bindToLifecycle();
        }

        if (compose != null) {
            Observable.just(e).observeOn(AndroidSchedulers.mainThread())
                    .compose(compose).subscribe(new SimpleSubscriber<IOException>() {
                @Override
                public void onNext(IOException value) {
                    _onFailure(call, e);
                    _onFinished();
                }
            });
        } else {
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
     * Turns off only the toast or log; the view callbacks in _onFailure still run. It returns this
     * for inline chaining.
     */
    public Callback unShowDefaultMessage() {
        isShowDefaultFailedMessage = false;
        return this;
    }

    public abstract void _onResponse(Call call, T date) throws IOException;


    private boolean isShowDefaultFailedMessage = true;

    /**
     * Set by _onFailure, reported and then cleared by _onFinished, so a later request on the same
     * instance starts out as successful.
     */
    private boolean isLoadFailed = false;


    @CallSuper
    public void _onFinished() {
        if (mView != null) {
            mView.onLoadDataCompleted(!isLoadFailed);
        }
        isLoadFailed = false;
    }

    @CallSuper
    public void _onFailure(Call call, Throwable e) {
        isLoadFailed = true;
        // ExceptionUtl builds the toast text. Without a context, only a non-empty exception
        // message is logged.
        String errInfo = ExceptionUtl.catchTheError(e);

        if (isShowDefaultFailedMessage) {

            if (mContext != null) {
                Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Logger.d((Object) e.getMessage());
                }

            }

        }

        if (mView != null) {
            // A ConnectException, which OkHttp reports through onFailure, shows the no-network
            // state instead of the generic failure.
            if (e instanceof ConnectException) {
                mView.showNoNetWork();
            } else {
                mView.onLoadDataFailed(e);
            }
        }

    }


    private Function<String, ObservableSource<T>> getFlatMapFunc1() {
        return new Function<String, ObservableSource<T>>() {

            @Override
            public ObservableSource<T> apply(@NonNull String value) {
                Gson gson = new Gson();
                T entity = null;

                if (entityClass.toString().equals(ReturnJson.class.toString())) {
                    Logger.json(value);
                    // For example, with T = ReturnJson, a body with code 1 is delivered whole, and
                    // code 0 fails with the content as the message.
                    ReturnJson returnJson = gson.fromJson(value, ReturnJson.class);
                    int code = returnJson.getCode();
                    if (code == 0) {
                        return Observable.error(new ReturnJsonCodeException(returnJson.getContent()));
                    }
                    return Observable.just((T) returnJson);

                }

                // Unwrap the ReturnJson envelope when the response has one
                if (value.contains("code") && value.contains("content")) {
                    // Unlike the list callback, there is no check for a leading brace; the body
                    // only has to contain both words. A nonzero code replaces the body with the
                    // content before the String check, so a String target receives the unwrapped
                    // text.
                    ReturnJson returnJson = gson.fromJson(value, ReturnJson.class);
                    int code = returnJson.getCode();
                    if (code == 0) {
                        return Observable.error(new ReturnJsonCodeException(returnJson.getContent()));
                    }
                    value = returnJson.getContent();
                }
                if (entityClass.toString().equals(String.class.toString())) {
                    // The text goes out unparsed and is not logged.
                    return Observable.just((T) value);
                }

                Logger.json(value);

                try {
                    // Any Gson exception becomes a ReturnJsonCodeException with a fixed message,
                    // which onError passes on to _onFailure.
                    entity = gson.fromJson(value, entityClass);

                } catch (Exception e) {

                    e.printStackTrace();

                    return Observable.error(new ReturnJsonCodeException("没有数据"));
                }

                return Observable.just(entity);

            }
        };

    }
}
