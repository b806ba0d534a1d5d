/*
 * A bottom dialog with two rows, fast and full reading, that act as a single choice held in
 * readPartial. Tapping a row sets the flag and redraws both check icons. The commit button closes
 * the dialog and passes the flag to the listener handed to show. The icon views are looked up in
 * onViewCreated, so updateChoice can only run after it.
 */
package com.lorrolio.uphoto.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog

/**
 * 读取照片方式：快速读取（只读取部分照片）或完整读取
 */
class ReadPhotosModelDialog : BaseBottomDialog(), View.OnClickListener {

    /** 选择读取方式后回调，readPartial 为 true 表示快速读取 */
    fun interface ReadModelListener {
        fun onReadModelSelected(readPartial: Boolean)
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager, listener: ReadModelListener): ReadPhotosModelDialog {
            // A new instance each call; the listener is attached before show so it is present
            // before any tap.
            val dialog = ReadPhotosModelDialog()
            dialog.listener = listener
            dialog.show(manager, ReadPhotosModelDialog::class.java.name)
            return dialog
        }
    }

    private var listener: ReadModelListener? = null

    /** Fast reading is preselected. */
    private var readPartial = true

    private lateinit var fastIcon: ImageView
    private lateinit var normalIcon: ImageView

    override fun getLayoutId(): Int = R.layout.dialog_read_photos

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both icons must be bound before updateChoice, which reads these lateinit fields.
        fastIcon = findView(view, R.id.iv_fast)
        normalIcon = findView(view, R.id.iv_normal)
        setClickListeners(view, R.id.ll_fast, R.id.ll_normal, R.id.tv_commit)
        updateChoice()
    }

    /**
     * Both icons come from the one flag, so exactly one looks selected; with readPartial false,
     * the fast row gets icon_select_normal and the full row icon_selected.
     */
    private fun updateChoice() {
        fastIcon.setImageResource(if (readPartial) R.drawable.icon_selected else R.drawable.icon_select_normal)
        normalIcon.setImageResource(if (readPartial) R.drawable.icon_select_normal else R.drawable.icon_selected)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_fast -> {
                readPartial = true
                updateChoice()
            }

            R.id.ll_normal -> {
                readPartial = false
                updateChoice()
            }

            R.id.tv_commit -> {
                // Closes first, then reports the current flag; with no listener set the choice is
                // dropped.
                dismiss()
                listener?.onReadModelSelected(readPartial)
            }
        }
    }
}
