/*
 * Base activity for Compose screens that sets up the status and navigation bars in onCreate and
 * wraps content in AppTheme. It also provides Toast helpers, keyboard hiding and a shared loading
 * dialog. The loading dialog is reference-counted through showDepth. Each show request raises the
 * count at once and posts a delayed show. Each dismissLoading lowers the count, and the dialog
 * closes only when the count reaches zero. A request dismissed before its delay runs therefore
 * never makes the dialog appear.
 */
package com.lorrolio.uphoto.ui.activity

import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import app.dialog.LoadingDialog
import app.status.LoadingAction
import app.status.RequestAction
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.ToastUtils
import app.ui.theme.AppTheme

/**
 * Compose Activity 基类
 * 提供常用功能：状态栏、Toast、Loading、键盘
 */
abstract class BaseComposeActivity : AppCompatActivity(), LoadingAction, RequestAction {
    
    /**
     * Created lazily by showDialogIfNeeded and reused for every overlapping request; it is nulled
     * when the count returns to zero or the activity is destroyed.
     */
    private var dialog: BaseCenterDialog? = null
    /**
     * Number of outstanding show requests. For example, two showLoading calls followed by one
     * dismissLoading leave 1, and the dialog stays up.
     */
    private var showDepth = 0
    
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
    }

    open fun setupStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }
 
    /**
     * Closes the dialog and zeroes the count before super so that delayed show runnables still
     * pending find nothing to show.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        showDepth = 0
        super.onDestroy()
    }
 
    fun setComposeContent(content: @Composable () -> Unit) {
        setContent {
            AppTheme {
                content()
            }
        }
    }
    
    // ==================== Toast ====================
    override fun showMessage(message: String?) = ToastUtils.showToast(message)
    override fun showToast(text: CharSequence?) {
        ToastUtils.showToast(text)
    }
    
    // ==================== Loading ====================

    override fun isLoadingShowing(): Boolean = dialog?.isShowing == true

    /**
     * The 300 ms delay means work that calls dismissLoading within 300 ms never shows a dialog at
     * all.
     */
    override fun showLoading(cancelable: Boolean, cancelOutside: Boolean) {
        showLoadingDelayed(cancelable, cancelOutside, delayTime = 300)
    }

    override fun showLoadingIfNeeded(isShow: Boolean, cancelable: Boolean, cancelOutside: Boolean) {
        if (!isShow) {
            return
        }
        showLoading(cancelable, cancelOutside)
    }

    /**
     * The count is raised now, not when the runnable runs, so a dismissLoading inside the delay
     * cancels this show through the depth check.
     */
    override fun showLoadingDelayed(cancelable: Boolean, cancelOutside: Boolean, delayTime: Long) {
        showDepth++
        window.decorView.postDelayed({
            showDialogIfNeeded(this, cancelable, cancelOutside)
        }, delayTime)
    }

    override fun onLoadingStateChanged(isHide: Boolean) {
        if (isHide) {
            dismissLoading()
        }
    }

    /**
     * With depth 2 it drops to 1 and returns, keeping the dialog. With depth 1 it drops to 0 and
     * closes it. With depth 0 it stays at 0 and still clears the dialog.
     */
    override fun dismissLoading() {
        if (showDepth > 0) {
            showDepth--
        }
        if (showDepth > 0) {
            return
        }
        dialog?.dismiss()
        dialog = null
        showDepth = 0
    }

    companion object {
        private fun showDialogIfNeeded(
            activity: BaseComposeActivity,
            cancelable: Boolean,
            cancelOutside: Boolean
        ) {
            // Runs after the delay, so it skips the show if every request was already dismissed or
            // the activity is gone.
            if (activity.showDepth <= 0 || activity.isFinishing || activity.isDestroyed) {
                return
            }
            // An existing dialog is reused as is, so the cancel flags from the first creation win
            // over later calls.
            val loadingDialog = activity.dialog
                ?: LoadingDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setCanceledOnTouchOutside(cancelOutside)
                    .create()
            activity.dialog = loadingDialog
            // When several delayed runnables fire, only the first one calls show.
            if (loadingDialog != null && !loadingDialog.isShowing) {
                loadingDialog.show()
            }
        }
    }

    // ==================== 键盘 ====================
    fun hideKeyboard() {
        // Falls back to the decor view token when no view has focus.
        val token = currentFocus?.windowToken ?: window.decorView.windowToken
        getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(token, 0)
        currentFocus?.clearFocus()
        window.decorView.clearFocus()
    }
}
