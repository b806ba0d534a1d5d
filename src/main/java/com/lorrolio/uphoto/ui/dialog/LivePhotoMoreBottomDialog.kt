/*
 * Shows a bottom sheet for one LiveBean, with three upload rows above a four-column grid of
 * operations. newInstance stores the bean and listener on the dialog and shows it. onViewCreated
 * then finds the views, reveals the upload rows for special accounts and, if a bean was set, fills
 * in the labels and builds the operation list. Taps on rows and grid cells go to LiveStateListener
 * callbacks, each given the dialog itself. The dialog closes itself only on Cancel or, for five of
 * the six operations, when no listener is set.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.LiveOperationBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.view.SettingBar
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.ViewUtils

class LivePhotoMoreBottomDialog : BaseBottomDialog(), View.OnClickListener {

    private lateinit var normalUploadBar: SettingBar
    private lateinit var cosUploadBar: SettingBar
    private lateinit var cosAbroadBar: SettingBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LiveMoreAdapter
    private lateinit var titleView: TextView

    /**
     * Both are read when the view is created, so they must be set before that. A null liveBean
     * leaves the labels and grid unbound, and a null listener makes the upload rows do nothing.
     */
    var liveBean: LiveBean? = null
    var listener: LiveStateListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_live_photo_more
    }

    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return ImmersiveDialogConfig.createBottomDialogConfig()
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        // The upload branches only forward to the listener and leave the dialog open; Cancel is
        // the one branch here that dismisses.
        when (view.id) {
            R.id.tvLiveNormal -> {
                listener?.onNormalUpload(this@LivePhotoMoreBottomDialog)
            }

            R.id.tvLiveCos -> {
                listener?.onCosUpload(this@LivePhotoMoreBottomDialog)
            }

            R.id.tvLiveCosAbroad -> {
                listener?.onAbroadUpload(this@LivePhotoMoreBottomDialog)
            }

            R.id.tvCancel -> {
                dismiss()
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached context nothing is looked up and the lateinit views stay uninitialized,
        // so bindTitles and bindOperations are only safe to call inside this block.
        context?.let {
            normalUploadBar = view.findViewById(R.id.tvLiveNormal)
            cosUploadBar = view.findViewById(R.id.tvLiveCos)
            cosAbroadBar = view.findViewById(R.id.tvLiveCosAbroad)
            recyclerView = view.findViewById(R.id.mRecyclerView)
            titleView = view.findViewById(R.id.tv_title)
            // The code only ever sets these rows to VISIBLE; for other accounts they keep whatever
            // visibility the layout gives them.
            if (UserManager.getInstance().isSpecialAccount) {
                normalUploadBar.visibility = View.VISIBLE
                cosUploadBar.visibility = View.VISIBLE
                cosAbroadBar.visibility = View.VISIBLE
            }
            setClickListeners(
                view, R.id.tvLiveNormal, R.id.tvLiveCos, R.id.tvLiveCosAbroad, R.id.tvCancel
            )
            liveBean?.let {
                bindTitles(it)
                bindOperations(it)
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindTitles(liveBean: LiveBean) {
        // Each upload label embeds liveBean.id, so an id of 42 appears as "(ID: 42)" in all three
        // rows.
        cosUploadBar.setLeftText("COS普通方式上传 (ID: ${liveBean.id})")
        cosAbroadBar.setLeftText("COS海外加速上传  (ID: ${liveBean.id})")
        normalUploadBar.setLeftText("接口方式上传 (ID: ${liveBean.id})")
        titleView.text = liveBean.title
    }

    /**
     * The order of the adds is the grid order. A bean the user created, with isCanUpgradeLive,
     * isTop false and isOpen true, yields MODIFY, UPGRADE, COPY, TOP, HIDE and DELETE, which is
     * six cells. A bean the user only joined without managing yields just TOP and HIDE.
     */
    private fun bindOperations(liveBean: LiveBean) {
        val operations = mutableListOf<LiveOperationBean>()
        if (liveBean.isMyCreate || (liveBean.isMyJoin && liveBean.isManage)) {
            operations.add(
                LiveOperationBean(
                    LiveOperation.MODIFY, "修图服务", R.drawable.icon_revision, R.color.common_title
                )
            )
        }
        if (liveBean.isMyCreate || (liveBean.isMyJoin && liveBean.isManage)) {
            if (liveBean.isCanUpgradeLive) {
                operations.add(
                    LiveOperationBean(
                        LiveOperation.UPGRADE, "升级相册", R.drawable.icon_live_upgrade, R.color.common_title
                    )
                )
            }
        }
        if (liveBean.isMyCreate) {
            operations.add(
                LiveOperationBean(
                    LiveOperation.COPY, "复制相册", R.drawable.icon_live_copy, R.color.common_title
                )
            )
        }
        // TOP and HIDE are added for every bean, so the grid never has fewer than two cells. Their
        // label and icon flip with isTop and isOpen, and HIDE takes color_F53F3F only while the
        // bean is open.
        operations.add(
            LiveOperationBean(
                LiveOperation.TOP,
                if (liveBean.isTop) "取消置顶" else "置顶相册",
                if (liveBean.isTop) R.drawable.icon_live_top_cancel else R.drawable.icon_live_top,
                R.color.common_title
            )
        )
        operations.add(
            LiveOperationBean(
                LiveOperation.HIDE,
                if (liveBean.isOpen) "隐藏相册" else "发布相册",
                if (liveBean.isOpen) R.drawable.icon_live_close else R.drawable.icon_live_open,
                if (liveBean.isOpen) R.color.color_F53F3F else R.color.common_title
            )
        )
        if (liveBean.isMyCreate) {
            operations.add(
                LiveOperationBean(
                    LiveOperation.DELETE, "删除相册", R.drawable.icon_live_del, R.color.color_F53F3F
                )
            )
        }
        // With four columns, six operations lay out as a row of four followed by a row of two.
        // Each call creates a fresh adapter and click listener.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        adapter = LiveMoreAdapter()
        recyclerView.adapter = adapter
        adapter.setList(operations)
        adapter.setOnItemClickListener { adapter, view, position ->
            onOperationClick(adapter, view, position)
        }
    }

    private fun onOperationClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read from the dialog's own adapter, not the callback's one
        val index = this.adapter.getItem(position)
        val item = index.liveOperation
        when (item) {
            // MODIFY has no dismiss fallback, so with a null listener this tap does nothing.
            LiveOperation.MODIFY -> {
                listener?.onModify(this)
            }

            LiveOperation.UPGRADE -> {
                if (listener != null) listener?.onUpgrade(this) else dismiss()
            }

            LiveOperation.HIDE -> {
                if (listener != null) listener?.onHide(this) else dismiss()
            }

            LiveOperation.TOP -> {
                if (listener != null) listener?.onTop(this) else dismiss()
            }

            LiveOperation.COPY -> {
                if (listener != null) listener?.onCopy(this) else dismiss()
            }

            LiveOperation.DELETE -> {
                if (listener != null) listener?.onDelete(this) else dismiss()
            }
        }
    }

    interface LiveStateListener {
        fun onAbroadUpload(dialog: LivePhotoMoreBottomDialog)
        fun onCosUpload(dialog: LivePhotoMoreBottomDialog)
        fun onNormalUpload(dialog: LivePhotoMoreBottomDialog)
        fun onModify(dialog: LivePhotoMoreBottomDialog)
        fun onUpgrade(dialog: LivePhotoMoreBottomDialog)
        fun onTop(dialog: LivePhotoMoreBottomDialog)
        fun onHide(dialog: LivePhotoMoreBottomDialog)
        fun onCopy(dialog: LivePhotoMoreBottomDialog)
        fun onDelete(dialog: LivePhotoMoreBottomDialog)
    }

    class LiveMoreAdapter : BaseQuickAdapter<LiveOperationBean, BaseViewHolder>(R.layout.adapter_live_more) {
        var selectedIndex = 0
        override fun convert(holder: BaseViewHolder, item: LiveOperationBean) {
            holder.setText(R.id.tv_operation, item.name)
            // textColor holds a color resource id, resolved through the adapter's context on every
            // bind. The icon resource is then passed with the same TextView to ViewUtils.setIcon.
            holder.setTextColor(R.id.tv_operation, context.getColor(item.textColor))
            val text = holder.getView<TextView>(R.id.tv_operation)
            ViewUtils.setIcon(text, item.icon)
        }
    }


    /**
     * Identifies the tapped grid cell, and onOperationClick maps each value to one listener
     * method. The declaration order here has no effect on the grid, whose order comes from
     * bindOperations.
     */
    enum class LiveOperation {
        MODIFY,
        UPGRADE,
        COPY,
        TOP,
        HIDE,
        DELETE
    }

    companion object {

        @JvmStatic
        fun newInstance(
            manager: FragmentManager,
            bean: LiveBean,
            liveStateListener: LiveStateListener,
        ): LivePhotoMoreBottomDialog {
            val dialog = LivePhotoMoreBottomDialog()
            dialog.liveBean = bean
            dialog.listener = liveStateListener
            // The fields are assigned before show because show only commits a fragment
            // transaction, and onViewCreated reads them later. Inside the companion, javaClass is
            // the companion object's class, so the tag is that class's name.
            dialog.show(manager, javaClass.name)
            return dialog
        }
    }

}
