// Stand-in for RxLife's Scope (com.rxjava.rxlife): where a subscription lives; it disposes the subscription when the scope ends.
package com.rxjava.rxlife;

import io.reactivex.rxjava3.disposables.Disposable;

public interface Scope {
    /** The subscription has started; dispose it when the scope ends. */
    void onScopeStart(Disposable disposable);

    /** The subscription has ended by itself; stop watching. */
    void onScopeEnd();
}
