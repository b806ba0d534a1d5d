/*
 * Holds one serializable distribution target (platform, target, status, nullable live status) and
 * renders its live state onto a TextView by choosing a background shape and a label that ends with
 * the platform name.
 */
package com.lorrolio.uphoto.entity

import android.annotation.SuppressLint
import android.widget.TextView
import com.lorrolio.uphoto.utils.ViewUtils
import com.lorrolio.uphoto.R
import java.io.Serializable

data class CustomDistributeBean(
    val id:Int,
    var platform: String,
    var target: String,
    var status: Int,
    var liveStatus: Int?
) : Serializable {

    /**
     * Set live status
     *
     */
    @SuppressLint("SetTextI18n")
    fun setLiveStatus(view: TextView) {
        // Null and any value other than 0 or 1 both get the gray idle look, so liveStatus 2 shows
        // the same as null; only 0 (red, retrying) and 1 (green, streaming) differ.
        when (liveStatus) {
            null -> {
                ViewUtils.setBackgroundRes(view, R.drawable.shape_oval_gray_12)
                view.text = "空闲 $platform"
            }
            0 -> {
                ViewUtils.setBackgroundRes(view, R.drawable.shape_oval_red_12)
                view.text = "正在重试 $platform"
            }
            1 -> {
                ViewUtils.setBackgroundRes(view, R.drawable.shape_oval_green_12)
                view.text = "推流中 $platform"
            }
            else -> {
                ViewUtils.setBackgroundRes(view, R.drawable.shape_oval_gray_12)
                view.text = "空闲 $platform"
            }
        }
    }
}
