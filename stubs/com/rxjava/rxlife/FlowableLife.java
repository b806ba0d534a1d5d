// Stand-in for RxLife's FlowableLife (com.rxjava.rxlife): subscribes to a Flowable inside a Scope (requesting without bound).
package com.rxjava.rxlife;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class FlowableLife<T> {
    private final ObservableLife<T> life;

    FlowableLife(Flowable<T> upstream, Scope scope) {
        this.life = new ObservableLife<>(upstream.toObservable(), scope);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return life.subscribe(onNext, onError);
    }
}
