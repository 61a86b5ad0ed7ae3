package com.galbedex.net.impl;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * An RxAsyncHandler whose work starts after the given delay.
 */
public abstract class RxDelayHandler<T> extends RxAsyncHandler<T> {

    private final long delay;
    private final TimeUnit unit;

    public RxDelayHandler(long delay, TimeUnit unit) {
        this(delay, unit, null);
    }

    public RxDelayHandler(long delay, TimeUnit unit, Object bindLifeObject) {
        super(bindLifeObject);
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    protected Observable<T> source() {
        return super.source().delaySubscription(delay, unit);
    }
}
