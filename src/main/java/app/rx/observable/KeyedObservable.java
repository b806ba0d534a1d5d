package app.rx.observable;

import io.reactivex.rxjava3.annotations.Nullable;

import core.Observable;

/**
 * 带有key的Observable
 *
 * @param <K> the key type
 * @param <T> the element type
 */
public abstract class KeyedObservable<K, T> extends Observable<T> {
    /**
     * Set once at construction and never reassigned. It may be null.
     */
    public final K key;

    public KeyedObservable(@Nullable K key) {
        this.key = key;
    }

    /**
     * Returns the key of this {@link Observable}.
     *
     * @return the key
     */
    @Nullable
    public K getKey() {
        return key;
    }
}
