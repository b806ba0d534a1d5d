/*
 * Logs whether the incoming list has items, then hands onSuccess a new mutable copy; an empty list
 * is still forwarded.
 */
package com.lorrolio.uphoto.http

import io.reactivex.rxjava3.functions.Consumer
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class ListSuccessConsumer<T : Any>(
    private val callback: HttpClient.ListRequestCallback<T>,
) : Consumer<List<T>> {
    override fun accept(t: List<T>) {
        KLog.debug("list.isNotEmpty = ${t.isNotEmpty()}")
        callback.onSuccess(t.toMutableList())
    }
}
