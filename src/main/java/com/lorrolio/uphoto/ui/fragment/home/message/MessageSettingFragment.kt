/*
 * Lets the user turn three notification categories on or off. The current values come from a
 * detail request, are kept in settings, and are shown on the switches. Each switch handler writes
 * its flag into settings and then posts all three flags to the update endpoint. The update reply
 * is handled by SettingsSaveCallback. The screen is opened through start, which hosts it in
 * FragmentsActivity.
 */
package com.lorrolio.uphoto.ui.fragment.home.message

import android.content.Context
import android.os.Bundle
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentMessageSettingBinding
import com.lorrolio.uphoto.entity.NotificationSettingsBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.view.SwitchButton
import kotlin.jvm.JvmStatic
import com.hjq.bar.OnTitleBarListener

class MessageSettingFragment: BaseFragment<FragmentMessageSettingBinding>() {

    /**
     * Filled only by the detail request. A switch handler that runs before it arrives does
     * nothing.
     */
    private lateinit var settings: NotificationSettingsBean

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // An empty bundle is passed because the screen needs no arguments.
            FragmentsActivity.launchWithBundle(
                context,
                MessageSettingFragment::class.java,
                Bundle()
            )
        }
    }

    override fun initData() {
        // Null params mean the detail request carries no body values.
        val params = null
        HttpClient.requestFragmentCached(
            this,
            false, false, "srv/app-notice-switch/detail", params,
            NotificationSettingsBean::class.java, null, object : HttpClient.ResultCallback<NotificationSettingsBean> {
                override fun onSuccess(data: NotificationSettingsBean) {
                    // settings is assigned before the switches are set, so any handler reached
                    // from these calls finds it initialized.
                    settings = data
                    binding.sbSpace.setChecked(data.space)
                    binding.sbVip.setChecked(data.member)
                    binding.sbAi.setChecked(data.aiPhotoRetouching)
                }
            }
        )
    }

    override fun onFirstResume() {
        setStatusBar(R.color.white, true, binding.mTitleBar)
        binding.sbSpace.setOnCheckedChangeListener { buttonView, isChecked ->
            onSpaceChecked(buttonView, isChecked)
        }
        binding.sbVip.setOnCheckedChangeListener { buttonView, isChecked ->
            onMemberChecked(buttonView, isChecked)
        }
        binding.sbAi.setOnCheckedChangeListener { buttonView, isChecked ->
            onAiRetouchingChecked(buttonView, isChecked)
        }
        binding.mTitleBar.setOnTitleBarListener(object: OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                hostActivity.finish()
            }
        })
    }

    private fun onSpaceChecked(buttonView: SwitchButton, isChecked: Boolean) {
        if (!::settings.isInitialized) return
        settings.space = isChecked
        saveSettings()
    }

    private fun onMemberChecked(buttonView: SwitchButton, isChecked: Boolean) {
        if (!::settings.isInitialized) return
        settings.member = isChecked
        saveSettings()
    }

    private fun onAiRetouchingChecked(buttonView: SwitchButton, isChecked: Boolean) {
        if (!::settings.isInitialized) return
        settings.aiPhotoRetouching = isChecked
        saveSettings()
    }

    fun saveSettings() {
        // All three flags are sent every time, not only the changed one. For example, with space
        // on and member off, turning AI off sends space=true, member=false,
        // aiPhotoRetouching=false.
        val params = mapOf("space" to settings.space, "member" to settings.member, "aiPhotoRetouching" to settings.aiPhotoRetouching)
        // A new callback per save stores the returned values locally.
        HttpClient.requestFragmentMap(
            this,
            false, false, "srv/app-notice-switch/update", params,
            NotificationSettingsBean::class.java, SettingsSaveCallback()
        )
    }
}
