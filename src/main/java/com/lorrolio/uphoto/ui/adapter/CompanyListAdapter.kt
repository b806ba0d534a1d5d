/*
 * Renders CompanyInfoBean rows in adapter_company as a two-section list. Position 0 is labelled
 * "我的企业", and position 1 opens a "加入企业" section whose count includes every item except the first.
 * Each row shows an icon chosen by empowerType, an avatar, a nickname, and a due-date text that
 * turns red once saasDueDate is earlier than currentTime. selectedIndex gives one row a blue
 * background and, outside login mode, a check icon; in login mode every row shows an arrow
 * instead.
 */
package com.lorrolio.uphoto.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.CompanyInfoBean
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ImageLoaderUtils

class CompanyListAdapter (chooseIndex: Int = 0, isLogin: Boolean = false) : BaseQuickAdapter<CompanyInfoBean, BaseViewHolder>(R.layout.adapter_company) {

    /**
     * Read on every bind, so a change takes effect only when rows are next rebound.
     */
    var isLogin = false
    /**
     * Compared with layoutPosition, so it holds a list position, not an id.
     */
    private var selectedIndex: Int = 0
    init {
        selectedIndex = chooseIndex
        this.isLogin = isLogin
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedIndex(index:Int){
        selectedIndex =index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CompanyInfoBean) {
        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.tv_label, false)
            holder.setText(R.id.tv_label, "我的企业")
        } else {
            if (holder.layoutPosition == 1) {
                holder.setGone(R.id.tv_label, false)
                // With 4 items the label reads "加入企业(3)", because row 0 belongs to the own-company
                // section.
                holder.setText(R.id.tv_label, "加入企业(${data.size - 1})")
            } else {
                // Later rows must hide the label explicitly, because a recycled holder may still
                // be showing a header.
                holder.setGone(R.id.tv_label, true)
            }
        }

        // Values 1 to 4 map to the professional, basic, company and personal icons. Any other
        // value, including 0, falls back to the free icon.
        if (item.empowerType == 1) {
            holder.setImageResource(R.id.iv_status, R.drawable.icon_vip_professional)
        } else if (item.empowerType == 2) {
            holder.setImageResource(R.id.iv_status, R.drawable.icon_vip_basic)
        } else if (item.empowerType == 3) {
            holder.setImageResource(R.id.iv_status, R.drawable.icon_vip_company)
        } else if (item.empowerType == 4) {
            holder.setImageResource(R.id.iv_status, R.drawable.icon_vip_personal)
        } else {
            holder.setImageResource(R.id.iv_status, R.drawable.icon_vip_free)
        }

        ImageLoaderUtils.loadAvatar(context, item.avatarUrl, holder.getView<ImageView>(R.id.iv_icon))

        // empowerType 0 leaves the date empty. Otherwise an expired date shows "已到期", and any
        // other date is formatted by DateUtils3.
        holder.setText(R.id.tv_date, if (item.empowerType == 0) "" else if (item.saasDueDate < item.currentTime) "已到期" else DateUtils3.formatDueDate(item.saasDueDate))
        holder.setText(R.id.tv_name, item.nickname)

        if (isLogin) {
            holder.setGone(R.id.iv_arrow, false)
            holder.setGone(R.id.iv_right, true)
        } else {
            holder.setGone(R.id.iv_arrow, true)
            // setVisible keeps the check icon's space when it is hidden, so the row layout does
            // not shift as the selection moves.
            holder.setVisible(R.id.iv_right, selectedIndex == holder.layoutPosition)
        }

        holder.setBackgroundResource(R.id.rl_company, if (selectedIndex == holder.layoutPosition) R.drawable.shape_rectangle_blue_8_company else R.drawable.shape_rectangle_gray_8_company)
        // The colour test does not look at empowerType, so even an empty date text gets the red
        // colour when saasDueDate is past.
        holder.setTextColor(R.id.tv_date, if (item.saasDueDate < item.currentTime) ContextCompat.getColor(context, R.color.color_EE2F2F) else ContextCompat.getColor(context, R.color.text_A5B0CF))
    }

    /**
     * 获取选中时账号的索引值
     */
    fun getSelectedIndex():Int{
        return selectedIndex
    }

    /**
     * 选中当前账号
     */
    fun setSelectedIndexSilently(account:Int){
        selectedIndex =account
    }
}
