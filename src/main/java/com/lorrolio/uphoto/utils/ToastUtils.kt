/*
 * Wrappers around ToastDisplay that ignore null messages and turn CharSequence into String. show
 * simply calls showToast.
 */
package com.lorrolio.uphoto.utils

import toast.ToastDisplay

object ToastUtils {
    @JvmStatic
    fun showToastDelayed(msg: CharSequence?, delayTime: Long) {
        // A null message shows nothing and schedules nothing.
        msg?.let { ToastDisplay.showDelayed(it.toString(), delayTime) }
    }

    @JvmStatic
    fun showToast(msg: CharSequence?) {
        msg?.let { ToastDisplay.show(it.toString()) }
    }

    @JvmStatic
    fun showTextToast(msg: String?) { msg?.let { ToastDisplay.show(it) } }

    @JvmStatic
    fun show(msg: CharSequence?) { showToast(msg) }

    fun cancelToast() { ToastDisplay.cancel() }
}
