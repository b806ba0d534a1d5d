// Stand-in for RxLife's LifecycleScope (com.rxjava.rxlife): a Scope that ends at the owner's ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.disposables.Disposable;

final class LifecycleScope implements Scope {
    private final Lifecycle lifecycle;
    private Disposable disposable;
    private final LifecycleEventObserver observer = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Disposable d = disposable;
            if (d != null) d.dispose();
            removeObserver();
        }
    };

    LifecycleScope(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
    }

    @Override
    public void onScopeStart(Disposable disposable) {
        this.disposable = disposable;
        onMain(() -> {
            if (disposable.isDisposed()) return;
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                disposable.dispose();
            } else {
                lifecycle.addObserver(observer);
            }
        });
    }

    @Override
    public void onScopeEnd() {
        removeObserver();
    }

    private void removeObserver() {
        onMain(() -> lifecycle.removeObserver(observer));
    }

    /** Lifecycle observers may only be added and removed on the main thread. */
    static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
