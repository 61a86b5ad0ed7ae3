package com.galbedex.net.impl;

import com.galbedex.net.retrofit.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Runs doSomethingBackground on an io thread and hands its result to onNext on the main thread
 * (a null result reaches no onNext), bound to the lifecycle of the object it was made with.
 */
public abstract class RxAsyncHandler<T> {

    private Object bindLifeObject;
    private Disposable disposable;

    public RxAsyncHandler() {
    }

    public RxAsyncHandler(Object bindLifeObject) {
        this.bindLifeObject = bindLifeObject;
    }

    public abstract T doSomethingBackground();

    public void onNext(T t) {
    }

    public void onError(Throwable e) {
        e.printStackTrace();
    }

    /** The work as an Observable; RxDelayHandler delays it. */
    protected Observable<T> source() {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                T t = doSomethingBackground();
                if (t != null) {
                    emitter.onNext(t);
                }
                emitter.onComplete();
            }
        });
    }

    public void execute() {
        disposable = source()
                .compose(RetrofitManager.<T>rxTransformer(bindLifeObject))
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        onNext(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        RxAsyncHandler.this.onError(e);
                    }
                });
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
