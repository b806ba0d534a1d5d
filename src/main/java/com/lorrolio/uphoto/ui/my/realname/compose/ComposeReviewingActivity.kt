/*
 * Shows the reviewing screen under a transparent status bar with dark icons and a white navigation
 * bar, and finishes itself when the screen's back callback fires. The companion's start launches
 * it from any Context. replaceRealNameScreen launches it and then closes the real-name activity it
 * finds through ActivityTracker, along with the caller.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ActivityTracker
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.BaseComposeActivity
import kotlin.jvm.JvmStatic

class ComposeReviewingActivity : BaseComposeActivity() {

    override fun setupStatusBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setComposeContent {
            ComposeReviewingScreen(
                onBack = { finish() }
            )
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ComposeReviewingActivity::class.java).apply {
                // An activity started from a non-Activity context has no task to join, so it needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }

        // Opens the reviewing screen and closes the real-name screen and the caller.
        fun replaceRealNameScreen(from: Activity) {
            // The new screen starts before the others are finished, so one is ready to show once
            // they close.
            start(from)
            // If no real-name activity is tracked, or it is already finishing, nothing is closed
            // here.
            ActivityTracker.instance.findActivity(ComposeRealNameActivity::class.java)?.let { realNameActivity ->
                if (!realNameActivity.isFinishing) {
                    realNameActivity.finish()
                }
            }
            from.finish()
        }
    }
}
