/*
 * Shows the real-name authentication flow and picks one of five screens from the ViewModel's
 * uiState. onCreate builds the Compose content and collects loading, errorMessage and uiState. It
 * starts a refresh, mirrors loading into the activity's loading dialog, shows and then clears each
 * error, and passes every messageFlow value to WeChatUtils.launchCertificationMiniProgram. Screen
 * callbacks go to private companion functions that get the activity or ViewModel as a parameter.
 * launchOrReuse and reloadAuthState let another activity refresh an instance that ActivityTracker
 * already holds instead of opening a second one.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import com.lorrolio.uphoto.ui.activity.home.CustomerServiceActivity
import com.lorrolio.uphoto.utils.WeChatUtils
import app.ui.theme.AppColors
import app.media.ActivityTracker

/**
 * Compose 版实名认证页面。
 *
 * Entry point for the Compose-based real-name authentication flow.
 * The screen shown depends on [ComposeRealNameViewModel.stateFlow]:
 *
 * | 状态 | 屏幕 |
 * |------|------|
 * | `CheckingState` | `Box` 占位 |
 * | `ReviewingState` | [ComposeReviewingScreen] |
 * | `SuccessState` | [ComposeAuthSuccessScreen] |
 * | `RejectedState` | [ComposeAuthFailedScreen] |
 * | `SelectState` | [ComposeRealNameScreen] 类型选择 |
 */
class ComposeRealNameActivity : BaseComposeActivity() {

    /**
     * Companion functions are static and receive the activity explicitly, so the lambdas passed to
     * screens hold only that reference.
     */
    companion object {

        // ═══════════════════════════════════════════════════════════════
        //  启动方法 / Startup
        // ═══════════════════════════════════════════════════════════════

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ComposeRealNameActivity::class.java)
            // A non-Activity context, such as an Application context, has no task of its own, so
            // startActivity needs FLAG_ACTIVITY_NEW_TASK there; an Activity context launches into
            // its current task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Refreshes a tracked, unfinished instance instead of stacking a new one. In both cases
         * the calling activity is finished afterwards, so the caller does not stay on the back
         * stack.
         */
        fun launchOrReuse(from: Activity) {
            val existing = ActivityTracker.getInstance()
                .findActivity(ComposeRealNameActivity::class.java) as? ComposeRealNameActivity
            // An instance that is already finishing counts as absent, so a fresh one is started.
            if (existing != null && !existing.isFinishing) {
                existing.reloadAuthState()
            } else {
                start(from)
            }
            from.finish()
        }

        // ═══════════════════════════════════════════════════════════════
        //  导航回调 / Navigation Callbacks
        // ═══════════════════════════════════════════════════════════════

        private fun onDismiss(activity: ComposeRealNameActivity) {
            activity.finish()
        }

        private fun onAuthTypeSelected(
            activity: ComposeRealNameActivity,
            type: RealNameAuthType,
            isUserSupport: Boolean
        ) {
            // Personal auth opens the review-aware entry and enterprise uses its plain start; both
            // pass isUserSupport through unchanged.
            when (type) {
                RealNameAuthType.PERSONAL ->
                    ComposePersonalAuthActivity.startWithReview(activity, isUserSupport)

                RealNameAuthType.ENTERPRISE ->
                    ComposeEnterpriseAuthActivity.start(activity, isUserSupport)

                RealNameAuthType.OVERSEAS -> {
                    // No action for overseas auth
                }
            }
        }

        private fun openCustomerService(activity: ComposeRealNameActivity) {
            CustomerServiceActivity.start(activity)
        }

        // ═══════════════════════════════════════════════════════════════
        //  状态屏 导航回调 / State Screen Navigation Callbacks
        // ═══════════════════════════════════════════════════════════════

        private fun onReviewingClose(activity: ComposeRealNameActivity) {
            activity.finish()
        }

        private fun onSuccessClose(activity: ComposeRealNameActivity) {
            activity.finish()
        }

        private fun onFailedClose(activity: ComposeRealNameActivity) {
            activity.finish()
        }

        /**
         * Called by the rejected screen's edit action; which state uiState moves to after
         * resetState is decided in the ViewModel.
         */
        private fun retryAuth(viewModel: ComposeRealNameViewModel) {
            viewModel.resetState()
        }
    }

    /**
     * Sets the Compose content: obtains the ViewModel, collects its state,
     * runs the effects and shows the screen for the current auth state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured so the effect and callback lambdas name the activity explicitly rather than
        // relying on the composable's receiver.
        val activity = this
        setComposeContent {
            val viewModel = viewModel<ComposeRealNameViewModel>()
            // observeAsState(false) gives loading an initial false, so no loading dialog appears
            // before the LiveData emits; errorMessage starts as null.
            val loading by viewModel.loading.observeAsState(false)
            val errorMessage by viewModel.errorMessage.observeAsState()
            val authState by viewModel.uiState.collectAsState()

            // ═══════════════════════════════════════════════════════════
            //  Effects / 副作用
            // ═══════════════════════════════════════════════════════════

            androidx.compose.runtime.LaunchedEffect(viewModel) {
                // Keyed on the ViewModel, this runs once when the content first composes and again
                // only if the ViewModel instance changes, not on every recomposition.
                viewModel.refreshCertification()
            }

            // Restarts whenever loading changes: true shows the loading dialog and false dismisses
            // it.
            androidx.compose.runtime.LaunchedEffect(loading) {
                if (loading) {
                    activity.showLoading3(false, false)
                } else {
                    activity.dismissLoading()
                }
            }

            androidx.compose.runtime.LaunchedEffect(errorMessage) {
                errorMessage?.let { msg ->
                    activity.showMessage(msg)
                    // Clearing sets errorMessage back to null, which restarts this effect with
                    // nothing to show. Without it, a repeat of the same message would leave the
                    // key unchanged and would not show again.
                    viewModel.clearErrorMessage()
                }
            }

            androidx.compose.runtime.LaunchedEffect(viewModel) {
                // collect suspends for the life of the composition, so each message emitted while
                // the content is shown opens the certification mini program with that message.
                viewModel.messageFlow.collect { msg ->
                    WeChatUtils.launchCertificationMiniProgram(activity, msg)
                }
            }

            // ═══════════════════════════════════════════════════════════
            //  状态屏路由 / State Screen Routing
            // ═══════════════════════════════════════════════════════════

            when (val state = authState) {

                RealNameUiState.CheckingState -> {
                    // Background placeholder while the auth status is being fetched
                    androidx.compose.foundation.layout.Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(AppColors.pageBackground)
                    )
                }

                // The reviewing, success and failed screens all close the activity on back.
                RealNameUiState.ReviewingState -> {
                    ComposeReviewingScreen(
                        onBack = { ComposeRealNameActivity.onReviewingClose(activity) }
                    )
                }

                is RealNameUiState.SuccessState -> {
                    // The displayed fields come from this SuccessState instance, so they change
                    // only when a new state is emitted.
                    ComposeAuthSuccessScreen(
                        state.name,
                        state.idCard,
                        state.phone,
                        state.avatarUrl,
                        onBack = { ComposeRealNameActivity.onSuccessClose(activity) }
                    )
                }

                is RealNameUiState.RejectedState -> {
                    ComposeAuthFailedScreen(
                        state.reason,
                        onBack = { ComposeRealNameActivity.onFailedClose(activity) },
                        onEdit = { ComposeRealNameActivity.retryAuth(viewModel) }
                    )
                }

                RealNameUiState.SelectState -> {
                    ComposeRealNameScreen(
                        onBack = { ComposeRealNameActivity.onDismiss(activity) },
                        onSelectType = { type, isUserSupport ->
                            ComposeRealNameActivity.onAuthTypeSelected(activity, type, isUserSupport)
                        },
                        onContactService = { ComposeRealNameActivity.openCustomerService(activity) }
                    )
                }
            }
        }
    }

    /**
     * Reloads the auth state when an existing instance is reused.
     */
    fun reloadAuthState() {
        // ViewModelProvider(this) uses the activity's ViewModelStore, the same store viewModel()
        // resolves to when the composition's owner is this activity, so this refresh reaches the
        // ViewModel the screens observe.
        val viewModel = ViewModelProvider(this)[ComposeRealNameViewModel::class.java]
        viewModel.refreshCertification()
    }

    /**
     * Transparent bars with dark icons over a white navigation bar; fitsSystemWindows(true) keeps
     * content from being drawn under the system bars.
     */
    override fun setupStatusBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }
}
