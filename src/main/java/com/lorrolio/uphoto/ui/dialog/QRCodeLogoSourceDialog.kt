/*
 * Shows a bottom sheet where the user picks a logo source, either album or material, and confirms
 * the choice. The builder holds the current choice, which starts at album, and repaints both items
 * each time it changes. The choice reaches the listener only on confirm, after which the sheet
 * closes.
 */
package com.lorrolio.uphoto.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.status.AppSettings
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

/**
 * 二维码Logo来源选择对话框
 */
class QRCodeLogoSourceDialog {

    /**
     * The two selectable sources; the builder starts with ALBUM.
     */
    enum class Source {
        ALBUM,
        MATERIAL
    }

    interface OnSourceSelectedListener {
        fun onSourceSelected(source: Source)
    }

    class Builder(context: Context) : BaseBottomSheetDialog.BaseBottomSheetBuilder<Builder>(context) {

        /**
         * Optional; without it, confirm only closes the sheet.
         */
        private var selectListener: OnSourceSelectedListener? = null
        private var source: Source = Source.ALBUM
        
        private val albumItem: LinearLayout
        private val materialItem: LinearLayout

        init {
            setContentView(R.layout.dialog_qr_logo_source)
            setTheme(AppSettings.ThemeColors.get())
            setCancelable(true)
            // 需在设置布局之后查找视图
            albumItem = findViewById(R.id.ll_item_album)
            materialItem = findViewById(R.id.ll_item_material)
            setOnClickListener(
                R.id.iv_close,
                R.id.ll_item_album,
                R.id.ll_item_material,
                R.id.tv_confirm
            )
            // Runs last so that the default album item already shows as selected when the sheet
            // opens.
            updateBackgrounds()
        }

        /**
         * Exactly one item gets the selected background, the one matching source; the other gets
         * the normal one.
         */
        private fun updateBackgrounds() {
            albumItem.setBackgroundResource(
                if (source == Source.ALBUM) R.drawable.bg_qr_logo_source_selected
                else R.drawable.bg_qr_logo_source_normal
            )
            materialItem.setBackgroundResource(
                if (source == Source.MATERIAL) R.drawable.bg_qr_logo_source_selected
                else R.drawable.bg_qr_logo_source_normal
            )
        }

        fun setOnSourceSelectedListener(listener: OnSourceSelectedListener): Builder {
            this.selectListener = listener
            return this
        }

        /**
         * Tapping an item only changes the choice and its highlight. Close dismisses without
         * reporting anything, and only confirm reports the current source.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_close -> dismiss()
                R.id.ll_item_album -> {
                    source = Source.ALBUM
                    updateBackgrounds()
                }
                R.id.ll_item_material -> {
                    source = Source.MATERIAL
                    updateBackgrounds()
                }
                R.id.tv_confirm -> {
                    selectListener?.onSourceSelected(source)
                    dismiss()
                }
            }
        }
    }
}
