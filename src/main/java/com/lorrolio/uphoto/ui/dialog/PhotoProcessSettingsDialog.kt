/*
 * Shows a bottom dialog with two switches: one stores, through AiSettings, whether the saved edit
 * parameters apply to new shots, and the other turns the live's AI detect feature on or off.
 * Turning AI detect on takes one of three paths, chosen by isPay and vipType: unpaid non-members
 * go to a browser page, unpaid members get their user info fetched and an upgrade sheet shown, and
 * paid users go to a browser page with another URL. Turning it off calls the server and clears the
 * switch on success. While its view exists, the dialog is registered with EventBus and marks the
 * switch on when an AiSetBean event arrives. Its fields are filled only by create, before show.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.lorrolio.uphoto.utils.DialogHelper
import com.blankj.utilcode.util.SizeUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.popup.TipPopup
import com.lorrolio.uphoto.ui.view.SwitchButton
import com.lorrolio.uphoto.utils.AiSettings
import com.lorrolio.uphoto.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * 照片处理设置弹窗（修图参数、AI选片开关）
 */
class PhotoProcessSettingsDialog : BaseBottomDialog(), View.OnClickListener {
    
    /**
     * Host callbacks. activity supplies the page that hosts the popups, sheets and requests.
     * onAiDetectSwitchChanged receives the AI detect state, which this class sets to 1 for on and
     * 0 for off.
     */
    interface Listener {
        fun activity(): BaseActivity<*>
        fun onAiDetectSwitchChanged(aiDetectSwitch: Int)
    }

    /**
     * Id of the live, formatted into every request path and browser URL below.
     */
    private var liveId = 0
    /**
     * Zero means non-member; it is read only while isPay is 0.
     */
    private var vipType = 0
    /**
     * Zero means not paid. It becomes 1 after a successful upgrade, so the next switch-on goes
     * straight to the paid page.
     */
    private var isPay = 0
    /**
     * Local AI detect state, 1 on and 0 off; this is the value reported when the dialog is closed
     * or committed.
     */
    private var aiDetectSwitch = 0
    /**
     * When this is null, the AI detect switch handler returns early, so nothing is shown or
     * requested.
     */
    private var listener: Listener? = null

    private lateinit var sbAiEdit: SwitchButton
    private lateinit var sbAiSelect: SwitchButton
    private lateinit var tvAiSelect: View
    private lateinit var tvEditParamsHelp: View

    private val immersiveConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun getLayoutId(): Int = R.layout.dialog_photo_process_settings

    override fun getImmersiveConfig(): ImmersiveDialogConfig = immersiveConfig

    /**
     * Views are looked up before initSwitches, which reads them. Registering here is paired with
     * the unregister in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        setClickListeners(view, R.id.iv_close, R.id.tv_commit, R.id.tv_ai_select, R.id.tvEditParamsHelp)
        sbAiEdit = view.findViewById(R.id.sbAiEdit)
        sbAiSelect = view.findViewById(R.id.sbAiSelect)
        tvAiSelect = view.findViewById(R.id.tv_ai_select)
        tvEditParamsHelp = view.findViewById(R.id.tvEditParamsHelp)
        initSwitches()
    }

    /**
     * Unregisters before the base teardown, so no event reaches onAiSetEvent after the views are
     * gone.
     */
    override fun onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread because it touches the switch. Only a bean with aiDetectSwitch 1 has
     * an effect; any other value is ignored, so turning the switch off goes only through the
     * server call in initSwitches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiSetEvent(bean: AiSetBean) {
        if (bean.aiDetectSwitch == 1) {
            aiDetectSwitch = 1
            sbAiSelect.setChecked(true)
            listener?.onAiDetectSwitchChanged(1)
        }
    }

    /**
     * Close and commit both report the current aiDetectSwitch before dismissing, so the host gets
     * the final state either way. Each help view shows a tip popup anchored to itself, offset to
     * the left and upward.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close, R.id.tv_commit -> {
                listener?.onAiDetectSwitchChanged(aiDetectSwitch)
                dismiss()
            }
            R.id.tv_ai_select -> {
                TipPopup.PopupBuilder(context, "聚焦连拍场景：AI自动剔除闭眼、模糊、过曝，从连拍组中只保留表情、动作最佳的一张，成片率飙升。")
                    .setOffsetX(SizeUtils.dp2px(-75f))
                    .setOffsetY(SizeUtils.dp2px(-100f))
                    .show(tvAiSelect)
            }
            R.id.tvEditParamsHelp -> {
                TipPopup.PopupBuilder(context, "开启后，本地的修图参数会自动保存，之后新拍摄/上传的照片会自动套用同款效果（不影响已有照片）")
                    .setOffsetX(SizeUtils.dp2px(-85f))
                    .setOffsetY(SizeUtils.dp2px(-100f))
                    .show(tvEditParamsHelp)
            }
        }
    }

    /**
     * Wires both switches. The edit switch is saved at once through AiSettings, while the AI
     * detect switch runs the access and server logic in its before-check listener.
     */
    private fun initSwitches() {
        // 新拍照片自动套用修图参数
        sbAiEdit.setChecked(AiSettings.isApplyToNewShots())
        sbAiEdit.setOnCheckedChangeListener { _, isChecked ->
            AiSettings.setApplyToNewShots(isChecked)
            if (isChecked) ToastUtils.showTextToast("使用修图参数")
            // Reports aiDetectSwitch, which this toggle does not change, so the host is told the
            // AI state again.
            listener?.onAiDetectSwitchChanged(aiDetectSwitch)
        }

        // 聚焦连拍
        sbAiSelect.setChecked(aiDetectSwitch == 1)
        sbAiSelect.setBeforeCheckListener { _, checked: Boolean ->
            val activity = listener?.activity() ?: return@setBeforeCheckListener
            // Example: isPay 0 and vipType 0 open the non-member page; isPay 0 and vipType 2 fetch
            // user info for the upgrade sheet; isPay 1 opens the paid page. None of these paths
            // checks the switch here; that happens only in onAiSetEvent.
            if (checked) {
                if (isPay == 0) {
                    if (vipType == 0) {
                        DialogHelper.showChoice(activity) { _tag ->
                            X5BrowserWhiteActivity.launchWithDefaults(
                                activity,
                                String.format(Locale.US, ApiUrls.AI_PICK_NON_MEMBER_URL, liveId),
                                "",
                                _tag
                            )
                        }
                    } else {
                        fetchUserInfoAndShowPayDialog(activity)
                    }
                    // Stops here so an unpaid user does not also reach the paid page below.
                    return@setBeforeCheckListener
                }
                // 已付费
                DialogHelper.showChoice(activity) { _tag ->
                    X5BrowserWhiteActivity.launchWithDefaults(
                        activity,
                        String.format(Locale.US, ApiUrls.AI_PICK_URL, liveId),
                        "",
                        _tag
                    )
                }
            } else {
                // 关闭
                HttpClient.requestActivityWithMap(
                    activity,
                    true,
                    false,
                    String.format(Locale.US, "srv/ai-detect/config/%d/switch/0", liveId),
                    null,
                    String::class.java,
                    object : HttpClient.ResultCallback<String> {
                        // State, switch and host are updated only in onSuccess, after the server
                        // has accepted the switch-off.
                        override fun onSuccess(data: String) {
                            aiDetectSwitch = 0
                            sbAiSelect.setChecked(false)
                            listener?.onAiDetectSwitchChanged(0)
                        }
                    }
                )
            }
        }
    }

    /**
     * 请求用户信息并显示升级对话框
     */
    private fun fetchUserInfoAndShowPayDialog(activity: BaseActivity<*>) {
        // Fetches user info for this live, then builds the upgrade sheet from it together with the
        // current isPay. Submitting the sheet passes its pay state, time range and the sheet
        // itself to requestUpgrade.
        HttpClient.requestActivityCached(
            activity,
            true,
            false,
            String.format(Locale.US, "srv/user/getUserinfo/%d", liveId),
            null,
            UserInfoBean::class.java,
            null,
            object : HttpClient.ResultCallback<UserInfoBean> {
                override fun onSuccess(data: UserInfoBean) {
                    // Built on the host page, which stays valid after this dialog is closed.
                    val builder = LiveUpgradeDialog.Builder(activity)
                        .bindUserInfo(data, isPay)
                        .setActivity(activity)
                        .setListener(object : LiveUpgradeDialog.OnSubmitListener {
                            override fun onSubmit(
                                isPayState: Int,
                                startTime: Long,
                                endTime: Long,
                                dialog: BaseBottomSheetDialog
                            ) {
                                requestUpgrade(
                                    activity,
                                    liveId,
                                    isPayState,
                                    startTime,
                                    endTime,
                                    dialog
                                )
                            }
                        })
                    builder.show()
                }
            }
        )
    }

    /**
     * 请求升级API
     */
    private fun requestUpgrade(
        activity: BaseActivity<*>,
        liveId: Int,
        isPayState: Int,
        startTime: Long,
        endTime: Long,
        dialog: BaseBottomSheetDialog
    ) {
        // The body carries the time range and pay state chosen in the sheet, and the liveId
        // argument goes into the path.
        val params = mutableMapOf<String, Any>()
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["isPay"] = isPayState

        HttpClient.requestActivityMap(
            activity,
            true,
            false,
            String.format(Locale.US, "srv/photoActivity/upgrade/%d", liveId),
            params,
            String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    ToastUtils.showTextToast("升级成功")
                    // Marks the live as paid so the next switch-on takes the paid path. The sheet
                    // is closed here, but the AI switch itself is not turned on.
                    isPay = 1
                    dialog.dismiss()
                }
            }
        )
    }

    companion object {
        @JvmStatic
        fun create(
            manager: FragmentManager,
            liveId: Int,
            vipType: Int,
            isPay: Int,
            aiDetectSwitch: Int,
            listener: Listener
        ): PhotoProcessSettingsDialog {
            // Fields are assigned before show, so onViewCreated and initSwitches see them. The
            // dialog is tagged with its class name in the manager.
            val dialog = PhotoProcessSettingsDialog()
            dialog.liveId = liveId
            dialog.vipType = vipType
            dialog.isPay = isPay
            dialog.aiDetectSwitch = aiDetectSwitch
            dialog.listener = listener
            dialog.show(manager, PhotoProcessSettingsDialog::class.java.name)
            return dialog
        }
    }
}
