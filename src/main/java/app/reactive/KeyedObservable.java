package app.reactive;

import io.reactivex.rxjava3.annotations.Nullable;

import app.core.ApiRequest;

/**
 * 钥匙可观察
 * @param <K> Type of key for observing
 * @param <T> Type of data for observing
 */
public abstract class KeyedObservable<K, T> extends ApiRequest<T> {

    /**
     * Fixed at construction and may be null.
     */
    public final K key;

    public KeyedObservable(@Nullable K key) {
        this.key = key;
    }

    @Nullable
    public K getKey() {
        return key;
    }
}
