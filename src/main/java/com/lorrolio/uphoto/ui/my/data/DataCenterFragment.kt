/*
 * Shows a statistics screen. initData subscribes to the view model's uiState and then asks it to
 * load. Each state fills six stat labels and, when chart points exist, redraws the histogram.
 * bindChart rebuilds three index-aligned lists that the histogram and its bar-tap tip both read.
 * Tapping the photo-count label shows a hint popup, and the title bar's left button finishes the
 * activity.
 */
package com.lorrolio.uphoto.ui.my.data

import android.annotation.SuppressLint
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentDataCenterBinding
import com.lorrolio.uphoto.entity.ChartBean
import com.lorrolio.uphoto.entity.DataCenterBean
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.popup.HintPopup
import com.lorrolio.uphoto.ui.popup.HistogramTip
import com.blankj.utilcode.util.SpanUtils
import app.ext.dateToMillis
import app.ext.dpToPxTruncated
import com.hjq.bar.OnTitleBarListener

class DataCenterFragment :
    BaseVmFragment<DataCenterViewModel, FragmentDataCenterBinding>() {

    /** 柱状图数据 */
    private val visitValues = mutableListOf<Double>()
    /**
     * Kept parallel to visitValues, so index i in all three lists refers to the same chart bean;
     * the bar-click handler relies on this.
     */
    private val dateLabels = mutableListOf<String>()
    private val fullDateLabels = mutableListOf<String>()

    /** 观察 ViewModel 的数据状态 */
    private fun observeDataCenter() {
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        // Stats are bound only when dataCenter is non-null, and an empty chart list leaves the
        // previous histogram as it was.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            state.dataCenter?.let { bindStats(it) }
            if (state.chartData.isNotEmpty()) {
                bindChart(state.chartData)
            }
        }
    }

    /** 绘制柱状图 */
    @SuppressLint("DefaultLocale")
    fun bindChart(list: List<ChartBean>) {
        // Clearing first stops the lists from growing across repeated states, which would push the
        // click indices out of step with the bars passed to setData.
        visitValues.clear()
        dateLabels.clear()
        fullDateLabels.clear()

        list.forEach { bean ->
            val time = dateToMillis(bean.timeNode, "yyyy/MM/dd")
            visitValues += bean.visitVal
            dateLabels += TimeUtils.millis2String(time, "MM.dd")
            fullDateLabels += TimeUtils.millis2String(time, "yyyy.MM.dd")
        }

        binding.mHistogram.setData(visitValues, dateLabels, false)
        // The tip's position adds the histogram's left edge to the tapped x and the top view's
        // height to the tapped y. It dismisses itself after one second, unless it has already
        // closed.
        binding.mHistogram.setOnItemClick { index, x, y ->
            HistogramTip.HistogramTipBuilder(hostActivity)
                .setValue(visitValues[index])
                .setDate(fullDateLabels[index])
                .setOffsetX(x.toInt() + binding.mHistogram.left)
                .setOffsetY(y.toInt() + binding.topView.height)
                .addOnShowListener { b ->
                    postDelayed({ if (b.isShowing) b.dismiss() }, 1000)
                }
                .show(binding.mHistogram)
        }
    }

    /** 填充统计数字 */
    @SuppressLint("DefaultLocale")
    fun bindStats(data: DataCenterBean) {
        // Values above ten thousand are shown in units of ten thousand with one decimal and a W
        // suffix, so 12345 becomes 1.2W. Values of 10000 or less show as plain numbers.
        // setFontSize styles only the last appended segment, so only the W is set to 18dp.
        if (data.totalNumber > TEN_THOUSAND) {
            SpanUtils.with(binding.tvActionNum)
                .append(String.format("%.1f", data.totalNumber / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvActionNum.text = data.totalNumber.toString()

        if (data.publishPhotoCount > TEN_THOUSAND) {
            SpanUtils.with(binding.tvPhotoNum)
                .append(String.format("%.1f", data.publishPhotoCount / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvPhotoNum.text = data.publishPhotoCount.toString()

        if (data.goingNumber > TEN_THOUSAND) {
            SpanUtils.with(binding.tvLivingNum)
                .append(String.format("%.1f", data.goingNumber / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvLivingNum.text = data.goingNumber.toString()

        if (data.notStartedNumber > TEN_THOUSAND) {
            SpanUtils.with(binding.tvReadyNum)
                .append(String.format("%.1f", data.notStartedNumber / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvReadyNum.text = data.notStartedNumber.toString()

        // Same ten-thousand rule as above, applied to the share count.
        if (data.shareNum > TEN_THOUSAND) {
            SpanUtils.with(binding.tvShareNum)
                .append(String.format("%.1f", data.shareNum / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvShareNum.text = data.shareNum.toString()

        // Same rule again for real participants, the last of the six labels.
        if (data.realParticipantsNum > TEN_THOUSAND) {
            SpanUtils.with(binding.tvSeeNum)
                .append(String.format("%.1f", data.realParticipantsNum / TEN_THOUSAND))
                .append("W")
                .setFontSize(18, true)
                .create()
        } else binding.tvSeeNum.text = data.realParticipantsNum.toString()
    }

    /**
     * Only tvPhotoNumLab is handled here; onFirstResume registers it as a click target.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvPhotoNumLab -> {
                // The hint is shifted by -90dp, converted to pixels, and closes after three
                // seconds if still showing.
                HintPopup.PopupBuilder(hostActivity)
                    .setPosition(1)
                    .setOffset(dpToPxTruncated(-90f))
                    .addOnShowListener { b ->
                        postDelayed({
                            if (b.isShowing) {
                                b.dismiss()
                            }
                        }, 3000)
                    }
                    .showAt(binding.tvPhotoNumLab)
            }
        }
    }

    override fun initData() {
        observeDataCenter()
        viewModel.loadAllData()
    }

    override fun onFirstResume() {
        setStatusBar(R.color.white, true, binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            // Only the left button is handled; a press finishes the host activity.
            override fun onLeftClick(titleBar: TitleBar) = finishActivity()
        })
        setOnClickListener(R.id.tvPhotoNumLab)
    }

    companion object {
        /**
         * Kept as a Double so the divisions above keep their fraction for the %.1f format.
         */
        private const val TEN_THOUSAND = 10000.0
    }
}
