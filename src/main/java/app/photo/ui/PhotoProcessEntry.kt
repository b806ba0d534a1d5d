/*
 * Shows and wires the entry row for photo-processing settings on an upload screen, with status
 * lines for edit parameters and AI selection. bindEntry finds the row under either of two view ids
 * and hides it for video. Otherwise it shows the row with placeholder status and attaches a click
 * that fetches three activity endpoints and opens PhotoProcessSettingsDialog. It also loads the
 * cached AI config to update the status. onAiDetectLoaded reports the switch value to the caller
 * from both the cached load and the click fetch.
 */
package app.photo.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.ObservableSource
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.VipTypeBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.PhotoProcessSettingsDialog
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.util.Locale

/** AI 挑图 + 修图参数入口条。 */
object PhotoProcessEntry {
    fun bindEntry(
        activity: FragmentActivity,
        root: View?,
        fileType: FileType,
        liveId: Int,
        listener: PhotoProcessSettingsDialog.Listener,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // Either layout id is accepted; if neither view is present, the method logs and binds
        // nothing.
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
        // Passing -1 draws the AI line as off until the config arrives, while the edit-parameter
        // line is read from AiSettings right away.
        refreshStatus(root, -1)
        entry.setOnClickListener {
            loadSettingsAndShow(activity, liveId, listener, onAiDetectLoaded)
        }
        // If the activity is not a BaseActivity, the cast gives null, loadAiConfig returns without
        // a request, and the status stays at the placeholder.
        loadAiConfig(activity as? BaseActivity<*>, liveId, root, onAiDetectLoaded)
    }

    /**
     * The prefix is coloured from index 0 to its length and the value from there to the end. For
     * example, a 5-character prefix with a 3-character value gets spans [0,5) and [5,8).
     */
    private fun buildStyledText(prefix: String, value: String, prefixColor: Int, valueColor: Int): CharSequence {
        val text = prefix + value
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(prefixColor), 0, prefix.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(valueColor), prefix.length, text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun loadSettingsAndShow(
        activity: FragmentActivity,
        liveId: Int,
        listener: PhotoProcessSettingsDialog.Listener,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // For a host that is not a BaseActivity, the click does nothing.
        val baseActivity = activity as? BaseActivity<*> ?: return
        // Locale.US keeps the formatted liveId in ASCII digits whatever the device locale is.
        val liveType = HttpClient.makeGetRequestActivity(
            false,
            String.format(Locale.US, "srv/activity/baseInfo/%d", liveId),
            clazz = LiveBean::class.java
        )
        val vipType = HttpClient.makeGetRequestActivity(
            false,
            String.format(Locale.US, "srv/userEmpower/activity/empowerType/%d", liveId),
            clazz = VipTypeBean::class.java
        )
        val aiSet = HttpClient.makeGetRequestActivity(
            false,
            String.format(Locale.US, "srv/ai-detect/config/%d", liveId),
            clazz = AiSetBean::class.java
        )
        // onNext fills these by the type of each response. onFinish reads all three, so it relies
        // on every request having delivered its bean first.
        lateinit var liveInfo: LiveBean
        lateinit var vipInfo: VipTypeBean
        lateinit var aiInfo: AiSetBean
        HttpClient.subscribeActivityBatch(
            baseActivity,
            arrayOf<ObservableSource<out Any>>(liveType, vipType, aiSet),
            object : HttpClient.RequestObserver {
                override fun onNext(o: Any?) {
                    when (o) {
                        is LiveBean -> liveInfo = o
                        is VipTypeBean -> vipInfo = o
                        is AiSetBean -> aiInfo = o
                    }
                }

                override fun onFinish() {
                    // The AI switch is reported to the caller before the dialog is created.
                    onAiDetectLoaded(aiInfo.aiDetectSwitch)
                    PhotoProcessSettingsDialog.create(
                        activity.supportFragmentManager,
                        liveId,
                        vipInfo.empowerType,
                        liveInfo.isPay,
                        aiInfo.aiDetectSwitch,
                        listener
                    )
                }
            }
        )
    }

    private fun loadAiConfig(
        activity: BaseActivity<*>?,
        liveId: Int,
        root: View?,
        onAiDetectLoaded: (Int) -> Unit
    ) {
        // No request is made for a missing activity or a liveId of 0 or less.
        if (activity == null || liveId <= 0) return
        HttpClient.requestActivityCached(
            activity, false,
            url = String.format(Locale.US, "srv/ai-detect/config/%d", liveId),
            clazz = AiSetBean::class.java,
            callback = object : HttpClient.ResultCallback<AiSetBean> {
                // Only onSuccess is overridden here, so the status line is redrawn only with
                // fetched data.
                override fun onSuccess(data: AiSetBean) {
                    onAiDetectLoaded(data.aiDetectSwitch)
                    refreshStatus(root, data.aiDetectSwitch)
                }
            }
        )
    }

    fun refreshStatus(root: View?, aiDetectSwitch: Int) {
        if (root == null) return
        val entry = root.findViewById<View>(R.id.includePhotoProcess)
            ?: root.findViewById(R.id.sllPhotoProcess)
            ?: return
        // The row is left untouched when hidden, as bindEntry does for video.
        if (entry.visibility != View.VISIBLE) return
        val tvEditStatus = root.findViewById<TextView?>(R.id.tvEditParamsStatus)
        val tvAiStatus = root.findViewById<TextView?>(R.id.tvAiSelectStatus)
        if (tvEditStatus == null || tvAiStatus == null) return
        val context = root.context
        val colorDefault = ContextCompat.getColor(context, R.color.text_8D90A7)
        val colorOn = ContextCompat.getColor(context, R.color.color_0784FF)
        val colorGreen = ContextCompat.getColor(context, R.color.text_14BA1D)
        // Three cases for the edit line: with no saved params it shows the unset text in the
        // default colour; with params and apply-to-new it shows the on text in the accent colour;
        // with params but without it, it shows the off text in the default colour.
        val hasParams = AiSettings.getLastParams() != null
        val applyNew = AiSettings.isApplyToNewShots()
        tvEditStatus.text = buildStyledText(
            "修图参数：",
            if (!hasParams) "未设置"
            else if (applyNew) "已开启"
            else "未开启",
            colorOn,
            if (!hasParams || !applyNew) colorDefault else colorOn
        )
        // A negative switch, such as the -1 placeholder, draws the same off text as any value
        // other than 1. Only 1 shows the on text, in green.
        if (aiDetectSwitch < 0) {
            tvAiStatus.text = buildStyledText(
                "AI挑图：",
                "未开启",
                colorGreen,
                colorDefault
            )
        } else {
            val isOn = aiDetectSwitch == 1
            tvAiStatus.text = buildStyledText(
                "AI挑图：",
                if (isOn) "已开启" else "未开启",
                colorGreen,
                if (isOn) colorGreen else colorDefault
            )
        }
    }
}
