/*
 * Displays the About screen with the version label, contact entries (WeChat, phone, website) and
 * links to the service terms and privacy policy. Two tap counters on the same screen act as hidden
 * gestures: logo taps toggle the persisted developer-mode flag in ConfigManager, and title taps
 * reveal the distribution channel. Special accounts also see the channel in the version label and
 * get a debug entry that opens any URL typed in, with a login token attached when the user is
 * signed in. The title text is set in onInitData from the stored flag and then updated by onClick
 * whenever the flag changes, so the two stay in step.
 */
package com.lorrolio.uphoto.ui.activity.my

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.view.MenuItem
import android.view.View
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityAboutBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.InputDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.AppUpdateChecker
import com.lorrolio.uphoto.utils.ClickUtils
import com.lorrolio.uphoto.utils.ConfigManager
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.DialogHelper
import com.hjq.bar.OnTitleBarListener

/**
 * 关于我们界面
 */
internal class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    /**
     * Counts logo taps only. It is reset only when a threshold is reached,
     * never by time.
     */
    private var tapCount: Int = 0

    /**
     * Counts title-bar taps, kept apart from the logo counter.
     */
    private var titleTapCount: Int = 0

    override fun initData() {
        // Special accounts get the channel appended, e.g. "V <version> <channel>"; other accounts
        // see only "V <version>".
        if (UserManager.getInstance().isSpecialAccount) {
            binding.menuCheckVersion.setRightText(
                String.format(
                    "V %s %s",
                    DeviceUtils.getVersionName(this),
                    UmengHelper.getChannel()
                )
            )
        } else {
            binding.menuCheckVersion.setRightText(String.format("V %s", DeviceUtils.getVersionName(this)))
        }
    }

    override fun onInitData() {
        super.onInitData()

        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }


            override fun onTitleClick(titleBar: TitleBar) {
                // 统计连续点击次数，超过 3 次时提示渠道
                titleTapCount++
                if (titleTapCount > 3) {
                    // Taps 1 to 3 do nothing and the fourth shows the channel, after which
                    // counting starts again, so every fourth tap shows the toast.
                    showToast(UmengHelper.getChannel())

                    titleTapCount = 0 // 重置
                }
            }
        })

        // The debug row is not in this list; it is registered below only for special accounts, so
        // its branch in onClick cannot run for anyone else.
        setOnClickListener(
            R.id.ivLogo, R.id.menu_wechat, R.id.menu_website,
            R.id.menu_phone, R.id.menu_check_version, R.id.about_tv_fuwu, R.id.about_tv_yinsi
        )
        if (UserManager.getInstance().isSpecialAccount) {
            binding.sbWeb.visibility = View.VISIBLE
            setOnClickListener(R.id.sbWeb)
        }

        // The flag is persisted by ConfigManager, so reopening the screen while developer mode is
        // on restores the marked title that onClick set earlier.
        if (ConfigManager.getInstance().isAppDevelop) {
            //开发模式
            binding.mTitleBar.setTitle("关于我们（开发者模式）")
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivLogo -> {
                // Clicks that ClickUtils flags as repeats return before incrementing, so they do
                // not count toward the three-tap threshold.
                if (ClickUtils.isRepeatedClick(view)) return

                // The same counter is used for both directions, and the current flag is read on
                // every tap to pick the direction. Trace with the mode off: tap 1 is silent, tap 2
                // shows the "one more tap" hint, tap 3 turns the mode on, changes the title and
                // resets the counter to 0.
                tapCount++
                if (ConfigManager.getInstance().isAppDevelop) {
                    //已开启开发者模式
                    if (tapCount == 2) {
                        showToast("再点一次关闭开发者模式")
                    }
                    if (tapCount == 3) {
                        tapCount = 0
                        showToast("您已关闭开发者模式")
                        // The flag and the title are changed together so that the screen matches
                        // the stored state without being reopened.
                        ConfigManager.getInstance().isAppDevelop = false
                        binding.mTitleBar.setTitle("关于我们")
                    }
                } else {
                    //还未开启
                    if (tapCount == 2) {
                        showToast("再点一次开启开发者模式")
                    }
                    if (tapCount == 3) {
                        tapCount = 0
                        showToast("您已成功开启开发者模式")
                        ConfigManager.getInstance().isAppDevelop = true
                        binding.mTitleBar.setTitle("关于我们（开发者模式）")
                    }
                }
            }

            R.id.menu_check_version -> {
                AppUpdateChecker.checkAppUpdate(this, true, true)
            }

            R.id.menu_phone -> {
                this.callPhone(getString(R.string.fragment_about_content3))
            }

            R.id.menu_website -> {
                X5BrowserWhiteActivity.launchWithDefaults(
                    this,
                    resources.getString(R.string.fragment_about_content2)
                )
            }

            R.id.menu_wechat -> {
                // The ID is copied before the dialog appears, so it stays on the clipboard even if
                // the user cancels.
                copyToClipboard(getString(R.string.fragment_about_content1))
                DialogHelper.instance.showConfirmDialog(
                    this,
                    "温馨提示",
                    "微信ID已经复制成功，是否打开微信？",
                    "取消",
                    R.color.common_title,
                    "打开",
                    R.color.common_confirm,
                    object : MessageDialog.ConfirmDialogListener {
                        // Cancelling only closes the dialog; nothing else is undone.
                        override fun onCancel(dialog: BaseCenterDialog) {
                        }

                        override fun onConfirm(dialog: BaseCenterDialog) {
                            DeviceUtils.openWeChat(this@AboutActivity)
                        }
                    })
            }

            R.id.about_tv_fuwu -> {
                X5BrowserWhiteActivity.launchWithDefaults(
                    this,
                    resources.getString(R.string.service_url)
                )
            }

            R.id.about_tv_yinsi -> {
                DeviceUtils.openSafeUrlInBrowser(this)
            }

            R.id.sbWeb -> {
                // The dialog opens with a default URL already filled in, which the user can edit
                // before confirming.
                InputDialog.InputDialogBuilder(this)
                    .setTitleText("请输入调试网址")
                    .setText("https://www.app.example/share/system/info")
                    .setListener { dialog: BaseCenterDialog, input: String? ->
                        if (checkLogin(false)) {
                            // When logged in, a token is fetched first and handed to the browser
                            // as the fourth argument along with the typed URL and an empty third
                            // argument.
                            DialogHelper.requestToken(
                                this
                            ) { s: String? -> X5BrowserWhiteActivity.launchWithDefaults(this, input, "", s) }
                        } else {
                            // Without a login the typed URL is opened with no token; the input is
                            // passed on even if it is null.
                            X5BrowserWhiteActivity.launchWithDefaults(this, input)
                        }
                        // The dialog is dismissed in both branches, whether or not a token request
                        // is still pending.
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Treats the action-bar home button like the back arrow in the title bar and closes the
        // screen; other items go to the default handling.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 打电话
     *
     * @param number 电话
     */
    private fun callPhone(number: String) {
        DeviceUtils.dialPhone(this, number)
    }

    /**
     * 复制内容到剪贴板
     *
     * @param content 要复制的内容
     */
    private fun copyToClipboard(content: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the content as plain text under the fixed label "Label", replacing whatever was
        // on the clipboard before.
        val clip = ClipData.newPlainText("Label", content)
        clipboard.setPrimaryClip(clip)
    }
}
