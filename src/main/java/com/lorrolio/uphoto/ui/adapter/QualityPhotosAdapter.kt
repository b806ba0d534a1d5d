/*
 * Binds photo cards in a paged grid and keeps a multi-select state for them. Each bean's isChecked
 * flag drives the tick icon and border colour, while selectedItems holds the chosen beans and
 * selectedIdList is a scratch list rebuilt from that set on demand. The selection helpers update
 * both and then redraw the whole list. The publish, unpublish and delete helpers change the
 * selected beans in memory and then empty the selection, so any ids a caller needs must be read
 * before calling them.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.layout.ShapeFrameLayout
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.ToastUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import app.ext.getColorCompat
import app.media.MediaFileUtils

/**
 * The context is kept for image loading and colour lookups in convert.
 */
class QualityPhotosAdapter(  val mContext: Context):
    BaseQuickAdapter<PhotoBean, BaseViewHolder>(R.layout.adapter_edit_photo), LoadMoreModule {

    /**
     * Set membership follows PhotoBean's own equality, and mutableSetOf keeps insertion order, so
     * the id lists come out in the order the beans were selected.
     */
    val selectedItems = mutableSetOf<PhotoBean>()

    /**
     * Both id getters return this same list object and clear and refill it on each call, so a list
     * returned earlier changes with the next call.
     */
    private  val selectedIdList = mutableListOf<Int>()

    // 是否处于选择模式
    private var selectable = false

    init {
        // Registering these ids lets the hosting screen's child click and long-click listeners
        // receive taps on the photo, its tick and its preview button.
        this.addChildClickViewIds(R.id.iv_photo, R.id.iv_photo_select, R.id.iv_photo_preview)
        addChildLongClickViewIds(R.id.iv_photo)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoBean) {
        // Raw files show the transcoded image only when transcode is 2; any other value shows a
        // fixed raw placeholder icon.
        if (MediaFileUtils.isRawFile(item.photoName)) {
            if (item.transcode == 2) {
                ImageLoaderUtils.loadWithPlaceholder(
                    mContext,
                    item.photoPathTransUrl,
                    holder.getView(R.id.iv_photo)
                )
            } else {
                holder.setImageResource(R.id.iv_photo, R.drawable.icon_image_raw_01)
            }
        } else {
            ImageLoaderUtils.loadWithPlaceholder(mContext, item.get500JpegPath(), holder.getView(R.id.iv_photo))
        }

        // The listener is set on every bind, so a recycled view always toasts the reason of the
        // item it currently shows.
        holder.getView<ImageView>(R.id.iv_photo_flag)
            .setOnClickListener {
                ToastUtils.showTextToast(item.aiSelectionReason)
            }


        // The two setGone calls are exact opposites: with aiSelectionStatus 2 the AI icon shows
        // and the status text hides, and with any other value the text shows and the icon hides.
        holder.setImageResource(R.id.iv_photo_flag, item.getAiSelectIcon())
            .setText(R.id.tv_photo_flag, if(item.photoStatus ==1) "已发布" else "未发布")
            .setGone(R.id.tv_photo_flag, !(item.aiSelectionStatus !=2))
            .setGone(R.id.iv_photo_flag, item.aiSelectionStatus !=2)
            .setTextColor(R.id.tv_photo_flag, getColorCompat(
                this.mContext, when {
                    // aiSelectionStatus 2 wins over photoStatus, so a published photo with status
                    // 2 still gets the first colour; the background fill below follows the same
                    // order.
                    item.aiSelectionStatus == 2 -> R.color.text_FF441F
                    item.photoStatus == 1 -> R.color.text_20C706
                    else -> R.color.text_0B6FF4
                }))
            .setText(R.id.tv_name, item.photoName)
            .setVisible(R.id.iv_photo_select, selectable)
            .setVisible(R.id.fl_photo_select, selectable)
            .setImageResource(R.id.iv_photo_select,
                if (item.isChecked) R.drawable.icon_photo_select
                else R.drawable.icon_photo_select_normal_02
            )

        val bgTextView = holder.getView<ShapeTextView>(R.id.tv_photo_flag)
        bgTextView.shapeDrawableBuilder
            .setSolidColor(
                when {
                    item.aiSelectionStatus == 2 -> getColorCompat(mContext, R.color.color_FFE5E0)
                    item.photoStatus == 1 -> getColorCompat(mContext, R.color.color_DFF5D3)
                    else -> getColorCompat(mContext, R.color.color_E8EBF5)
                }
            )
            .intoBackground()

        // The frame's stroke colour tracks isChecked, just as the tick image above does.
        val bgFrameLayout = holder.getView<ShapeFrameLayout>(R.id.fl_photo_select)
        bgFrameLayout.shapeDrawableBuilder
            .setStrokeColor(
                if (item.isChecked) getColorCompat(mContext, R.color.color_3E8DFF)
                else getColorCompat(mContext, R.color.color_F0F3FF)
            )
            .intoBackground()
    }

    fun isSelectable(): Boolean {
        return this.selectable
    }

    /**
     * Only stores the flag; rows already on screen keep their old tick visibility until a notify
     * call rebinds them.
     */
    fun setSelectable(codeSelectable: Boolean){
        this.selectable = codeSelectable
    }

    /**
     * Rebuilt from selectedItems on every read, so it always matches the set at that moment.
     */
    val selectedIds: List<Int> get() {
        this.selectedIdList.clear()
        for (item in this.selectedItems) {
            this.selectedIdList.add(item.id)
        }
        return this.selectedIdList
    }

    /**
     * Raw files are kept out of the id list and only raise the flag: with three selected beans,
     * one of them raw, the result is two ids and true.
     */
    fun getSelectedIdsWithFlag(): Pair<List<Int>, Boolean> {
        this.selectedIdList.clear()
        var hasRaw = false
        for (item in this.selectedItems) {
            if (MediaFileUtils.isRawFile(item.photoName)) {
                hasRaw = true
            } else {
                this.selectedIdList.add(item.id)
            }
        }
        return Pair(this.selectedIdList, hasRaw)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedItems(previewSelectImages: MutableSet<PhotoBean>){
        this.selectedItems.clear()
        this.selectedItems.addAll(previewSelectImages)
        for (item in data) {
            item.isChecked = selectedItems.contains(item)
        }
        notifyDataSetChanged()
    }

    // 最多选中前 100 项
    @SuppressLint("NotifyDataSetChanged")
     fun selectFirstPage() {
        this.selectedItems.clear()
        this.selectedIdList.clear()
        // Caps the selection at 100: with 250 loaded items the first 100 are chosen, with 40 all
        // 40 are.
        val selectCount = if (data.size > 100) 100 else data.size
        // Every flag is cleared first so items beyond the cap that were checked before end up
        // unchecked.
        for (bean in data) bean.isChecked = false
        for (i in 0 until selectCount) {
            val item = getItem(i)
            item.isChecked = true
            this.selectedItems.add(item)
            this.selectedIdList.add(item.id)
        }
        notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
     fun clearSelection() {
        this.selectedItems.clear()
        this.selectedIdList.clear()
        // The flags must be reset as well as the set, because convert draws ticks from isChecked.
        for ( bean   in  data)  bean.isChecked =  false
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
     fun publishSelected() {
         // Only the in-memory beans change; photoStatus 1 makes convert show the published label
         // and colours.
         this.selectedItems.forEach { bean ->
             bean.photoStatus = 1
             bean.isChecked = false
         }
        notifyDataSetChanged()
        selectedItems.clear()
        selectedIdList.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun unpublishSelected() {
        // Same flow as publishSelected, with photoStatus 0 giving the unpublished label.
        KLog.debug("selectItems.size = ${this.selectedItems.size}")
        this.selectedItems.forEach { bean ->
            bean.photoStatus = 0
            bean.isChecked = false
        }
        notifyDataSetChanged()
        selectedItems.clear()
        selectedIdList.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
     fun deleteSelected() {
        // Beans are removed from data by equality, and the selection is emptied only after the
        // redraw is requested.
        selectedItems.forEach {   data.remove(it)   }
        notifyDataSetChanged()
        selectedItems.clear()
        selectedIdList.clear()
    }
}
