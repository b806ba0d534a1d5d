package com.lorrolio.uphoto.http

import bd.g

/**
 * onNext 消费者
 */
class SubjectNextConsumer2<T : Any>(
    private val observer: HttpClient.RequestObserver,
) : g<T> {
    /**
     * The T : Any bound keeps null values from ever reaching onNext.
     */
    override fun accept(data: T) {
        observer.onNext(data)
    }
}
