/*
 * Shows a centred coupon dialog with a close button and an action button. Closing only dismisses
 * it. The action button first asks DialogHelper for a token on behalf of the hosting activity.
 * Only inside that callback does it open the member-service page in the in-app browser with the
 * token, and then dismiss.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import com.lorrolio.uphoto.utils.DialogHelper
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class CouponDialogs {

    class CouponDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<CouponDialog>(context) {

        init {
            setContentView(R.layout.dialog_yhq)
            setAnimStyle(AppSettings.ThemeColors.defaultStyle())
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.iv_yhq_btn)
        }

        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> {
                    dismiss()
                }

                R.id.iv_yhq_btn -> {
                    // The context must be a BaseActivity, or this cast throws. If the token
                    // callback never runs, the dialog stays open.
                    DialogHelper.requestToken(
                        getContext() as BaseActivity<*>
                    ) { token ->
                        X5BrowserWhiteActivity.startBrowser(
                            context,
                            ApiUrls.SERVICE_MEMBER_URL + "?type=5",
                            "会员服务",
                            token
                        )
                        dismiss()
                    }
                }
            }
        }
    }
}
