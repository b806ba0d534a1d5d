/*
 * Shows a result screen with a title, a message and a single confirm button that closes it. launch
 * supplies the fixed title "温馨提示" and hands off to launchWithTitle, which builds the Intent.
 * initData passes the starting Intent through onNewIntent, so the first launch and any Intent
 * delivered later update the text in the same way.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.lorrolio.uphoto.databinding.ActivityUploadResultBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity

class PhotoUploadResultActivity : BaseActivity<ActivityUploadResultBinding>() {

    companion object {
        @JvmStatic
        fun launch(
            context: Context,
            message: String
        ) {
            launchWithTitle(context, "温馨提示", message)
        }

        @JvmStatic
        fun launchWithTitle(
            context: Context,
            title: String,
            message: String
        ) {
            val intent = Intent(context, PhotoUploadResultActivity::class.java)
            intent.putExtra("titleName", title)
            intent.putExtra("message", message)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getTitleBarView(): View? {
        return null
    }

    override fun initData() {
        // Reusing onNewIntent here keeps the reading of "titleName" and "message" in one place.
        onNewIntent(intent)
    }

    override fun onInitData() {
        // The method reference replaces any listener set earlier on tvConfirm.
        binding.tvConfirm.setOnClickListener(this::onConfirmClick)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // If an extra is missing, getStringExtra returns null and the TextView then shows empty
        // text.
        binding.tvTitle.text = intent.getStringExtra("titleName")
        binding.tvContent.text = intent.getStringExtra("message")
    }

    private fun onConfirmClick(view: View) {
        finish()
    }
}
