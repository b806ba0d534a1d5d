package app.status

/**
 * The loading dialog of a screen. Each show request counts once and needs its own dismiss;
 * the other forms below all end in showLoadingDelayed / dismissLoading.
 */
interface LoadingAction {

    fun showLoadingDelayed(cancelable: Boolean, cancelOutside: Boolean, delayTime: Long)

    fun isLoadingShowing(): Boolean

    fun dismissLoading()

    /** Shown after 300 ms, so a fast request shows no dialog at all. */
    fun showLoading(cancelable: Boolean, needLockWhenInit: Boolean) {
        showLoadingDelayed(cancelable, needLockWhenInit, 300L)
    }

    fun showLoading3(cancelable: Boolean, cancelOutside: Boolean) {
        showLoading(cancelable, cancelOutside)
    }

    fun showLoading5(cancelable: Boolean, needLockWhenInit: Boolean) {
        showLoading(cancelable, needLockWhenInit)
    }

    fun showLoading(isShow: Boolean, isPreventTouch: Boolean, canCancelEvenPreventTouch: Boolean) {
        onLoadingRequested(isShow, isPreventTouch, canCancelEvenPreventTouch)
    }

    fun showLoading4(isShow: Boolean, cancelable: Boolean, cancelOutside: Boolean) {
        showLoading(isShow, cancelable, cancelOutside)
    }

    fun showLoadingIfNeeded(isShow: Boolean, cancelable: Boolean, cancelOutside: Boolean) {
        onLoadingRequested(isShow, cancelable, cancelOutside)
    }

    /** Nothing happens when show is false. */
    fun onLoadingRequested(show: Boolean, cancelable: Boolean, cancelOutside: Boolean) {
        if (show) {
            showLoading(cancelable, cancelOutside)
        }
    }

    fun hideLoading() {
        dismissLoading()
    }

    fun hideLoading(isHide: Boolean) {
        onLoadingStateChanged(isHide)
    }

    fun dismissLoading(isHide: Boolean) {
        onLoadingStateChanged(isHide)
    }

    /** Only the hide signal is handled; false does nothing. */
    fun onLoadingStateChanged(isHide: Boolean) {
        if (isHide) {
            dismissLoading()
        }
    }

    fun onLoadingFinished(isHide: Boolean) {
        onLoadingStateChanged(isHide)
    }
}
