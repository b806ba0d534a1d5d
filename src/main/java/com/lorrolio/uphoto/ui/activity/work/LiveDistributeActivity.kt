/*
 * Screen for relaying one live session to extra push targets. It loads the relay state from the
 * server, turns relaying on with a start and end time or off, and adds, edits, deletes and toggles
 * custom push entries. The first loadDistribute fills the UI and sets a 6000 ms delay timer that
 * calls loadDistribute(true), which replaces the list only while busy is false. busy is set by the
 * entry dialog, delete and switch calls and cleared when they finish or fail, so a refresh cannot
 * swap the list mid-change. customList backs the adapter and is re-set after each change.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CustomPushUrlDialog
import app.dialog.LiveDistributeDialogs
import app.error.ErrorInfo
import app.ext.formatChineseDateTimeShort
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.media.TimerManager
import app.status.RequestAction
import com.hjq.bar.OnTitleBarListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLiveDistributeBinding
import com.lorrolio.uphoto.entity.CustomDistributeBean
import com.lorrolio.uphoto.entity.DistributeBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.http.HttpClient.ResultCallback
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.LivePushUrlAdapter
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import kotlin.properties.Delegates
import java.util.Locale

class LiveDistributeActivity : BaseActivity<ActivityLiveDistributeBinding>(), OnItemChildClickListener, LivePushUrlAdapter.OnSwitchListener {

    companion object {
        /**
         * Passes liveId and liveName as extras; FLAG_ACTIVITY_NEW_TASK is added only for a
         * non-Activity context, since Android needs a task to start an activity from one.
         */
        fun start(context: Context, liveId: Int, liveTitle: String) {
            val intent = Intent(context, LiveDistributeActivity::class.java)
            intent.putExtra("liveId", liveId)
            intent.putExtra("liveName", liveTitle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Backing list handed to the adapter; the positions from adapter callbacks index straight into
     * it, so both must stay in the same order.
     */
    private val customList: MutableList<CustomDistributeBean> = ArrayList()

    /**
     * 0 means no time chosen yet; when the time dialog is cancelled, the relay switch is turned
     * back off if either bound is still 0.
     */
    private var startTime: Long = 0

    private var endTime: Long = 0

    /**
     * Mirrors the server state (status == 1 on load, true after a successful open); while true,
     * onClick refuses to change the times.
     */
    private var distributing = false

    private val scheduledTaskTag = "scheduledTask"

    /**
     * Delegates.notNull throws IllegalStateException if read before initData assigns it, so every
     * request URL depends on initData running first.
     */
    private var liveId by Delegates.notNull<Int>()
    private var liveName: String? = null
    // Set while a push entry is being changed; the periodic refresh then leaves the list alone.
    private var busy = false
    private val adapter: LivePushUrlAdapter by lazy(::createAdapter)
    /**
     * Counts entries to gate the add button: with 9 entries an add makes it 10, and 10 < 10 is
     * false, so the button turns off; a delete lowers it and turns the button back on.
     */
    private var pushCount = 0
    private val maxPushCount = 10

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    /**
     * The adapter and its listeners are wired before the first load, so the list and its click
     * callbacks are ready when data arrives.
     */
    override fun initData() {
        liveId = getInt("liveId")
        liveName = getString("liveName")
        binding.mRecyclerView.isNestedScrollingEnabled = true
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.mRecyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(this)
        adapter.setOnSwitchListener(this)
        loadDistribute()
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
        // Turning the switch on only opens the time dialog, and the server is asked to open the
        // relay after confirmation; turning it off sends the close request at once.
        binding.sbDistribute.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                showTimePicker()
            } else {
                closeDistribute()
            }
        }
        listOf(binding.sbStartTime, binding.sbEndTime, binding.tvAddCustomPushUrl).forEach { it.setOnClickListener(this) }
    }

    private fun createAdapter(): LivePushUrlAdapter {
        return LivePushUrlAdapter()
    }

    /**
     * On success hides the bottom panel and resets both times to 0, so the next time dialog starts
     * with no bounds set.
     */
    fun closeDistribute() {
        HttpClient.Api.requestActivityMap<String>(
            this, true, false, String.format(Locale.US, "srv/rtmp-mirror/close/%d", liveId),null,String::class.java,object : ResultCallback<String> {
                override fun onSuccess(data: String) {
                    binding.bottomView.visibility = View.GONE
                    startTime = 0
                    endTime = 0
                    distributing = false
                }
            })
    }

    /**
     * isScheduledTask picks the branch: the first load sets the switch, panel, times, list, count
     * and timer; the timed reload only refreshes the list, and only when busy is false.
     */
    fun loadDistribute(isScheduledTask: Boolean = false) {
        HttpClient.Api.requestActivityCached(this,false, false,
            String.format(Locale.US, "srv/rtmp-mirror/app/%d", liveId), null, DistributeBean::class.java
            ,null,object : ResultCallback<DistributeBean> {
            override fun onSuccess(data: DistributeBean) {
                if (!isScheduledTask) {
                    distributing = data.status == 1
                    binding.sbDistribute.setCheckedInternal(distributing, false)
                    binding.bottomView.visibility =
                        if (data.status == 1) View.VISIBLE else View.GONE
                    startTime = data.startTime
                    endTime = data.endTime
                    binding.sbStartTime.setRightText(data.startTime.formatChineseDateTimeShort())
                    binding.sbEndTime.setRightText(data.endTime.formatChineseDateTimeShort())
                    // addAll appends to customList, which is still empty on the first load.
                    customList.addAll(data.puberList)
                    pushCount = customList.size
                    adapter.setList(customList)
                    // The add button is on only below maxPushCount, e.g. 10 loaded entries leave
                    // it off.
                    binding.tvAddCustomPushUrl.isEnabled = customList.size < maxPushCount
                    // The tag lets onDestroy cancel this timer; the timed reload takes the else
                    // branch and does not set it again.
                    TimerManager.startDelayTimer(
                        this@LiveDistributeActivity,
                        6000,
                        scheduledTaskTag
                    ) { v ->
                        loadDistribute(true)
                    }
                } else {
                    // Skipping while busy keeps a dialog's or request's index pointing at the same
                    // entry it was opened for.
                    if (!busy) {
                        customList.clear()
                        customList.addAll(data.puberList)
                        adapter.setList(customList)
                    }
                }
            }
        })
    }

    /**
     * The dialog starts from the current startTime and endTime, and both cancel paths switch the
     * relay back off only when a bound is still 0.
     */
    fun showTimePicker() {
        LiveDistributeDialogs.LiveDistributeTimeDialog(requireAppContext())
            .setEndBarVisible(true)
            .withStartTime(startTime)
            .withEndTime(endTime)
            .setOnCancelListener { dialog ->
                if (0L == startTime || 0L == endTime) {
                    binding.sbDistribute.setCheckedInternal(false, true)
                }
            }
            .withListener(object : LiveDistributeDialogs.LiveDistributeTimeListener {
                // The chosen times are stored before the request, so they stay in the fields even
                // if the open call fails.
                override fun onConfirm(start: Long, end: Long, dialog: BaseBottomSheetDialog) {
                    dialog.dismiss()
                    startTime = start
                    endTime = end
                    val map: MutableMap<String, Any> = mutableMapOf()
                    map["startTime"] = startTime
                    map["endTime"] = endTime
                    HttpClient.Api.requestActivityMap<String>(
                        this@LiveDistributeActivity,
                        true,
                        false,
                        String.format(Locale.US, "srv/rtmp-mirror/open/%d", liveId),
                        map,
                        String::class.java,
                        object : ResultCallback<String> {
                            // The labels use the confirmed start and end, and distributing turns
                            // true only once the server has accepted the open.
                            override fun onSuccess(data: String) {
                                binding.sbStartTime.setRightText(start.formatChineseDateTimeShort())
                                binding.sbEndTime.setRightText(end.formatChineseDateTimeShort())
                                binding.bottomView.visibility = View.VISIBLE
                                distributing = true
                                binding.sbDistribute.setCheckedInternal(true, false)
                            }

                            // Puts the switch back to the last known distributing state, e.g. off
                            // if relaying had not started.
                            override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                                super.onRequestError(e, action)
                                binding.sbDistribute.setCheckedInternal(distributing, false)
                            }

                        })
                }

                override fun onCancel() {
                    if (0L == startTime || 0L == endTime) {
                        binding.sbDistribute.setCheckedInternal(false, true)
                    }
                }
            })
            .setCancelable(false)
            .show()
    }

    /**
     * The time rows only reopen the picker while not distributing; otherwise a toast is shown and
     * nothing changes.
     */
    override fun onClick(view: View) {
        if (view == binding.sbStartTime || view == binding.sbEndTime) {
            if (distributing) {
                showToast("开启分发后不可修改时间")
                return
            }
            showTimePicker()
        } else if (view == binding.tvAddCustomPushUrl) {
            showPushUrlDialog()
        }
    }

    /**
     * index -1 (the default) means add, and any other value edits the entry at that index. busy is
     * set before the dialog opens and cleared on cancel or when the request finishes or fails.
     */
    fun showPushUrlDialog(index: Int = -1, id: Int? = null, name: String = "", url: String = "") {
        busy = true
        CustomPushUrlDialog.CustomPushUrlBuilder(this)
            .setId(id)
            .setName(name)
            .setUrl(url)
            .setListener(object : CustomPushUrlDialog.OnCustomPushUrlListener {
                override fun onConfirm(
                    id: Int?,
                    pushName: String,
                    pushUrl: String,
                    dialog: BaseBottomSheetDialog
                ) {
                    // The dialog is dismissed right after the request starts; the success
                    // callbacks dismiss it again.
                    if (index > -1) {
                        editCustomPush(id, pushName, pushUrl, index, dialog)
                    } else {
                        addCustomPush(pushName, pushUrl, dialog)
                    }
                    dialog.dismiss()
                }
            })
            .setOnCancelListener { dialog -> busy = false }
            .show()
    }

    /**
     * id must be non-null, or the !! throws NullPointerException before any request is sent;
     * onItemChildClick passes the entry's own id.
     */
    fun editCustomPush(
        id: Int?,
        platform: String,
        target: String,
        index: Int,
        dialog: BaseBottomSheetDialog
    ) {
        val content: MutableMap<String, Any> = mutableMapOf()
        content["id"] = id!!
        content["platform"] = platform
        content["target"] = target
        HttpClient.Api.requestActivityWithMap<String>(
            this, true, false, String.format(
                Locale.US, "srv/rtmp-mirror/puber/%d", liveId
            ), content,String::class.java, object : ResultCallback<String> {
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    super.onRequestError(e, action)
                    busy = false
                }
                override fun onSuccess(data: String) {
                    val previous = customList[index]
                    // The replaced entry gets status 1, the same value onItemSwitch sets after an
                    // open call, and keeps its previous liveStatus.
                    customList[index] = CustomDistributeBean(
                        id,
                        platform,
                        target,
                        1,
                        previous.liveStatus
                    )
                    adapter.setList(customList)
                    dialog.dismiss()
                    busy = false
                }
            })
    }

    /**
     * The server reply is the new entry's id as text; toInt throws NumberFormatException if it is
     * not numeric.
     */
    fun addCustomPush(platform: String, target: String, dialog: BaseBottomSheetDialog) {
        val content: MutableMap<String, Any> = mutableMapOf()
        content["platform"] = platform
        content["target"] = target
        HttpClient.Api.requestActivityMap<String>(
            this,
            true,
            false,
            String.format(Locale.US, "srv/rtmp-mirror/puber/%d", liveId),
            content,
            String::class.java,
            object : ResultCallback<String> {
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    super.onRequestError(e, action)
                    busy = false
                }
                override fun onSuccess(data: String) {
                    // New entries go to the top with status 0 and no liveStatus, so later
                    // positions all shift down by one.
                    customList.add(
                        0,
                        CustomDistributeBean(
                            data.toInt(),
                            platform,
                            target,
                            0,
                            null
                        )
                    )
                    adapter.setList(customList)
                    // Uses the running count, not customList.size, e.g. 9 becomes 10 and the add
                    // button turns off.
                    pushCount++
                    binding.tvAddCustomPushUrl.isEnabled = pushCount < maxPushCount
                    dialog.dismiss()
                    busy = false
                }
            })
    }

    /**
     * busy stays true until the reply, so a timed reload cannot reorder customList and make index
     * point at another entry when removeAt runs.
     */
    fun deleteCustomPush(item: CustomDistributeBean, index: Int) {
        busy = true
        HttpClient.Api.requestActivityNoMap<String>(
            this,
            true,
            false,
            String.format(Locale.US, "srv/rtmp-mirror/puber/%d/%d ", liveId, item.id),
            null,
            String::class.java,
            object : ResultCallback<String> {
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    super.onRequestError(e, action)
                    busy = false
                }
                override fun onSuccess(data: String) {
                    customList.removeAt(index)
                    adapter.setList(customList)
                    // One entry was removed, so the count is below the limit again and the add
                    // button can be re-enabled without checking.
                    binding.tvAddCustomPushUrl.isEnabled = true
                    pushCount--
                    busy = false
                }
            })
    }

    /**
     * Cancelling by tag stops a pending timer from calling loadDistribute after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        TimerManager.cancelTimer(scheduledTaskTag)
    }

    /**
     * The clicked view's id picks the action: the info area opens the edit dialog filled with the
     * adapter's entry, and the delete view removes the entry at this position.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = customList[position]
        val id = view.id
        if (id == R.id.fl_push_info) {
            val entry = this.adapter.getItem(position)
            showPushUrlDialog(position, entry.id, entry.platform, entry.target)
        } else if (id == R.id.tvDel) {
            deleteCustomPush(item, position)
        }
    }

    /**
     * Status 0 calls the open endpoint and any other value calls close; on success the status
     * flips locally, e.g. 0 becomes 1, and only that row is redrawn.
     */
    override fun onItemSwitch(position: Int) {
        val item = customList[position]
        busy = true
        HttpClient.Api.requestActivityWithMap<String>(
            this, true, false,
            if (item.status == 0) String.format(
                Locale.US, "srv/rtmp-mirror/puber/open/%d/%d",
                liveId, item.id
            ) else
                String.format(
                    Locale.US, "srv/rtmp-mirror/puber/close/%d/%d",
                    liveId, item.id
                ), null, String::class.java, object : ResultCallback<String> {
                override fun onRequestError(e: ErrorInfo, action: RequestAction) {
                    super.onRequestError(e, action)
                    busy = false
                }
                override fun onSuccess(data: String) {
                    item.status = if (item.status == 0) 1 else 0
                    adapter.notifyItemRangeChanged(position, 1)
                    busy = false
                }
            })
    }
}
