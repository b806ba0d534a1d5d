/*
 * Account-security screen that shows the username and a masked phone number and sends taps to
 * editing the username, changing the phone, changing the password or deleting the account.
 * initData attaches observers and then asks the view model to load account info, which fills the
 * rows and caches the raw phone in phoneNum for the phone and password flows. A successful
 * username change updates the row and posts the current login info on EventBus. An incoming
 * UserInfoBean event refreshes the phone row and reloads.
 */
package com.lorrolio.uphoto.ui.my.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.greenrobot.eventbus.EventBus
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityAccountSafeBinding
import com.lorrolio.uphoto.entity.LoginInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.UserInfoManager
import com.hjq.bar.OnTitleBarListener
import app.ext.DateUtils2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.media.ActivityTracker

class AccountSafeActivity: BaseVmActivity<AccountSafeViewModel, ActivityAccountSafeBinding>(), OnTitleBarListener {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccountSafeActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Raw, unmasked number, set by refreshAccountInfo or onPhoneModify; it stays empty until one
     * of them runs, so an earlier tap passes "".
     */
    private var phoneNum: String = ""


    private fun observeViewModel() {
        // The !! throws if the LiveData ever carries null.
        viewModel.accountInfo.observe(this) { refreshAccountInfo(it!!) }
        viewModel.modifyResult.observe(this) {
            if (it!!.success) {
                // The row is updated from the result itself instead of reloading the account info.
                binding.sbUsername.setRightText(it.username)

                // 广播最新的登录信息
                EventBus.getDefault().post(UserInfoManager.instance.getLoginInfo())
            }
        }
    }

    override fun onLeftClick(titleBar: TitleBar) = finish()

    fun refreshAccountInfo(info: AccountSafeViewModel.AccountInfoState) {
        binding.sbUsername.setRightText(info.username)
        phoneNum = info.phoneNum
        // Only the masked form is displayed; the raw value stays in phoneNum.
        binding.sbPhone.setRightText(DateUtils2.maskPhone(phoneNum))
    }


    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        observeViewModel()
        viewModel.loadAccountInfo()
    }

    override fun onInitData() {
        // UI 的初始化（点击监听、标题栏）
        setOnClickListener(R.id.sbUsername, R.id.sbPhone, R.id.sbPassword, R.id.sbLogoff)
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    /**
     * Returns true so the base class can register this screen for EventBus, which onPhoneModify
     * depends on.
     */
    override fun isEventBusEnabled(): Boolean = true

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sbUsername -> {
                // Prefills with the trimmed name currently shown; the callback calls
                // modifyUsername only on RESULT_OK with a non-empty "username" extra, so a cancel
                // or a blank name changes nothing.
                UsernameActivity.launchForSetup(this, binding.sbUsername.rightText.toString().trim(), object : ActivityResultCallback<ActivityResult> {
                    override fun onActivityResult(result: ActivityResult) {
                        if (result.resultCode == Activity.RESULT_OK) {
                            val newName = result.data?.getStringExtra("username") ?: ""
                            if (newName.isNotEmpty()) {
                                viewModel.modifyUsername(newName)
                            }
                        }
                    }
                })
            }

            R.id.sbPhone -> PhoneModifyStepOneFragment.launch(this, phoneNum)
            // SHOW_TYPE_PASSWORD makes AuthenticationFragment open PasswordModifyFragment after
            // the code is verified.
            R.id.sbPassword -> AuthenticationFragment.start(this, AuthenticationFragment.SHOW_TYPE_PASSWORD, phoneNum)
            R.id.sbLogoff -> {
                // Only the confirm button of this dialog runs LogoutConfirmListener and deletes
                // the account.
                DialogHelper.showCustomConfirmDialog(
                    this,
                    "温馨提示",
                    "确认注销账号吗？注销后账号将无法使用，也无法再用于注册新账号，请确认您的VIP已到期，AI修图相关权益已使用完毕。",
                    Gravity.START,
                    "确认",
                    R.color.common_delete,
                    "取消",
                    R.color.common_title,
                    false,
                    LogoutConfirmListener()
                )
            }
        }
    }

    /**
     * A nested, not inner, class, so it keeps no reference to the activity. The phone is read
     * before logout() and that saved value is what gets recorded by addLogoffAccount at the end.
     */
    class LogoutConfirmListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            val mobPhone = UserInfoManager.instance.mobPhone
            UserInfoManager.instance.logout()
            EventBus.getDefault().post(LoginInfoBean(false))
            // Closes every tracked activity except MainActivity, this screen included.
            ActivityTracker.instance.finishAllExcept(MainActivity::class.java)
            AppPreferences.getInstance().addLogoffAccount(mobPhone)
        }
    }


    /**
     * Runs on the main thread because it touches views; a null mobPhone becomes "", and a reload
     * follows to refresh both rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneModify(bean: UserInfoBean) {
        KLog.debug("收到 UserInfoBean 消息: $bean")
        val newPhone = bean.mobPhone.orEmpty()
        binding.sbPhone.setRightText(DateUtils2.maskPhone(newPhone))
        phoneNum = newPhone

        viewModel.loadAccountInfo()
    }
}
