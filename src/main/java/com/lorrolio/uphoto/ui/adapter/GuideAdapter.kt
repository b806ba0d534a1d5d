/*
 * Supplies banner pages from a list of drawable resource ids. Each page is a FrameLayout built in
 * code that holds a single ResizableImageView, which fills the frame and is centre-cropped.
 * onBindView loads the id into that view through ImageLoaderUtils. replaceData swaps the list
 * contents in place and redraws every page.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.ui.view.ResizableImageView
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.youth.banner.adapter.BannerAdapter

class GuideAdapter(val mContext: Context, lists: MutableList<Int>?) : BannerAdapter<Int, GuideAdapter.ImageHolder>(lists){

    inner class ImageHolder(view: FrameLayout) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            // Relies on onCreateHolder adding the image view as the frame's first child; a
            // different child order would make this cast fail.
            imageView = view.getChildAt(0) as ImageView
        }

    }


    override fun onBindView(holder: ImageHolder?, data: Int?, position: Int, size: Int) {
        // A null entry is skipped, and the view keeps whatever image it already had.
        if (data == null){
            return
        }
        ImageLoaderUtils.loadTransparent(mContext, data, holder?.imageView)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        // Both the frame and the image use MATCH_PARENT, so each page fills the banner.
        val frameLayout = FrameLayout(parent.context)
        //创建一个宽高填充父布局的布局参数
        frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)

        // 创建一个ImageView
        val imageView = ResizableImageView(parent.context).also {
            // 创建一个宽高填充父布局的布局参数
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.CENTER // 设置ImageView居中显示
            it.setLayoutParams(layoutParams)
            it.setScaleType(ImageView.ScaleType.CENTER_CROP)



        }

        // 将ImageView添加到FrameLayout中
        frameLayout.addView(imageView)
        return ImageHolder(frameLayout)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceData(data: MutableList<Int>?) {
        // The shared mDatas list is cleared and refilled rather than replaced. A null argument
        // throws at data!! after the list has already been emptied.
        mDatas.clear()
        mDatas.addAll(data!!)
        notifyDataSetChanged()
    }

}
