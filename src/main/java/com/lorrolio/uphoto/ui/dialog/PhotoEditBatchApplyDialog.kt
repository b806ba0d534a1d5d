/*
 * A bottom dialog that lists photos from the source chosen by a BatchApplySourceMode, grouped
 * under date header items, and passes the user's picks to a SelectionCallback. The mode and an
 * optional handler to preselect are set by newInstance and also stored in arguments. onCreate and
 * onViewCreated fill in any that are still unset, and then bindData loads the photos through
 * BatchSourceResolver. Selection is held in two places that must agree: each UploadPhoto's
 * isSelect flag and photoAdapter.selectedPhotos. Date rows are kept in step through
 * selectGroupItem and the upload listener, and confirming dismisses the dialog only when the
 * callback returns true.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.work.edit.BatchApplySourceMode
import com.lorrolio.uphoto.ui.activity.work.edit.BatchSourceResolver
import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.AiSettings
import com.lorrolio.uphoto.utils.ToastUtils
import app.upload.callback.UploadProgressListener

class PhotoEditBatchApplyDialog : BaseBottomDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_photo_edit_batch_apply
    override fun getImmersiveConfig(): ImmersiveDialogConfig = ImmersiveDialogConfig.createBottomDialogConfig()

    private lateinit var photoAdapter: OtgUploadAdapter
    private lateinit var dateAdapter: PhotoDateAdapter
    private lateinit var photoLayoutManager: GridLayoutManager
    private lateinit var cbSyncNewShots: CheckBox
    private lateinit var cbSelectAll: CheckBox
    private lateinit var tvSelectedCount: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var llDateView: LinearLayout

    private lateinit var mode: BatchApplySourceMode
    /**
     * Zero means no photo to preselect; updateHandlerSelection returns at once for it.
     */
    private var currentHandler: Int = 0
    /**
     * Only newInstance sets this, and it is not put in arguments, so it can be null; onClick then
     * treats confirm as not accepted.
     */
    private var callback: SelectionCallback? = null

    fun interface SelectionCallback {
        /**
         * Return true to let the dialog dismiss itself, or false to keep it open with the confirm
         * button enabled again.
         */
        fun onConfirm(selected: List<UploadPhoto>, syncNewShots: Boolean): Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a mode already set by newInstance and reads arguments only otherwise; an unknown
        // name makes valueOf throw, which runCatching turns into OTG_CAMERA.
        if (!::mode.isInitialized) {
            // Falls back to OTG_CAMERA when the stored name is missing or unknown
            val modeName = arguments?.getString(ARG_SOURCE_MODE) ?: "OTG_CAMERA"
            mode = runCatching { BatchApplySourceMode.valueOf(modeName) }
                .getOrDefault(BatchApplySourceMode.OTG_CAMERA)
        }
        // Zero is treated as unset here, so a handler of 0 in arguments changes nothing.
        if (currentHandler == 0) {
            currentHandler = arguments?.getInt(ARG_CURRENT_HANDLER, 0) ?: 0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same fallback as onCreate; it leaves mode and handler as they are once they are set.
        if (!::mode.isInitialized) {
            val modeName = arguments?.getString(ARG_SOURCE_MODE) ?: "OTG_CAMERA"
            mode = runCatching { BatchApplySourceMode.valueOf(modeName) }
                .getOrDefault(BatchApplySourceMode.OTG_CAMERA)
        }
        if (currentHandler == 0) {
            currentHandler = arguments?.getInt(ARG_CURRENT_HANDLER, 0) ?: 0
        }
        cbSyncNewShots = view.findViewById(R.id.cbSyncNewShots)
        cbSelectAll = view.findViewById(R.id.cbSelectAll)
        tvSelectedCount = view.findViewById(R.id.tvSelectedCount)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        tvEmpty = view.findViewById(R.id.tvEmpty)
        llDateView = view.findViewById(R.id.llDateView)
        // The starting state comes from AiSettings; this dialog never writes it back and only
        // passes the checkbox value to onConfirm.
        cbSyncNewShots.isChecked = AiSettings.isApplyToNewShots()
        setClickListeners(
            view,
            R.id.ivClose,
            R.id.tvConfirm,
            R.id.llSelectAll,
        )
        // A tap on the checkbox has already flipped isChecked, so the new state is applied as is;
        // taps on the llSelectAll row go through onClick instead.
        cbSelectAll.setOnClickListener {
            setSelectAll(cbSelectAll.isChecked)
        }
        setupRecyclerViews(view)
        bindData()
    }

    private fun setupRecyclerViews(view: View) {
        dateAdapter = PhotoDateAdapter(this@PhotoEditBatchApplyDialog).apply {
            selectMode = true
            setOnItemChildClickListener { _, childView, position ->
                onDateClick(childView, position)
            }
        }
        view.findViewById<RecyclerView>(R.id.mDateRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dateAdapter
            // With no item animator, notifyItemChanged calls after selection changes rebind rows
            // without change animations.
            itemAnimator = null
        }
        photoAdapter = OtgUploadAdapter(this@PhotoEditBatchApplyDialog, false, null).apply {
            setSelectMode(true)
            setColumnCount(SPAN_COUNT)
            setOnItemClickListener { _, _, position ->
                onPhotoClick(position)
            }
        }
        photoLayoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            // Date header items take a whole row and photos take one cell; with SPAN_COUNT 3 a
            // header spans 3 and each photo 1. Positions past the data get 1.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (position < photoAdapter.data.size) {
                        val item = photoAdapter.data[position]
                        if (item.isTimeItem()) spanCount else 1
                    } else {
                        1
                    }
            }
        }
        view.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = photoLayoutManager
            adapter = photoAdapter
            itemAnimator = null
        }
    }

    private fun bindData() {
        val resolved = BatchSourceResolver.resolveSourcePhotos(mode)
        // Every photo starts unselected and selectedPhotos is emptied, so the only preselection is
        // the one updateHandlerSelection adds.
        resolved.photoList.filterNot { it.isTimeItem() }.forEach {
            it.isSelect = false
        }
        photoAdapter.selectedPhotos.clear()
        photoAdapter.setData(resolved.photoList)
        dateAdapter.setData(resolved.dateBeanList)
        // An empty list or one that holds only date headers counts as empty, which hides the date
        // list and dims and disables confirm.
        val isEmpty = resolved.photoList.all { it.isTimeItem() }
        tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        llDateView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        tvConfirm.isEnabled = !isEmpty
        tvConfirm.alpha = if (isEmpty) 0.5f else 1f
        // Preselection runs before the count so the shown number and the select-all box include
        // it.
        updateHandlerSelection()
        updateSelectedCount()
    }

    private fun onDateClick(view: View, position: Int) {
        val dateBean = dateAdapter.data.getOrNull(position) ?: return
        when (view.id) {
            R.id.iv_arrow -> {
                // The arrow toggles the whole date group to the opposite of its row's state; the
                // listener then updates that date row and the count as the adapter reports back.
                val shouldSelect = !dateBean.isSelect
                photoAdapter.selectPhotosInDateRange(
                    dateBean,
                    shouldSelect,
                    createUploadListener(dateBean.halfDate),
                ) { true }
            }
            // Highlights the tapped date and scrolls the grid so that group's header, matched by
            // halfDate, sits at the top.
            R.id.rl_time -> {
                dateAdapter.selectedPosition = position
                val targetIndex = photoAdapter.data.indexOfFirst {
                    it.isTimeItem() && it.getHalfDate() == dateBean.halfDate
                }
                if (targetIndex >= 0) {
                    photoLayoutManager.scrollToPositionWithOffset(targetIndex, 0)
                }
            }
        }
    }

    private fun onPhotoClick(position: Int) {
        val item = photoAdapter.data.getOrNull(position) ?: return
        // Taps on date headers do nothing.
        if (item.isTimeItem()) return
        photoAdapter.toggleSelection(position, item, createUploadListener(item.getHalfDate()))
    }

    private fun updateHandlerSelection() {
        if (currentHandler == 0) return
        // Uses the first non-header photo with the current handler; if none matches, nothing is
        // preselected or scrolled.
        val index = photoAdapter.data.indexOfFirst { !it.isTimeItem() && it.getHandler() == currentHandler }
        if (index < 0) return
        val item = photoAdapter.data[index]
        item.isSelect = true
        // The handler check keeps the photo from being added twice when it is already in the list.
        if (photoAdapter.selectedPhotos.none { it.getHandler() == item.getHandler() }) {
            photoAdapter.selectedPhotos.add(item)
        }
        // The date row is marked selected only when every photo in that group is; in a group of 3
        // with only the preselected one, allSelect is false.
        val allDateItems = photoAdapter.data.filter { !it.isTimeItem() && it.getHalfDate() == item.getHalfDate() }
        val allSelect = allDateItems.isNotEmpty() && allDateItems.all { it.isSelect }
        dateAdapter.selectGroupItem(item.getHalfDate(), allSelect)
        photoAdapter.notifyItemChanged(index)
        // post defers the scroll until the RecyclerView has laid out the new data.
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.post {
            photoLayoutManager.scrollToPositionWithOffset(index, 0)
        }
        val dateIndex = dateAdapter.data.indexOfFirst { it.halfDate == item.getHalfDate() }
        if (dateIndex >= 0) {
            dateAdapter.selectedPosition = dateIndex
            view?.findViewById<RecyclerView>(R.id.mDateRecyclerView)?.let { dateRecyclerView ->
                dateRecyclerView.post {
                    (dateRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(dateIndex, 0)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setSelectAll(checked: Boolean) {
        // The list is rebuilt from scratch, so it cannot gain duplicates, and headers are never
        // added.
        photoAdapter.selectedPhotos.clear()
        photoAdapter.data.forEach { item ->
            if (item.isTimeItem()) return@forEach
            item.isSelect = checked
            if (checked) {
                photoAdapter.selectedPhotos.add(item)
            }
        }
        photoAdapter.notifyDataSetChanged()
        // Every date row gets the same state as the photos.
        dateAdapter.data.forEach { it.isSelect = checked }
        dateAdapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    private fun updateSelectedCount() {
        // Only entries that are in selectedPhotos and still flagged isSelect are counted.
        val selectedCount = photoAdapter.selectedPhotos.count {
            !it.isTimeItem() && it.isSelect
        }
        val totalCount = photoAdapter.data.count { !it.isTimeItem() }
        // Checked only when every photo is selected; with zero photos it stays unchecked.
        cbSelectAll.isChecked = totalCount > 0 && selectedCount == totalCount
        tvSelectedCount.text = getString(R.string.photo_edit_batch_selected_count, selectedCount)
    }

    private fun createUploadListener(halfDate: Long): UploadProgressListener =
        object : UploadProgressListener {
            override fun onUploadProgress(
                mulUploadDataSize: Int,
                groupDataSize: Int,
                selectDataCount: Int,
                uploadSuccessCount: Int,
            ) {
                // The group counts as fully chosen when its size equals selected plus uploaded
                // photos; a group of 5 with 3 selected and 2 uploaded gives true.
                dateAdapter.selectGroupItem(halfDate, groupDataSize == selectDataCount + uploadSuccessCount)
                updateSelectedCount()
            }
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.tvConfirm -> {
                // Ignores taps while a confirm is in progress or while the list is empty.
                if (!tvConfirm.isEnabled) {
                    return
                }
                // Header items and entries whose flag was cleared are dropped before the list is
                // handed on.
                val selectedPhotos = photoAdapter.selectedPhotos.filter {
                    !it.isTimeItem() && it.isSelect
                }
                if (selectedPhotos.isEmpty()) {
                    ToastUtils.showTextToast(getString(R.string.photo_edit_batch_need_select))
                    return
                }
                // Disabled while the callback runs; a false result or a null callback re-enables
                // the button and keeps the dialog open.
                setConfirmBusy(true)
                val accepted = callback?.onConfirm(
                    selected = selectedPhotos,
                    syncNewShots = cbSyncNewShots.isChecked,
                ) ?: false
                if (accepted) {
                    dismiss()
                } else {
                    setConfirmBusy(false)
                }
            }
            R.id.llSelectAll -> {
                // A tap on the row does not change the checkbox, so it is flipped here before the
                // new state is applied.
                cbSelectAll.isChecked = !cbSelectAll.isChecked
                setSelectAll(cbSelectAll.isChecked)
            }
        }
    }

    fun setConfirmBusy(busy: Boolean) {
        // Callers may call this before the view exists; it then does nothing.
        if (!::tvConfirm.isInitialized) return
        tvConfirm.isEnabled = !busy
        tvConfirm.alpha = if (busy) 0.5f else 1f
    }

    companion object {
        const val ARG_SOURCE_MODE = "batch_apply_source_mode"
        const val ARG_CURRENT_HANDLER = "batch_apply_current_handler"

        @JvmStatic
        fun newInstance(
            mode: BatchApplySourceMode,
            callback: SelectionCallback,
            currentHandler: Int = 0,
        ): PhotoEditBatchApplyDialog =
            PhotoEditBatchApplyDialog().apply {
                // Only mode and handler go into arguments, because the callback cannot be stored
                // there.
                arguments = Bundle().apply {
                    putString(ARG_SOURCE_MODE, mode.name)
                    putInt(ARG_CURRENT_HANDLER, currentHandler)
                }
                // Setting the fields directly means the isInitialized and zero checks in onCreate
                // keep these values.
                this.mode = mode
                this.currentHandler = currentHandler
                this.callback = callback
            }

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            mode: BatchApplySourceMode,
            callback: SelectionCallback,
            currentHandler: Int = 0,
            tag: String = PhotoEditBatchApplyDialog::class.java.name,
        ): PhotoEditBatchApplyDialog {
            val dialog = newInstance(mode, callback, currentHandler)
            dialog.show(fragmentManager, tag)
            // The dialog is returned so the caller can keep it, for example to call setConfirmBusy
            // while its onConfirm work runs.
            return dialog
        }

        private const val SPAN_COUNT = 3
    }
}
