/*
 * Shows a bottom sheet for editing a live room's title and cover, then hands both to a listener on
 * submit. Setters seed the room id, title and cover. The builder also watches the title field to
 * refresh a character counter and handles taps on close, submit and the cover image. Tapping the
 * cover opens a single-image gallery picker, and its result replaces the stored cover path and the
 * preview. Submit checks that the trimmed title and the cover are non-empty before calling the
 * listener.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ext.getTrimmedText
import app.status.AppSettings
import app.upload.callback.PartialTextWatcher
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.view.ClearEditText
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.ArrayList

class LiveRoomSettingsDialog {

    // 直播设置回调
    interface LiveRoomSettingsListener {

        /**
         * Receives the trimmed title. The sheet stays open, so the implementation must dismiss it
         * if needed.
         */
        fun onSubmit(id: String, title: String, coverUrl: String, dialog: BaseBottomSheetDialog)
    }

    /**
     * The context must be an Activity, because the cast to Activity fails at construction for any
     * other context.
     */
    class LiveRoomSettingsBuilder(context: Context?) : BaseBottomSheetDialog.BaseBottomSheetBuilder<LiveRoomSettingsBuilder>(
        context as Activity
    ), PartialTextWatcher {

        /**
         * Passed unchanged on submit, and stays empty if setRoomId is never called.
         */
        private var roomId: String = ""
        private var title: String = ""
        /**
         * Must be non-empty for submit to proceed. It is filled by setCoverUrl or by the picker
         * result.
         */
        private var coverUrl: String = ""
        private var listener: LiveRoomSettingsListener? = null

        private val countView: TextView
        private val titleEdit: ClearEditText
        private val coverView: ImageView

        init {
            // Must run before the view lookups below, which search this layout.
            setContentView(R.layout.dialog_kwai_social)
            setCancelable(true)
            setBackgroundColor(AppSettings.ThemeColors.static())

            countView = findViewById(R.id.tvEditNum)
            titleEdit = findViewById(R.id.etTitle)
            coverView = findViewById(R.id.ivCover)

            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
            findViewById<TextView>(R.id.tvSubmit).setOnClickListener(this)
            coverView.setOnClickListener(this)

            // Added after the lookups, so the setText call in setTitle also fires afterTextChanged
            // and the counter matches the seeded title.
            titleEdit.addTextChangedListener(this)
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            // The counter uses the trimmed length. For example, "  ab c " trims to "ab c" and
            // shows "4/13". It only displays the count.
            countView.text = "${getTrimmedText(titleEdit).length}/13"
        }

        fun setRoomId(id: String): LiveRoomSettingsBuilder {
            roomId = id
            return this
        }

        fun setTitle(name: String): LiveRoomSettingsBuilder {
            // An empty name keeps the previous title and field text.
            if(name.isNotEmpty()) {
                title = name
                titleEdit.setText(name)
            }
            return this
        }

        fun setCoverUrl(url: String): LiveRoomSettingsBuilder {
            // An empty url keeps any earlier cover. If none was set, submit still shows the cover
            // prompt.
            if(url.isNotEmpty()) {
                coverUrl = url
                ImageLoaderUtils.loadRoundCorners(context, coverUrl, 4, coverView)
            }
            return this
        }

        fun setListener(listener: LiveRoomSettingsListener) : LiveRoomSettingsBuilder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.closeView -> {
                    dismiss()
                }
                R.id.tvSubmit -> {
                    // The title is checked before the cover, so when both are missing only the
                    // title prompt appears.
                    if (getTrimmedText(titleEdit).isEmpty()) {
                        toast("请输入直播标题")
                        return
                    }
                    if (coverUrl.isEmpty()) {
                        toast("请设置直播封面")
                        return
                    }
                    // Reads the field again at submit time, so edits made after setTitle are
                    // included.
                    listener?.onSubmit(roomId, getTrimmedText(titleEdit), coverUrl, getDialog())
                }
                R.id.ivCover -> {
                    openImagePicker()
                }
            }
        }

        /**
         * 打开图片选择器
         */
        private fun openImagePicker() {
            // Opens an images-only gallery in single-selection mode with four columns and a camera
            // entry, with GIFs excluded. Results arrive through the callback below.
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setSandboxFileEngine(SandboxUriToFileEngine())
                .setImageEngine(ImageEngineFactory.create())
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isDisplayCamera(true)
                .isPreviewZoomEffect(true)
                .isGif(false)
                .isDisplayCamera(true)
                .isFastSlidingSelect(false)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    @SuppressLint("DefaultLocale")
                    override fun onResult(result: ArrayList<LocalMedia?>) {
                        // Each item overwrites coverUrl and reloads the preview, so the last
                        // item's realPath wins. In single mode the list holds at most one item.
                        for(media in result) {
                            val localMedia = media!!
                            coverUrl = localMedia.realPath
                            ImageLoaderUtils.loadRoundCorners(context, coverUrl, 4, coverView)
                        }
                    }

                    // Cancelling leaves the previous cover path and preview untouched.
                    override fun onCancel() {

                    }
                })
        }
    }
}
