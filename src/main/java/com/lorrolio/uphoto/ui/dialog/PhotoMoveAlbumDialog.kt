/*
 * Shows a bottom sheet that lists albums so a photo can be moved to an album other than the one it
 * is in now. newInstance sets the current album id, the album list and the listener before showing
 * the dialog. onViewCreated hands that id to MoveAlbumAdapter, which labels the matching row and
 * refuses to select it. An accepted row tap copies the album id and name into the dialog, and the
 * confirm button passes them to OnAlbumSelectedListener. The add button closes the dialog and
 * posts an add_album event on the default EventBus unless the 50-album limit is reached.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SimpleLayout
import com.lorrolio.uphoto.utils.ToastUtils

/**
 * 图片移动至分区
 */
class PhotoMoveAlbumDialog : BaseBottomDialog(), View.OnClickListener {

    lateinit var simpleLayout: SimpleLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: MoveAlbumAdapter
    /**
     * Filled only by a tap that selectItem accepts; while it is empty, the confirm button shows a
     * toast and keeps the dialog open.
     */
    private var selectedAlbumName = ""
    /**
     * Holds the album the photo is in when newInstance sets it, which onViewCreated hands to the
     * adapter, and afterwards the album the user tapped.
     */
    var selectedAlbumId: Int? = null
    var currentAlbumId: Int? = null

    /**
     * The source of the rows and of the count checked against the 50-album limit; when null, the
     * add button does nothing.
     */
    var albums: List<AlbumBean>? = null

    var listener: OnAlbumSelectedListener? = null

    companion object {

        /**
         * albumId marks the album the photo is in now; liveId is only stored in currentAlbumId.
         */
        @JvmStatic
        fun newInstance(manager: FragmentManager, albumId: Int, liveId: Int, albums: List<AlbumBean>, listener: OnAlbumSelectedListener): PhotoMoveAlbumDialog {
            val dialog = PhotoMoveAlbumDialog()
            dialog.selectedAlbumId = albumId
            dialog.currentAlbumId = liveId
            dialog.albums = albums
            dialog.listener = listener
            dialog.show(manager, Companion::class.java.name)
            return dialog
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> dismiss()
            R.id.tvCancel -> dismiss()
            // Once the name check passes, a null id or a null listener closes the dialog; the
            // listener is called only when both are present.
            R.id.tvCommit -> {
                if (selectedAlbumName.isEmpty()) {
                    ToastUtils.showTextToast("请选择目标分区")
                    return
                }
                val albumId = selectedAlbumId
                if (null != albumId) {
                    val currentListener = listener
                    if (currentListener != null) {
                        // The dialog is passed along and not dismissed here, so closing it after
                        // the move is up to the listener.
                        currentListener.onAlbumSelected(albumId, selectedAlbumName, this)
                    } else {
                        dismiss()
                    }
                } else {
                    dismiss()
                    return
                }
            }
            R.id.tvAddAlbum -> {
                val list = albums
                if (list != null) {
                    // For example, 49 albums lets the user go on, while 50 or more shows the limit
                    // toast and keeps the dialog open.
                    if (list.size >= 50) {
                        ToastUtils.showTextToast("您最多只能添加50个分区，当前已达可添加分区上限")
                        return
                    }
                    // Closes the dialog first, then posts the add_album message for subscribers of
                    // the default EventBus.
                    dismiss()
                    org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("add_album"))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        simpleLayout = findView(view, R.id.mSimpleLayout)
        simpleLayout.setMaxHeight(resources.displayMetrics.heightPixels * 4 / 7)
        recyclerView = findView(view, R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        setClickListeners(view, R.id.ivClose, R.id.tvCancel, R.id.tvCommit, R.id.tvAddAlbum)
        if (null != selectedAlbumId) {
            // The adapter keeps this first id as the current album, so later taps that change
            // selectedAlbumId do not change which row is locked.
            adapter = MoveAlbumAdapter(selectedAlbumId!!)
        } else {
            // Recreated by the system, the dialog has lost its albums and listener, so it closes.
            dismiss()
            return
        }
        recyclerView.adapter = adapter
        // selectItem rejects taps on the current album, and the chosen id and name then stay
        // unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            if (this.adapter.selectItem(position)) {
                this.selectedAlbumId = this.adapter.getItem(position).id
                this.selectedAlbumName = this.adapter.getItem(position).albumName
            }
        }
        adapter.setList(albums)

    }

    override fun getLayoutId(): Int =
        R.layout.dialog_photo_move_album

    override fun getImmersiveConfig(): ImmersiveDialogConfig =
        ImmersiveDialogConfig.createBottomDialogConfig()

    class MoveAlbumAdapter(val albumId: Int) :
        BaseQuickAdapter<AlbumBean, BaseViewHolder>(R.layout.adapter_move_album_dialog) {

        // -1 matches no row position, so no row is highlighted until a tap is accepted.
        private var selectedIndex = -1

        @SuppressLint("NotifyDataSetChanged")
        fun selectItem(position: Int): Boolean {
            // The current album can never become the selection, and the false return tells the
            // caller the tap was ignored.
            if (data[position].id == albumId) return false
            selectedIndex = position
            notifyDataSetChanged()
            return true
        }

        override fun convert(holder: BaseViewHolder, item: AlbumBean) {
            holder.setText(R.id.tvAlbum, item.albumName)
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedIndex == holder.layoutPosition) {
                    R.drawable.shape_rectangle_blue_4_2
                } else {
                    R.drawable.shape_rectangle_gray_4_2
                }
            )
            holder.getView<TextView>(R.id.tvAlbum)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    if (selectedIndex == holder.layoutPosition) {
                        R.drawable.icon_photo_select
                    } else {
                        R.drawable.icon_photo_select_normal
                    }, 0
                )
            // The current-album label is shown only on the row whose id equals albumId.
            holder.setGone(R.id.tvCurrentAlbum, item.id != albumId)

        }

    }

    /**
     * Called only after a row other than the current album was chosen, with that row's id and
     * name.
     */
    interface OnAlbumSelectedListener {
        fun onAlbumSelected(albumId: Int, albumName: String, dialog: PhotoMoveAlbumDialog)
    }


}
