// Stand-in for RxLife (com.rxjava.rxlife.RxLife, rxlife-rxjava3): converters that end a subscription when its owner goes away.
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {
    private RxLife() {
    }

    /** Ends the subscription when the owner's lifecycle reaches ON_DESTROY. */
    public static <T> RxConverter<T> to(LifecycleOwner owner) {
        return new RxConverter<>(new LifecycleScope(owner));
    }

    /** Ends the subscription when the view is detached from its window. */
    public static <T> RxConverter<T> to(View view) {
        return new RxConverter<>(new ViewScope(view));
    }
}
