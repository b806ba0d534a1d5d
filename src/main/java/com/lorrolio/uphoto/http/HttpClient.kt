package com.lorrolio.uphoto.http

import bd.g
import bd.o
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import io.reactivex.rxjava3.disposables.c_2
import zc.g0_2
import zc.l0_2

/**
 * Every adapter in this companion holds at most the values passed to its constructor. Instances
 * keep no other state and can be reused.
 */
class HttpClient {
    companion object Api {
        // Each retry mapper hands the error stream to the shared retry policy for its url.
        class RetryUrlMapper<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            /**
             * All nine mapper variants have the same body. The only thing that differs between
             * instances is the url they were built with.
             */
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperB<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperC<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperD<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperE<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperF<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperG<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperH<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        class RetryUrlMapperI<T, R>(private val url: String) :
            o<g0_2<Throwable>, l0_2<*>?> {
            override fun apply(errors: g0_2<Throwable>): l0_2<*>? {
                return retryOnError(url, errors)
            }
        }

        /**
         * The emitted value goes to onSuccess unchanged. T has no non-null bound, so a null item
         * is passed through as is.
         */
        class SuccessForwarder<T>(private val callback: ResultCallback<T>) : g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderB<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderC<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderD<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderE<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderF<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderG<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class SuccessForwarderH<T>(private val callback: ResultCallback<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class PageDeliveryConsumer<T>(private val callback: PageCallback<T>) :
            g<PageModel<T>> {
            /**
             * The whole PageModel is handed over, not just its items, so the callback receives
             * whatever paging fields it carries.
             */
            override fun accept(data: PageModel<T>) {
                callback.onPageSuccess(data)
            }
        }

        class PageDeliveryConsumerB<T>(private val callback: PageCallback<T>) :
            g<PageModel<T>> {
            override fun accept(data: PageModel<T>) {
                callback.onPageSuccess(data)
            }
        }

        /**
         * The ResultForwarder family targets ResultCallback2, not ResultCallback. Pick the
         * forwarder that matches the callback type.
         */
        class ResultForwarderC<T>(private val callback: ResultCallback2<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        // Progress consumers run on subscribe and only toggle the host's loading state.
        class FragmentProgressConsumer<T>(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : g<c_2> {
            /**
             * The disposable argument is ignored. Only the flag given at construction reaches
             * onLoadingRequested, and the other two arguments here are always false.
             */
            override fun accept(disposable: c_2) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerC<T>(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerD<T>(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class FragmentProgressConsumerE<T>(
            private val fragment: BaseFragment<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                fragment.onLoadingRequested(flag, false, false)
            }
        }

        class ActivityProgressConsumer<T>(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : g<c_2> {
            /**
             * Same rule as the fragment consumers: only the stored flag is passed on, and the two
             * trailing arguments are always false.
             */
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerB<T>(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerC<T>(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerD<T>(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ActivityProgressConsumerE<T>(
            private val activity: BaseActivity<*>,
            private val flag: Boolean
        ) : g<c_2> {
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ComposeProgressConsumer<T>(
            private val activity: BaseComposeActivity,
            private val flag: Boolean
        ) : g<c_2> {
            /**
             * The Compose host gets the same call shape as BaseActivity: the stored flag, then
             * false and false.
             */
            override fun accept(disposable: c_2) {
                activity.showLoading(flag, false, false)
            }
        }

        class ResultForwarder<T>(private val callback: ResultCallback2<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class ResultForwarderB<T>(private val callback: ResultCallback2<T>) :
            g<T> {
            override fun accept(data: T) {
                callback.onSuccess(data)
            }
        }

        class UrlErrorLogger<T>(private val url: String) : g<Throwable> {
            override fun accept(throwable: Throwable) {
                // Only the message is logged, not the stack trace. A throwable with no message
                // prints as "msg=null" because Kotlin writes a null into the string as the text
                // "null".
                KLog.warn("getObservableOrDefault fail url=$url msg=${throwable.message}")
            }
        }

        /**
         * The same n2() result comes back for every throwable, so the kind of error is never
         * looked at.
         */
        object EmptyObservableOnError : o<Throwable, l0_2<*>> {
            override fun apply(throwable: Throwable): l0_2<*> {
                return g0_2.n2()
            }
        }

        /**
         * Every call builds a new ArrayList, so one caller's changes to its list never reach
         * another caller. The throwable itself is dropped.
         */
        object EmptyListOnError : o<Throwable, List<*>> {
            override fun apply(throwable: Throwable): List<*> {
                return ArrayList<Any?>()
            }
        }

        /**
         * Every call returns a new PageModel built with its no-argument constructor, whatever the
         * error was.
         */
        object EmptyPageOnError : o<Throwable, PageModel<*>> {
            override fun apply(throwable: Throwable): PageModel<*> {
                return PageModel<Any?>()
            }
        }
    }
}
