/*
 * Delivers OkHttp results to subclasses on the Android main thread. The response body is read on
 * the calling thread and then emitted through a one-item Rx Observable observed on the main
 * scheduler, where _onResponse or _onFailure runs, followed by _onFinished. When an activity or
 * fragment is supplied, the stream is composed with that component's lifecycle transformer.
 * Subclasses implement _onResponse and may override _onFailure and _onFinished; the default
 * failure handler shows a toast on the bound component, or logs when none is set.
 */
package com.galbedex.base.model.net.callback;

import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.galbedex.net.tool.ExceptionUtl;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 本Callback使用Rx封装了切换到UI线程的工作。
 * 当设置了RxAppCompatActivity或者RxFragment的实例时，调用worker并会自动结合生命周期终止寿命
 * 固UI线程调用可仅写死在Callback中
 */
public abstract class UICallback implements Callback{
    /**
     * Each constructor sets at most one of these; every branch below checks the activity before
     * the fragment.
     */
    private RxAppCompatActivity rxActivity;
    private RxFragment rxFragment;
    /**
     * Gates the default message in _onFailure; nothing in this class changes it from true.
     */
    private boolean showDefaultFailedMessage=true;

    /**
     * With no component, results still arrive on the main thread but without lifecycle binding,
     * and default failure messages are only logged.
     */
    public UICallback() {
    }

    public UICallback(RxAppCompatActivity rxActivity){
        this.rxActivity=rxActivity;
    }
    public UICallback(RxFragment rxFragment){
        this.rxFragment=rxFragment;
    }

    @Override
    public final void onFailure( Call call, IOException e) {
        // A transformer is obtained on each call; null means no component was given and selects
        // the unbound chain.
        LifecycleTransformer lifecycle=null;
        if(rxActivity!=null){
            lifecycle=rxActivity.bindToLifecycle();
        }else if(rxFragment!=null){
            lifecycle=rxFragment.bindToLifecycle();
        }
        if(lifecycle!=null)
        Observable.just(e)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new SimpleSubscriber<IOException>() {
                    @Override
                    public void onNext(IOException ioException) {
                        // Runs on the main thread; _onFinished follows so subclasses get the final
                        // hook after network failures too.
                        _onFailure(call, ioException);
                        _onFinished();
                    }
                });
        else Observable.just(e)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<IOException>() {
                    @Override
                    public void onNext(IOException ioException) {
                        _onFailure(call, ioException);
                        _onFinished();
                    }
                });

    }


    @Override
    public final void onResponse( Call call, Response response) throws IOException {
       LifecycleTransformer lifecycle=null;
        if(rxActivity!=null){
            lifecycle=rxActivity.bindToLifecycle();
        }else if(rxFragment!=null){
            lifecycle=rxFragment.bindToLifecycle();
        }
        String body;
        try {
            // string() reads the whole body with blocking I/O, so it is done here on OkHttp's
            // thread before switching threads. A read error is routed through onFailure, which
            // does its own main-thread delivery and _onFinished, and the return prevents a second
            // dispatch.
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        if(lifecycle==null)
            Observable.just(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String  s) {
                        try {
                            _onResponse(call, s);
                        } catch (IOException e) {
                            // A checked IOException from _onResponse is reported through _onFailure
                            // here; onComplete then runs _onFinished.
                            _onFailure(call, e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised by the stream itself have no call to pass, so null is
                        // given; an overriding _onFailure must accept a null call.
                        _onFailure(null,new IOException(e.getMessage()));
                        _onFinished();
                    }

                    @Override
                    public void onComplete() {
                        _onFinished();
                    }
                });
            else  Observable.just(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycle)
                    .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        try {
                            _onResponse(call, s);
                        } catch (IOException e) {
                            _onFailure(call, e);
                        }
                    }

                        @Override
                        public void onError(Throwable e) {
                            // Mirrors the unbound branch, except the message is wrapped in a plain
                            // Exception rather than an IOException.
                            _onFailure(null,new Exception(e.getMessage()));
                            _onFinished();
                        }

                        @Override
                        public void onComplete() {
                            _onFinished();
                        }
                    });
}
    protected abstract void _onResponse( Call call, String s) throws IOException;

    /**
     * Turns the exception into text with ExceptionUtl.catchTheError and picks the display target
     * in the same activity-then-fragment order used for lifecycle binding.
     */
    protected void _onFailure( Call call, Exception e) {
        if(showDefaultFailedMessage) {

            String s = ExceptionUtl.catchTheError(e);
            if (rxActivity != null) {
                Toast.makeText(rxActivity, s, Toast.LENGTH_SHORT).show();
            } else if (rxFragment != null) {
                Toast.makeText(rxFragment.getContext(), s, Toast.LENGTH_SHORT).show();
            } else {
                Logger.d("UICallback", s);
            }
        }
    }
    /**
     * Default no-op hook, called on the main thread after each success or failure delivery.
     */
    public void _onFinished(){}
}
