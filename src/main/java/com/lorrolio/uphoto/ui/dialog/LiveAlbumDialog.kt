/*
 * Shows a bottom sheet of albums for a live session and reports the picked album to a listener.
 * show keeps only albums of type 0, stores the current album and live ids, and displays the
 * dialog. onViewCreated caps the list height, fills the adapter and highlights the row whose id
 * equals albumId, falling back to the first album when none match. Row taps update albumId and
 * selectedAlbumName, and commit records the pick through UserManager before passing it, with the
 * dialog itself, to the listener.
 */
package com.lorrolio.uphoto.ui.dialog

import com.arc.fast.immersive.ImmersiveDialogConfig
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SimpleLayout
import com.lorrolio.uphoto.utils.UserManager

class LiveAlbumDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Set by show before display and already filtered to albumType 0.
     */
    var albums: List<AlbumBean>? = null
    /**
     * Holds the album to report: it starts as the caller's current album and is rewritten by row
     * taps or by the fallback in onViewCreated.
     */
    var albumId: Int? = null
    var liveId: Int? = null
    var listener: AlbumSelectListener? = null

    private lateinit var mSimpleLayout: SimpleLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AlbumAdapter

    /**
     * Kept in step with albumId so commit can pass the name without looking it up.
     */
    private var selectedAlbumName: String = ""

    /**
     * A new config is built on each call.
     */
    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                dismiss()
            }
            R.id.tvCommit -> {
                // Stays open only when an album is chosen and a listener takes the result
                albumId?.let { id ->
                    UserManager.getInstance().setLiveCount(liveId!!, id)
                    // The dialog is passed along so the listener decides when to dismiss it.
                    listener?.onAlbumSelected(id, selectedAlbumName, this@LiveAlbumDialog)
                } ?: dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSimpleLayout = findView(view, R.id.mSimpleLayout)
        val displayMetrics = resources.displayMetrics
        val height: Int = displayMetrics.heightPixels
        // Caps the list at four sevenths of the screen height, multiplying before the integer
        // division; for example, 2100 px gives 8400 / 7 = 1200 px.
        mSimpleLayout.maxHeight = height * 4 / 7
        mRecyclerView = findView(view, R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this.context)
        setClickListeners(view, R.id.ivClose, R.id.tvCommit)
        mAdapter = AlbumAdapter().also {
            mRecyclerView.adapter = it
            // Each tap moves the highlight and overwrites both albumId and its name.
            it.setOnItemClickListener { _, _, position ->
                mAdapter.setSelectedPosition(position)
                albumId = mAdapter.getItem(position).id
                selectedAlbumName = mAdapter.getItem(position).albumName
            }
        }
        mAdapter.setList(albums)
        // Skipped entirely when albumId is null, which leaves row 0 highlighted with no album
        // recorded.
        albumId?.let { albumId ->
            albums?.forEachIndexed { index, albumList ->
                if (albumId == albumList.id) {
                    mAdapter.setSelectedPosition(index)
                    selectedAlbumName = albumList.albumName
                }
            }
            // With no matching row, the highlighted row 0 is the one reported on commit.
            if (albums?.none { it.id == albumId } != false) {
                // Qualified with this@LiveAlbumDialog because the lambda parameter albumId shadows
                // the property; an empty or null list sets it to null.
                this@LiveAlbumDialog.albumId = albums?.firstOrNull()?.id
                selectedAlbumName = albums?.firstOrNull()?.albumName ?: ""
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_live_album

    companion object {

        @JvmStatic
        fun show(
            manager: FragmentManager, albumId: Int, liveId: Int, albums: List<AlbumBean>,
            listener: AlbumSelectListener
        ): LiveAlbumDialog {
            return LiveAlbumDialog().also {
                it.albumId = albumId
                it.liveId = liveId
                // Only albums with albumType 0 are offered.
                it.albums = albums.filter { albumBean ->
                    albumBean.albumType == 0
                }
                it.listener = listener
                it.show(manager, javaClass.name)
            }
        }
    }

    class AlbumAdapter :
        com.chad.library.adapter.base.BaseQuickAdapter<AlbumBean, BaseViewHolder>(R.layout.adapter_album_dialog) {

        /**
         * Row 0 is highlighted until setSelectedPosition is called.
         */
        private var selectedPosition = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedPosition(index: Int) {
            selectedPosition = index
            // Rebinds all rows so the old highlight is cleared.
            notifyDataSetChanged()
        }

        /**
         * The selected row gets the blue background and icon_selected at the end of its text;
         * other rows get the grey outline background and the grey circle.
         */
        override fun convert(holder: BaseViewHolder, item: AlbumBean) {
            holder.setText(R.id.tvAlbum, item.albumName)
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedPosition == holder.layoutPosition) R.drawable.shape_rectangle_blue_8
                else R.drawable.shape_rectangle_line_gray_8
            )
            holder.getView<TextView>(R.id.tvAlbum)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0,
                    if (selectedPosition == holder.layoutPosition) R.drawable.icon_selected
                    else R.drawable.shape_oval_line_gray_16,
                    0
                )
        }
    }

    interface AlbumSelectListener {
        /**
         * Called from commit with the dialog still open.
         */
        fun onAlbumSelected(albumId: Int, albumName: String, dialog: LiveAlbumDialog)
    }
}
