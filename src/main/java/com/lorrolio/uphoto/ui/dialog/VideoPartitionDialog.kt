/*
 * Shows a bottom sheet that lists albums of albumType 0 and lets the user pick one. On commit it
 * records the chosen album for the live item through UserManager and reports the album id, name
 * and dialog to the listener. newInstance fills the fields before show, so onViewCreated can read
 * them to build the list and restore the selection. The highlighted row is tracked by the
 * adapter's selectedIndex, while the dialog keeps the matching selectedAlbumId and
 * selectedAlbumName, and these are updated together.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.VideoAlbumBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SimpleLayout
import com.lorrolio.uphoto.utils.UserManager

class VideoPartitionDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Null until newInstance assigns the filtered list.
     */
    private var albums: List<VideoAlbumBean>? = null
    /**
     * Starts as the caller's albumId and is replaced on each row tap or by the fallback in
     * onViewCreated.
     */
    private var selectedAlbumId: Int? = null
    private var liveId: Int? = null
    private var listener: OnAlbumSelectedListener? = null

    private lateinit var mSimpleLayout: SimpleLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AlbumAdapter
    /**
     * Kept together with selectedAlbumId so the listener gets the name of the same album.
     */
    private var selectedAlbumName: String = ""

    override fun getLayoutId() = R.layout.dialog_live_album

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSimpleLayout = findView(view, R.id.mSimpleLayout)
        // The list height is capped at 4/7 of the screen height using integer math, for example
        // 2400 * 4 / 7 = 1371 pixels.
        mSimpleLayout.setMaxHeight(resources.displayMetrics.heightPixels * 4 / 7)
        mRecyclerView = findView(view, R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Both clicks go to onClick, which tells them apart by view id.
        setClickListeners(view, R.id.ivClose, R.id.tvCommit)
        mAdapter = AlbumAdapter()
        mRecyclerView.adapter = mAdapter
        // A tap moves the highlight and updates both selection fields, so the row shown as
        // selected is the one that gets committed.
        mAdapter.setOnItemClickListener({ _, _, position ->
            mAdapter.setSelectedIndex(position)
            selectedAlbumId = mAdapter.getItem(position).id
            selectedAlbumName = mAdapter.getItem(position).groupName
        })
        mAdapter.setList(albums)

        // 设置选中项
        albums?.forEachIndexed { index, album ->
            if (album.id == selectedAlbumId) {
                mAdapter.setSelectedIndex(index)
                selectedAlbumName = album.groupName
            }
        }
        // With no matching row, the highlighted row 0 is the one reported on commit.
        if (albums?.none { it.id == selectedAlbumId } != false) {
            selectedAlbumId = albums?.firstOrNull()?.id
            selectedAlbumName = albums?.firstOrNull()?.groupName ?: ""
        }
    }

    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> dismiss()
            R.id.tvCommit -> {
                // 处理提交逻辑
                selectedAlbumId?.let { albumId ->
                    UserManager.getInstance()
                        .setVideoLiveCount(liveId!!, albumId)
                    listener?.onAlbumSelected(albumId, selectedAlbumName, this)
                } ?: dismiss()
            }
        }
    }

    companion object {

        /**
         * Stores all state on the new instance before show(), so the values are in place before
         * onViewCreated runs; the tag is the class name.
         */
        @JvmStatic
        fun newInstance(
            manager: FragmentManager,
            albumId: Int,
            liveId: Int,
            albums: List<VideoAlbumBean>,
            listener: OnAlbumSelectedListener
        ): VideoPartitionDialog {
            val dialog = VideoPartitionDialog().apply {
                selectedAlbumId = albumId
                this.liveId = liveId
                // Only albumType 0 albums are kept, so an albumId that belongs to another type
                // finds no match and falls back to the first album.
                this.albums = albums.filter { it.albumType == 0 }
                this.listener = listener
            }
            dialog.show(manager, VideoPartitionDialog::class.java.name)
            return dialog
        }
    }

    interface OnAlbumSelectedListener {
        /**
         * 当相册被选中时回调
         * @param albumId 选中的相册ID
         * @param albumName 选中的相册名称
         * @param dialog 当前对话框实例
         */
        fun onAlbumSelected(albumId: Int, albumName: String, dialog: VideoPartitionDialog)
    }

    /**
     * Holds a single selected index that starts at 0, so the first row is highlighted before any
     * match or tap.
     */
    private class AlbumAdapter : BaseQuickAdapter<VideoAlbumBean, BaseViewHolder>(
        R.layout.adapter_album_dialog
    ) {
        private var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        /**
         * The background and the end drawable are both chosen by comparing holder.layoutPosition
         * with selectedIndex.
         */
        override fun convert(holder: BaseViewHolder, item: VideoAlbumBean) {
            holder.setText(R.id.tvAlbum, item.groupName)
                .setBackgroundResource(
                    R.id.tvAlbum,
                    if (selectedIndex == holder.layoutPosition) {
                        R.drawable.shape_rectangle_blue_8
                    } else {
                        R.drawable.shape_rectangle_line_gray_8
                    }
                )
            holder.getView<TextView>(R.id.tvAlbum)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0,
                    if (selectedIndex == holder.layoutPosition) {
                        R.drawable.icon_selected
                    } else {
                        R.drawable.shape_oval_line_gray_16
                    },
                    0
                )
        }
    }
}
