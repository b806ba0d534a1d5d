/*
 * Hands each emitted list to the stored callback's onSuccess as a new mutable copy.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer

class ListSuccessConsumer2<T : Any>(
    val callback: HttpClient.ListCallback<T>
) : Consumer<List<T>> {
    override fun accept(list: List<T>) {
        callback.onSuccess(list.toMutableList())
    }
}
