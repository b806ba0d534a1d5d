/*
 * Shows a list of VIP cards for the type passed in the launch intent. start stores the type under
 * the "vipType" key, and initData reads it back. initData then subscribes to the view model's
 * cards and only afterwards calls switchType with that type. Every list the view model publishes
 * goes to showVipCards, which rebuilds the card container from scratch.
 */
package com.lorrolio.uphoto.ui.my.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrolio.uphoto.utils.ViewUtils
import app.ext.inflate
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityVipDetailsListBinding
import com.lorrolio.uphoto.entity.VipListCardBean
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import kotlin.jvm.JvmStatic
import com.hjq.bar.OnTitleBarListener

/**
 * VIP卡片详情列表页
 *
 */
class VipDetailsListActivity :
    BaseVmActivity<VipDetailsListViewModel, ActivityVipDetailsListBinding>() {

    companion object {

        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, VipDetailsListActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The key must match the one initData reads with getInt("vipType").
            intent.putExtra("vipType", type)
            context.startActivity(intent)
        }
    }

    override fun onInitData() {
        /*初始化标题 */
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            // The title bar's left button simply closes this page.
            override fun onLeftClick(titleBar: TitleBar) {
                finish()
            }
        })
    }


    private fun observeVips() {
        // The observer is bound to this activity's lifecycle, and each emitted list redraws all
        // the cards.
        viewModel.cards.observe(this) { vipBeans ->
            showVipCards(vipBeans)
        }
    }

    fun showVipCards(vipBeans: List<VipListCardBean>) {
        // Clearing first makes each emission replace the old cards instead of adding to them, so
        // an empty list leaves the container blank.
        binding.llView.removeAllViews()
        // 如果列表为空，记录日志并直接返回
        if (vipBeans.isEmpty()) {
            KLog.debug("VipDetailsListActivity", "No VIP cards available")
            return
        }
        // 循环创建并添加卡片视图
        for (vipBean in vipBeans) {
            val cardView: View = inflate(R.layout.layout_vip_card_item)
            val tvTitle = cardView.findViewById<TextView>(R.id.tv_vip_title)
            val tvSurplusTimes = cardView.findViewById<TextView>(R.id.tv_surplus_times)
            val tvSurplusTimesLab = cardView.findViewById<TextView>(R.id.tv_surplus_times_lab)
            val tvTime = cardView.findViewById<TextView>(R.id.ps_tv_time)
            val tvTimeLab = cardView.findViewById<TextView>(R.id.tv_time_lab)
            val flSurplusView = cardView.findViewById<FrameLayout>(R.id.fl_surplus_view)
            val flTimeView = cardView.findViewById<FrameLayout>(R.id.fl_time_view)

            // Each row is hidden when its value string is empty. For example, a card with time ""
            // shows only the remaining-times row.
            flSurplusView.visibility = if (vipBean.surplusTimes.isEmpty()) View.GONE else View.VISIBLE
            flTimeView.visibility = if (vipBean.time.isEmpty()) View.GONE else View.VISIBLE

            // 设置卡片数据
            tvTitle.text = vipBean.vipTitle
            ViewUtils.setIcon(tvTitle, vipBean.iconRes)

            tvSurplusTimesLab.text = vipBean.lab01
            tvSurplusTimes.text = vipBean.surplusTimes
            tvTimeLab.text = vipBean.lab02
            tvTime.text = vipBean.time
            binding.llView.addView(cardView)
        }
    }


    override fun initData() {
        val vipType = getInt("vipType")
        observeVips()
        // The observer is registered before the type switch, so the cards produced for this type
        // go to showVipCards.
        viewModel.switchType(vipType)
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }
}
