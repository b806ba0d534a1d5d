/*
 * Shared ViewModel base that carries loading, error and plain message state to a screen through
 * LiveData and runs work in viewModelScope on overridable dispatchers. Background code reports
 * through the post methods, which use postValue so they work off the main thread. The observing
 * screen shows a message and then calls the matching clear method, which resets it to null so
 * LiveData does not redeliver the same text to a re-attached observer.
 */
package com.lorrolio.uphoto.ui.base

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrolio.uphoto.http.HttpApiException
import app.error.ErrorInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    /**
     * Open so subclasses can swap the dispatchers that launchIo and launchMain use.
     */
    open val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    open val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main

    fun launchIo(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(ioDispatcher) { block() }

    fun launchMain(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(mainDispatcher) { block() }

    /**
     * A throwable that is not an HttpApiException is wrapped in a new ErrorInfo; code 401 produces
     * no message at all, and every other code goes to errorMessage.
     */
    fun handleError(throwable: Throwable) {
        val errorInfo = (throwable as? HttpApiException)?.errorInfo
            ?: ErrorInfo(throwable)
        if (errorInfo.getErrorCode() == 401) {
            return
        }
        postErrorMessage(errorInfo.getErrorMsg())
    }

    fun postMessage(message: String?) {
        _message.postValue(message)
    }

    fun postErrorMessage(message: String?) {
        _errorMessage.postValue(message)
    }

    fun postLoading(loading: Boolean) {
        _loading.postValue(loading)
    }

    fun clearMessage() {
        clear(_message)
    }

    fun clearErrorMessage() {
        clear(_errorMessage)
    }

    /** Set at once on the main thread, so a message posted after the clear is not lost to it. */
    private fun clear(data: MutableLiveData<String?>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.value = null
        } else {
            data.postValue(null)
        }
    }
}
