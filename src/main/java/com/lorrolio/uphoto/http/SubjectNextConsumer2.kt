package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

/**
 * onNext 消费者
 */
class SubjectNextConsumer2<T : Any>(
    private val observer: HttpClient.RequestObserver,
) : Consumer<T> {
    /**
     * The T : Any bound keeps null values from ever reaching onNext.
     */
    override fun accept(data: T) {
        observer.onNext(data)
    }
}
