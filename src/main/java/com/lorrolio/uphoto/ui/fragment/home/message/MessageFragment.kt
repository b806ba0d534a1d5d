/*
 * Shows one row per message type, using each type's latest message with that type's unread count
 * attached, and reloads the list on every resume. The adapter is built once in initData, and each
 * response replaces the adapter's contents with the shared messages list. Tapping a row opens the
 * activity for its type. The title bar's left button closes the host, and the right button opens
 * the notification settings screen.
 */
package com.lorrolio.uphoto.ui.fragment.home.message

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentMessageBinding
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.entity.MessageTypeBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.home.message.MessageActionActivity
import com.lorrolio.uphoto.ui.activity.home.message.MessageLiveActivity
import com.lorrolio.uphoto.ui.activity.home.message.MessageNoticeActivity
import com.lorrolio.uphoto.ui.activity.home.message.MessageSystemActivity
import com.lorrolio.uphoto.ui.adapter.MessageAdapter
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import rxhttp.wrapper.cache.CacheMode
import com.hjq.bar.OnTitleBarListener

class MessageFragment: BaseFragment<FragmentMessageBinding>(), OnTitleBarListener, OnItemClickListener {

    lateinit var adapter: MessageAdapter

    /**
     * Shared across reloads and handed to the adapter, so it is cleared before each request.
     */
    private val messages = mutableListOf<MessageBean>()

    override fun initData() {
        adapterDefine()
    }

    private fun adapterDefine() {
        adapter = MessageAdapter()
        adapter.setOnItemClickListener(this)
        binding.mRecyclerView.layoutManager = LinearLayoutManager(hostActivity)
        binding.mRecyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here lets unread counts refresh whenever the user returns from a detail
        // screen.
        loadMessages()
    }

    fun loadMessages() {
        // Without this clear, each resume would append the same rows again.
        messages.clear()
        val params = HashMap<String, Any>()
        // Sends an empty parameter map and asks for network-only results, so any cached list is
        // not used.
        HttpClient.postFragmentCached(
            this,
            true, false, "srv/sysMsg/user/msgType/app", params,
            MessageTypeBean::class.java, CacheMode.ONLY_NETWORK, 0, object : HttpClient.ListCallback<MessageTypeBean> {
                override fun onSuccess(data: MutableList<MessageTypeBean>) {
                    // For example, types with unread counts 3 and 0 produce two rows, each lastMsg
                    // carrying its type's count. An empty response leaves the list empty.
                    for (i in 0 until data.size) {
                        val message = data[i].lastMsg
                        message.unReadCount = data[i].unReadCount
                        messages.add(message)
                    }
                    adapter.setList(messages)
                }
            }
        )
    }

    override fun onFirstResume() {
        binding.mTitleBar.setOnTitleBarListener(this)
        setStatusBar(R.color.white, true, binding.mTitleBar)
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        hostActivity.finish()
    }

    override fun onRightClick(titleBar: TitleBar?) {
        MessageSettingFragment.start(hostActivity)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Type 1 opens actions, 2 notices and 3 system messages. Any other value, including
        // unknown ones, falls through to the live screen.
        when(this.adapter.getItem(position).type) {
            1 -> MessageActionActivity.launch(hostActivity)
            2 -> MessageNoticeActivity.launch(hostActivity)
            3 -> MessageSystemActivity.launcher.start(hostActivity)
            else -> MessageLiveActivity.launch(hostActivity)
        }
    }
}
