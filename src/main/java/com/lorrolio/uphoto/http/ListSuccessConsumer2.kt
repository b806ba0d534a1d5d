package com.lorrolio.uphoto.http

import functions.Consumer2

class ListSuccessConsumer2<T>(
    val callback: HttpClient.ListCallback<T>
) : Consumer2<List<T>> {
    override fun accept(list: List<T>) {
        // Passes a new mutable copy, so callback changes never touch the emitted list.
        callback.onSuccess(list.toMutableList())
    }
}
