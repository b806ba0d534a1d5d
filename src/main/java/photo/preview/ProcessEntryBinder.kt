/*
 * Binds the photo-processing entry in an upload layout and shows two status labels, one for edit
 * parameters and one for AI selection. bind finds the entry under either of two view ids and hides
 * it for video. Otherwise it shows the entry with a default status, wires clicks to loadConfigs,
 * and requests the AI config to update the status. loadConfigs fetches live info, empower type and
 * AI config as one batch, then opens PhotoProcessSettingsDialog in onFinish. refreshStatus
 * rebuilds both labels from EditEngineGate and the AI switch value, and it is public so callers
 * can refresh again later.
 */
package photo.preview

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.VipTypeBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.PhotoProcessSettingsDialog
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.EditEngineGate
import io.reactivex.rxjava3.core.ObservableSource
import java.util.Locale

object ProcessEntryBinder {

    fun bind(
        activity: FragmentActivity,
        root: View?,
        fileType: FileType,
        liveId: Int,
        listener: PhotoProcessSettingsDialog.PhotoSettingsCallback,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // includePhotoProcess takes precedence, and sllPhotoProcess is used only when the first id
        // is absent.
        val entry = root?.findViewById<View>(R.id.includePhotoProcess)
            ?: root?.findViewById<View>(R.id.sllPhotoProcess)
        if (entry == null) {
            KLog.warn("UploadPhotoProcess", "photo process entry not found in layout, skip bind")
            return
        }
        if (fileType == FileType.VIDEO) {
            entry.visibility = View.GONE
            return
        }
        entry.visibility = View.VISIBLE
        // The entry is made visible first because refreshStatus skips a hidden entry. Passing -1
        // shows AI selection as off until loadAiConfig reports the real switch.
        refreshStatus(root, -1)
        entry.setOnClickListener {
            loadConfigs(activity, liveId, listener, onAiDetectLoaded)
        }
        // When the activity is not a BaseActivity, the cast yields null and loadAiConfig returns
        // without sending a request.
        loadAiConfig(activity as? BaseActivity<*>, liveId, root, onAiDetectLoaded)
    }

    private fun loadConfigs(
        activity: FragmentActivity,
        liveId: Int,
        listener: PhotoProcessSettingsDialog.PhotoSettingsCallback,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // When the activity is not a BaseActivity, a click does nothing.
        val baseActivity = activity as? BaseActivity<*> ?: return
        val liveInfoObservable = HttpClient.fetchWithParams(
            false,
            String.format(Locale.US, "srv/activity/baseInfo/%d", liveId),
            null,
            LiveBean::class.java
        )
        val vipInfoObservable = HttpClient.fetchWithParams(
            false,
            String.format(Locale.US, "srv/userEmpower/activity/empowerType/%d", liveId),
            null,
            VipTypeBean::class.java
        )
        val aiInfoObservable = HttpClient.fetchWithParams(
            false,
            String.format(Locale.US, "srv/ai-detect/config/%d", liveId),
            null,
            AiSetBean::class.java
        )
        // onNext fills these three values by result type, and onFinish reads all of them. onFinish
        // therefore relies on every response having arrived through onNext before it runs.
        lateinit var liveInfo: LiveBean
        lateinit var vipInfo: VipTypeBean
        lateinit var aiInfo: AiSetBean
        HttpClient.subscribeActivityBatch(baseActivity, arrayOf<ObservableSource<out Any>>(liveInfoObservable, vipInfoObservable, aiInfoObservable), object : HttpClient.RequestObserver {
            override fun onFinish() {
                // The AI switch is reported to the caller before the dialog is shown.
                onAiDetectLoaded(aiInfo.aiDetectSwitch)
                PhotoProcessSettingsDialog.show(
                    (activity as BaseActivity<*>).supportFragmentManager,
                    liveId,
                    vipInfo.empowerType,
                    liveInfo.isPay,
                    aiInfo.aiDetectSwitch,
                    listener
                )
            }

            override fun onNext(next: Any?) {
                // Results are matched by runtime type, so arrival order does not matter, and any
                // other type is ignored.
                when (next) {
                    is LiveBean -> liveInfo = next
                    is VipTypeBean -> vipInfo = next
                    is AiSetBean -> aiInfo = next
                    else -> {}
                }
            }
        })
    }

    private fun loadAiConfig(
        activity: BaseActivity<*>?,
        liveId: Int,
        root: View?,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // No request is made without an activity or for a liveId of 0 or less. The status then
        // keeps the -1 default set in bind.
        if (activity == null || liveId <= 0) {
            return
        }
        HttpClient.requestActivityCached(
            activity,
            false,
            false,
            String.format(Locale.US, "srv/ai-detect/config/%d", liveId),
            null,
            AiSetBean::class.java,
            null,
            object : HttpClient.ResultCallback<AiSetBean> {
                // A successful response feeds the same switch value to both the caller's callback
                // and the status labels. Only onSuccess is overridden here.
                override fun onSuccess(data: AiSetBean) {
                    onAiDetectLoaded(data.aiDetectSwitch)
                    refreshStatus(root, data.aiDetectSwitch)
                }
            }
        )
    }

    fun refreshStatus(root: View?, aiDetectSwitch: Int) {
        if (root == null) {
            return
        }
        val entry = root.findViewById<View>(R.id.includePhotoProcess)
            ?: root.findViewById<View>(R.id.sllPhotoProcess)
            ?: return
        // Status is not updated while the entry is hidden, for example after bind hid it for a
        // video.
        if (entry.visibility != View.VISIBLE) {
            return
        }
        // Both status views must exist; if either is missing, neither label changes.
        val editParamsText = root.findViewById<TextView>(R.id.tvEditParamsStatus) ?: return
        val aiSelectText = root.findViewById<TextView>(R.id.tvAiSelectStatus) ?: return
        val context = root.context
        val grayColor = ContextCompat.getColor(context, R.color.text_8D90A7)
        val blueColor = ContextCompat.getColor(context, R.color.color_0784FF)
        val greenColor = ContextCompat.getColor(context, R.color.text_14BA1D)
        val hasEditEngine = EditEngineGate.currentEngine() != null
        val editEnabled = EditEngineGate.isEditEnabled()
        // The three-way edit status checks for an engine first. With no engine the label reads
        // "未设置", whatever isEditEnabled returns.
        val editStatusText = if (!hasEditEngine) {
            "未设置"
        } else if (editEnabled) {
            "已开启"
        } else {
            "未开启"
        }
        // The edit value is blue only when an engine exists and editing is enabled; otherwise it
        // is gray. Its prefix is always blue.
        val editStatusColor = if (!hasEditEngine || !editEnabled) grayColor else blueColor
        editParamsText.text = buildLabel("修图参数：", editStatusText, blueColor, editStatusColor)
        // A negative switch such as the -1 default shows "未开启" in gray. Otherwise only exactly 1
        // counts as on, so 0 or 2 also show "未开启".
        if (aiDetectSwitch < 0) {
            aiSelectText.text = buildLabel("AI挑图：", "未开启", greenColor, grayColor)
        } else {
            val aiEnabled = aiDetectSwitch == 1
            val aiText = if (aiEnabled) "已开启" else "未开启"
            val aiColor = if (aiEnabled) greenColor else grayColor
            aiSelectText.text = buildLabel("AI挑图：", aiText, greenColor, aiColor)
        }
    }

    private fun buildLabel(
        prefix: String,
        value: String,
        prefixColor: Int,
        valueColor: Int
    ): CharSequence {
        // Two spans split the text at the prefix length. For "修图参数：" plus "已开启", the prefix color
        // covers characters 0 to 5 and the value color covers 5 to 8.
        val content = prefix + value
        val result = SpannableString(content)
        result.setSpan(ForegroundColorSpan(prefixColor), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(ForegroundColorSpan(valueColor), prefix.length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }
}
