package app.status

import com.lorrolio.uphoto.utils.ToastUtils

/**
 * What a request reports back to the screen (or service) that made it.
 */
interface RequestAction {

    fun showToast(text: CharSequence?) {
        ToastUtils.showToast(text)
    }

    fun toast(text: CharSequence?) {
        showToast(text)
    }

    fun showMessage(message: String?) {
        showToast(message)
    }

    fun showError(message: CharSequence?) {
        showMessage(message?.toString())
    }
}
