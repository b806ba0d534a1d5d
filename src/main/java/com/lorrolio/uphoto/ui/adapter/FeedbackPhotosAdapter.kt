/*
 * Shows feedback attachments from ImageBean items using two layouts chosen by ItemTypeResolver.
 * Items with isImage set use type 1 and load their path as an image with rounded corners of 8. All
 * other items use type 0, the camera layout. flCamera and ivDel are registered for child clicks,
 * so the owning screen handles taps on them.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ImageBean
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

class FeedbackPhotosAdapter : BaseDelegateMultiAdapter<ImageBean, BaseViewHolder>(){

    init {
        // The delegate must be set before addItemType; otherwise getMultiTypeDelegate returns null
        // and the ?. chain registers no layouts.
        setMultiTypeDelegate(ItemTypeResolver())

        //CAMERA 占位
        getMultiTypeDelegate()?.addItemType(0, R.layout.adapter_feedback_camera)
            ?.addItemType(1,R.layout.adapter_feedback_image)

        addChildClickViewIds(R.id.flCamera, R.id.ivDel)
    }

    override fun convert(holder: BaseViewHolder, item: ImageBean) {

        when(holder.itemViewType){
            0 -> {
                if (data.isEmpty()){
                    holder.setGone(R.id.flCamera, true)
                }
            }
            1 -> {
                ImageLoaderUtils.loadRoundCorners(context, item.path, 8, holder.getView<ImageView>(R.id.ivPhoto))
            }
        }
    }

    class  ItemTypeResolver : BaseMultiTypeDelegate<ImageBean>() {
        override fun getItemType(data: List<ImageBean>, position: Int): Int {
            // The returned numbers must match the types registered in init, because a type with no
            // registered layout has nothing to inflate.
            return if (data[position].isImage) 1 else 0
        }
    }
}
