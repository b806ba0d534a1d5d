/*
 * Shows a customer-service screen. On data init it fetches two QR-code image addresses, one per
 * role id, and loads each into its own image view. The title bar's left button closes the screen
 * and its right button opens an online chat page in the in-app browser. Tapping the phone text
 * dials the number held in a string resource.
 */
package com.lorrolio.uphoto.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.PhoneUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityCustomerServiceBinding
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserCustomerServiceActivity
import com.lorrolio.uphoto.utils.ImageLoaderUtils

import com.hjq.bar.OnTitleBarListener

class CustomerServiceActivity : BaseActivity<ActivityCustomerServiceBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CustomerServiceActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to launch into.
            if ((context is Activity).not()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getTitleBarView(): View? = binding.mTitleBar

    override fun initData() {
        // The String the server returns is used as the image source for the loader. roleId=3 fills
        // ivCustomer01 and roleId=4 fills ivCustomer02, and only the success path is handled.
        HttpClient.COMPANION.requestActivityCached(this,
            url = "https://crm.company.example/api/worker/qrCode?roleId=3",
            clazz = String::class.java, callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    ImageLoaderUtils.loadWithPlaceholder(this@CustomerServiceActivity, data, binding.ivCustomer01)
                }

            })
        HttpClient.COMPANION.requestActivityCached(this,
            url = "https://crm.company.example/api/worker/qrCode?roleId=4",
            clazz = String::class.java, callback = object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    ImageLoaderUtils.loadWithPlaceholder(this@CustomerServiceActivity, data, binding.ivCustomer02)
                }

            })
    }

    override fun onInitData() {
        super.onInitData()
        // Registers tvPhone so its taps reach onClick below, which is the only view it handles.
        setOnClickListener(R.id.tvPhone)

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                // Opens the chat page in the in-app browser with a fixed title, and leaves this
                // screen on the back stack.
                X5BrowserCustomerServiceActivity.launch(
                    this@CustomerServiceActivity,
                    url = "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN",
                    title = "在线客服"
                )
            }

        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvPhone) {
            PhoneUtils.dial(resources.getString(com.lorrolio.uphoto.R.string.fragment_about_content3))
        }
    }

}
