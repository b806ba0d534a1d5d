/*
 * Builds a draggable bottom sheet for configuring a live push, with radio groups for resolution,
 * frame rate and orientation. It shows the push URL as text and as a QR code, a remaining-traffic
 * notice and a recommend switch. The dialog listens to all three radio groups and records each
 * choice as an index. The submit button hands those indices, the switch state and the dialog to
 * the listener. Callers chain setListener, setUrl and setFlowData after construction; copy puts
 * the URL on the clipboard, and the parameter button opens LiveParameterDialog on top.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import qrcode.QrCodeEncoder
import com.blankj.utilcode.util.SizeUtils
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.LiveFlowBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.view.SwitchButton
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.blankj.utilcode.util.SpanUtils
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable

class PushSettingDialogs {

    /**
     * The context is cast to Activity for the base builder, so passing any other Context throws at
     * construction.
     */
    class PushSettingDialog(context: Context) :
        BaseBottomSheetDialog.BaseBottomSheetBuilder<PushSettingDialog>(context as Activity),
        RadioGroup.OnCheckedChangeListener {

        private val flowText: TextView
        private val urlText: TextView
        private val copyButton: ShapeTextView
        private val qrImage: ImageView
        private val hdGroup: RadioGroup
        private val fpsGroup: RadioGroup
        private val orientationGroup: RadioGroup
        private val hd480Radio: RadioButton
        private val hd720Radio: RadioButton
        private val hd1080Radio: RadioButton
        private val fps24Radio: RadioButton
        private val fps30Radio: RadioButton
        private val orientation1Radio: RadioButton
        private val orientation2Radio: RadioButton
        private val pushSwitch: SwitchButton
        private val warnIcon: Drawable?
        private var listener: PushSettingListener? = null

        private var url: String = ""
        /**
         * Each index starts at 1 and changes only when a radio group reports a new check. If the
         * user touches nothing, submit sends 1 for all three, whatever the layout marks as
         * checked.
         */
        private var hdIndex: Int = 1
        private var fpsIndex: Int = 1
        private var orientationIndex: Int = 1

        init {
            warnIcon = ContextCompat.getDrawable(context, R.drawable.icon_warn)
            setContentView(R.layout.dialog_push_setting)
            setDraggable(true)
            // Height is 27/32 of the screen height in pixels; for example, 2400 px gives 2400 * 27
            // / 32 = 2025 px. The multiplication comes first so integer division does not truncate
            // the ratio to zero.
            setHeight(getResources().getDisplayMetrics().heightPixels * 27 / 32)

            flowText = findViewById<TextView>(R.id.tv_flow)
            urlText = findViewById<TextView>(R.id.tvPushUrl)
            copyButton = findViewById<ShapeTextView>(R.id.tvCopy)
            qrImage = findViewById<ImageView>(R.id.ivQRCode)
            hdGroup = findViewById<RadioGroup>(R.id.rgHD)
            fpsGroup = findViewById<RadioGroup>(R.id.rgFPS)
            orientationGroup = findViewById<RadioGroup>(R.id.rgOrientation)
            hd480Radio = findViewById<RadioButton>(R.id.rbHD01)
            hd720Radio = findViewById<RadioButton>(R.id.rbHD02)
            hd1080Radio = findViewById<RadioButton>(R.id.rbHD03)
            fps24Radio = findViewById<RadioButton>(R.id.rbFPS01)
            fps30Radio = findViewById<RadioButton>(R.id.rbFPS02)
            orientation1Radio = findViewById<RadioButton>(R.id.rbOrientation01)
            orientation2Radio = findViewById<RadioButton>(R.id.rbOrientation02)
            pushSwitch = findViewById<SwitchButton>(R.id.sbPushRecommend)

            // One shared callback serves all three groups, and it tells them apart by button id,
            // not by group.
            hdGroup.setOnCheckedChangeListener(this)
            fpsGroup.setOnCheckedChangeListener(this)
            orientationGroup.setOnCheckedChangeListener(this)

            findViewById<ShapeTextView>(R.id.tvCopy).setOnClickListener(this)
            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
            findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
            findViewById<TextView>(R.id.tvParameter).setOnClickListener(this)

            // Each label becomes two lines: a 15sp title in the title colour over a 13sp
            // description in a second colour.
            setHdLabel(hd480Radio, "480P", "标清")
            setHdLabel(hd720Radio, "720P", "高清")
            setHdLabel(hd1080Radio, "1080P", "超清")
            setFpsLabel(fps24Radio, "24FPS", "（拍摄一般场景）")
            setFpsLabel(fps30Radio, "30FPS", "（拍摄运动场景）")
        }

        private fun setHdLabel(view: TextView, title: String?, desc: String?) {
            SpanUtils.with(view)
                .append(title.orEmpty())
                .setFontSize(15, true)
                .setForegroundColor(getColor(R.color.common_title))
                .append("\n")
                .append(desc.orEmpty())
                .setFontSize(13, true)
                .setForegroundColor(getColor(R.color.text_8D90A7))
                .create()
        }

        private fun setFpsLabel(view: TextView, title: String?, desc: String?) {
            SpanUtils.with(view)
                .append(title.orEmpty())
                .setFontSize(15, true)
                .setForegroundColor(getColor(R.color.common_title))
                .append("\n")
                .append(desc.orEmpty())
                .setFontSize(13, true)
                .setForegroundColor(getColor(R.color.text_8D90A7))
                .create()
        }

        fun setListener(listener: PushSettingListener): PushSettingDialog {
            this.listener = listener
            return this
        }

        /**
         * Stores the URL for the copy button and shows it as text at once, while the QR image
         * follows asynchronously.
         */
        fun setUrl(url: String): PushSettingDialog {
            this.url = url
            urlText.setText(url)
            // Encodes the push URL as a QR code and shows it once ready
            qrImage.post {
                // The 160 dp black QR bitmap is encoded on the IO scheduler and set on the main
                // thread. The subscription is bound to the activity's lifecycle through RxLife, so
                // the activity must also be a LifecycleOwner or the cast throws. An encoding error
                // is only logged and leaves the image unchanged.
                Observable.just(url)
                    .map<Bitmap?>(Function { newUrl: String ->
                        QrCodeEncoder.encode(
                            newUrl,
                            SizeUtils.dp2px(160f),
                            Color.parseColor("#000000")
                        )
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .to(RxLife.to(getActivity() as androidx.lifecycle.LifecycleOwner))
                    .subscribe(Consumer { bitmap: Bitmap? -> qrImage.setImageBitmap(bitmap) }, Consumer { e: Throwable -> KLog.warn("生成二维码失败: ${e.message}") })
            }
            return this
        }

        /**
         * Writes the traffic notice only when isUnlimitedUser is 0: a warning icon, then the
         * remaining size, then the purchase hint with the site address in the title-bar colour.
         * Any other value leaves flowText as the layout defines it. warnIcon must be non-null
         * here, or the assertion throws.
         */
        fun setFlowData(data: LiveFlowBean): PushSettingDialog {
            if (data.isUnlimitedUser == 0) {
                SpanUtils.with(flowText)
                    .appendImage(this.warnIcon!!, 2)
                    .append(" 剩余流量：")
                    .append(data.surplusSize)
                    .setForegroundColor(getContext().getColor(R.color.common_title))
                    .append("，流量不足将无法推流，如需扩容请登录映目直播官网 ")
                    .append("https://live.inmuu.com")
                    .setForegroundColor(getContext().getColor(R.color.colorTitleBar))
                    .append("进行购买")
                    .create()
            }
            return this
        }

        /**
         * fps takes 0 or 1, and hd takes 0 to 2 in the order 480P, 720P, 1080P. Orientation takes
         * 0 or 1. Unmatched ids, including -1 when a group is cleared, leave every index as it
         * was.
         */
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.rbFPS01 -> fpsIndex = 0
                R.id.rbFPS02 -> fpsIndex = 1
                R.id.rbHD01 -> hdIndex = 0
                R.id.rbHD02 -> hdIndex = 1
                R.id.rbHD03 -> hdIndex = 2
                R.id.rbOrientation01 -> orientationIndex = 0
                R.id.rbOrientation02 -> orientationIndex = 1
            }
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.closeView -> {
                    dismiss()
                }

                R.id.tvCopy -> {
                    // Copies the URL last given to setUrl, which is an empty string if setUrl was
                    // never called.
                    DeviceUtils.copyToClipboard(getContext(), url, "链接复制成功")
                }

                R.id.tvParameter -> {
                    LiveParameterDialogs.LiveParameterDialog(this.context).show()
                }

                // Submit does not dismiss; the listener receives the dialog so it can close it
                // itself. With no listener, the click does nothing.
                R.id.tvSubmit -> {
                    if (listener != null) {
                        listener!!.onSubmit(
                            hdIndex,
                            fpsIndex,
                            orientationIndex,
                            pushSwitch.isChecked(),
                            getDialog()
                        )
                    }
                }
            }
        }
    }

    /**
     * The parameters carry the raw indices from onCheckedChanged, not resolutions or frame rates.
     */
    interface PushSettingListener {
        fun onSubmit(
            hd: Int,
            fps: Int,
            orientation: Int,
            isOpen: Boolean,
            dialog: BaseBottomSheetDialog
        )
    }
}
