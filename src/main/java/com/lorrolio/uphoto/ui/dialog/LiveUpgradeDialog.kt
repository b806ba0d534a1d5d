/*
 * Bottom-sheet dialog in which the user picks a start and end time for a live session and chooses
 * between two membership tiers before submitting. bindUserInfo reads the user's entitlement dates
 * and remaining count to set the two tier flags, their labels and a default selection. The two
 * time fields open a shared time picker, which writes back both a Long time value and the Calendar
 * used to seed the next opening. On submit, onClick checks the times, then checks the tier flags
 * against the selected vipType. It then either opens the membership purchase flow through the
 * supplied fragment or activity, or hands vipType, both times and the dialog to the
 * OnSubmitListener. Call bindUserInfo before the user interacts: until then both flags are false,
 * so any submit leads to the purchase flow.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.shape.layout.ShapeFrameLayout
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.ext.dpToPxFloat
import app.ext.dpToPxTruncated
import app.ext.toDate
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.ui.view.pickerview.listener.TimeSelectListener
import app.status.AppSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LiveUpgradeDialog {

    /**
     * The context is cast to Activity when it is passed to the base builder, so a non-Activity
     * context fails with ClassCastException at construction. Setters return the builder so calls
     * can be chained.
     */
    class Builder(context: Context) : BaseBottomSheetDialog.BaseBottomSheetBuilder<Builder>(context as Activity) {
        private var activity: BaseActivity<*>? = null
        private var fragment : BaseFragment<*>? = null
        private var listener: OnSubmitListener? = null

        /**
         * This block must come before the view properties below, because Kotlin runs initializers
         * in declaration order and the content layout must be set before findViewById can resolve
         * those views.
         */
        init {
            setContentView(R.layout.dialog_live_upgrade)
            setBackgroundColor(AppSettings.ThemeColors.controlColor)
            setCancelable(true)
            setWidth(680f.dpToPxTruncated)
        }

        private val dialogView = findViewById<ShapeFrameLayout>(R.id.dialogView)

        private val startTimeView = findViewById<TextView>(R.id.tvStartTime)
        private val endTimeView = findViewById<TextView>(R.id.tvEndTime)

        private val basicVipLayout = findViewById<LinearLayout>(R.id.llBaseVip)
        private val basicVipDesc = findViewById<TextView>(R.id.tvBaseVipDesc)
        private val basicVipIcon = findViewById<ImageView>(R.id.ivBaselVip)

        private val professionalVipDesc = findViewById<TextView>(R.id.tvProfessionalVipDesc)
        private val professionalVipIcon = findViewById<ImageView>(R.id.ivProfessionalVip)

        /**
         * These flags record whether the user holds a usable professional or basic tier. Only
         * bindUserInfo sets them, and submit checks them.
         */
        private var professionalVip = false
        private var basicVip = false

        /**
         * This holds the tier currently selected, and only selectProfessionalVip and
         * selectBasicVip change it. It starts at 1 before any selection call.
         */
        private var vipType = 1 // 1-专业版会员 2-基础版会员

        /**
         * These are the chosen times as returned by toDate; 0 means not yet chosen, which submit
         * rejects.
         */
        private var startTime: Long = 0
        private var endTime: Long = 0

        /**
         * These seed the picker's initial position and are updated after each selection, so
         * reopening a picker starts at the last chosen time.
         */
        private val startCalendar: Calendar = Calendar.getInstance()
        private var endCalendar: Calendar = Calendar.getInstance()

        private val timeFormat = "yyyy-MM-dd HH:mm"

        init {
            setOnClickListener(
                R.id.ivBaselVip,
                R.id.ivProfessionalVip,
                R.id.tvSubmit,
                R.id.tvStartTime,
                R.id.tvEndTime,
                R.id.tvCancel
            )
            setBackgroundDimAmount(0.5f)
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.ivProfessionalVip -> {
                    selectProfessionalVip()
                }

                R.id.ivBaselVip -> {
                    selectBasicVip()
                }

                R.id.tvSubmit -> {
                    KLog.debug("isProfessionalVip = $professionalVip,isBasicVip = $basicVip,vipType = $vipType, startTime = $startTime,endTime = $endTime")
                    // Both times must be picked before any other check runs.
                    if (startTime == 0L || endTime == 0L) {
                        toast("请选择直播起始时间")
                        return
                    }
                    // Equal times are rejected too, so a start and an end at the same minute fail
                    // this check.
                    if (startTime >= endTime) {
                        toast("直播结束时间必须大于直播开始时间")
                        return
                    }

                    // With no tier at all, the purchase flow opens with type 5 whichever tier is
                    // selected.
                    if (!professionalVip && !basicVip) { // 都不是会员
                        // 提示购买
                        openVipPurchase(5)
                        return
                    }

                    // The selected tier must be one the user holds. Each missing tier opens the
                    // purchase flow with its own type value: 5 for professional and 54 for basic.
                    if (!professionalVip && vipType == 1) {
                        openVipPurchase(5)
                        return
                    }

                    if (!basicVip && vipType == 2) {
                        openVipPurchase(54)
                        return
                    }

                    // The listener is called only after every check passes, and its first argument
                    // is the selected vipType. The dialog is not dismissed here, so the listener
                    // receives it and can close it.
                    listener?.onSubmit(
                        vipType,
                        startTime,
                        endTime,
                        this@Builder.dialog
                    )
                }

                R.id.tvCancel -> {
                    dismiss()
                }

                R.id.tvStartTime -> {
                    showDatePicker(true)
                }

                R.id.tvEndTime -> {
                    showDatePicker(false)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindUserInfo(data: UserInfoBean, isPay: Int): Builder {
            // The basic-tier row is shown only when isPay is 0, and the enterprise branch below
            // can hide it again.
            basicVipLayout.visibility = if (isPay == 0) View.VISIBLE else View.GONE

            // Basic is checked first and selected when held. If any professional branch matches
            // later, selectProfessionalVip overrides that selection, so a user holding both tiers
            // ends with vipType 1.
            if (data.userPhotoEmpower != null && data.userPhotoEmpower!!.photoBasicDueDate > data.currentTime) {
                // 基础版会员
                basicVip = true
                basicVipDesc.text = "(剩余场次：无限场)"
                selectBasicVip()
            }
            if (!basicVip) {
                basicVipDesc.text = "(剩余场次：${0}场)"
            }
            // Professional eligibility comes from the first match among four cases: the enterprise
            // due date is after the enterprise record's own current time, the photo due date is in
            // the future, the personal due date is in the future, or the license type is 2 with a
            // remaining count above 0. Only the last case shows a finite count; for example, 3
            // remaining gives a label of 3 sessions.
            if (data.companyEmpower != null && data.companyEmpower!!.saasDueDate > data.companyEmpower!!.currentTime) {
                // 企业版会员
                professionalVip = true
                professionalVipDesc.text = "(剩余场次：无限场)"
                basicVipLayout.visibility = View.GONE
                selectProfessionalVip()
            } else if (data.userPhotoEmpower != null && data.userPhotoEmpower!!.photoDueDate > data.currentTime) {
                professionalVip = true
                professionalVipDesc.text = "(剩余场次：无限场)"
                selectProfessionalVip()
            } else if (data.userPhotoEmpower != null && data.userPhotoEmpower!!.photoPersonalDueDate > data.currentTime) {
                // 个人版会员
                professionalVip = true
                professionalVipDesc.text = "(剩余场次：无限场)"
                selectProfessionalVip()
            } else if (data.userPhotoEmpower != null && data.userPhotoEmpower!!.photoLicenseType == 2 && data.userPhotoEmpower!!.getSurplusTimes() > 0) {
                // 剩余场次数>0
                professionalVip = true
                professionalVipDesc.text = "(剩余场次：${data.userPhotoEmpower!!.getSurplusTimes()}场)"
                selectProfessionalVip()
            }
            if (!professionalVip) {
                professionalVipDesc.text = "(剩余场次：${0}场)"
            }
            return this
        }

        fun setFragment(fragment: BaseFragment<*>): Builder {
            this.fragment = fragment
            return this
        }

        fun setActivity(ac: BaseActivity<*>) : Builder {
            this.activity = ac
            return this
        }

        /**
         * Opens the membership web page with type appended as a query parameter. The string from
         * the helper dialog is passed through as the browser's fourth argument.
         */
        private fun openVipWebPageFromFragment(type: Int, str: String) {
            X5BrowserWhiteActivity.startBrowser(
                context,
                ApiUrls.SERVICE_MEMBER_URL + "?type=" + type,
                "会员服务",
                str
            )
        }

        private fun openVipWebPageFromActivity(type: Int, str: String) {
            X5BrowserWhiteActivity.startBrowser(
                context,
                ApiUrls.SERVICE_MEMBER_URL + "?type=" + type,
                "会员服务",
                str
            )
        }

        /**
         * Shows the membership prompt through whichever of fragment or activity has been set. When
         * the user proceeds, the helper's string result goes on to the browser page. If neither
         * has been set, the call does nothing.
         */
        fun openVipPurchase(type: Int) { // 会员服务
            // 如果有传入 Fragment，走 Fragment 的逻辑
            fragment?.let { frag ->
                DialogHelper.showVipDialogInFragment(frag) {
                    openVipWebPageFromFragment(type, it)
                }
            }
            // 如果有传入 Activity，走 Activity 的逻辑
            activity?.let { act ->
                DialogHelper.showVipDialogInActivity(act) {
                    openVipWebPageFromActivity(type, it)
                }
            }
        }

        fun setListener(listener: OnSubmitListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Updates both icons so only one appears selected, then records the tier. No flag is
         * checked here; eligibility is enforced only on submit.
         */
        fun selectProfessionalVip() {
            professionalVipIcon.setImageResource(R.drawable.icon_select_blue_14)
            basicVipIcon.setImageResource(R.drawable.shape_oval_line_gray_14)

            vipType = 1
        }

        fun selectBasicVip() {
            professionalVipIcon.setImageResource(R.drawable.shape_oval_line_gray_14)
            basicVipIcon.setImageResource(R.drawable.icon_select_blue_14)

            vipType = 2
        }

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        private fun showDatePicker(isStart: Boolean) {
            // While the picker is open, the dialog cannot be dismissed by an outside touch and its
            // corners are squared. Both the select and the cancel callbacks restore outside-touch
            // cancelling and the 10dp top corners.
            setCanceledOnTouchOutside(false)  // 选择时间时禁止点击外部取消

            val shapeDrawableBuilder = dialogView.shapeDrawableBuilder
            shapeDrawableBuilder.setRadius(0f, 0f, 0f, 0f)
            shapeDrawableBuilder.intoBackground()
            // getActivity() must be non-null here, or the !! throws. The picker is seeded from the
            // calendar of the field being edited.
            DialogHelper.showCustomTimePicker(getActivity()!!, if (isStart) startCalendar else endCalendar, isStart, contentView, 0, mOnTimeSelectListener = object : TimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    if (isStart) {
                        // The stored time is derived from the minute-precision text rather than
                        // from date directly, so the stored value and the displayed text come from
                        // the same string.
                        val dateStr = SimpleDateFormat(timeFormat).format(date)
                        startTime = dateStr.toDate(timeFormat)
                        KLog.debug("startTime = $startTime")
                        startTimeView.text = dateStr

                        // Keeps the calendar in step, so the next opening of the start picker
                        // begins at this selection.
                        startCalendar.clear()
                        startCalendar.time = date
                    } else {
                        val dateStr = SimpleDateFormat(timeFormat).format(date) // 转换为指定格式
                        endTime = dateStr.toDate(timeFormat)
                        KLog.debug("endTime = $endTime")
                        endTimeView.text = dateStr

                        endCalendar.clear()
                        endCalendar.time = date
                    }

                    setCanceledOnTouchOutside(true)  // 点击外部退出

                    shapeDrawableBuilder.setRadius(10f.dpToPxFloat, 10f.dpToPxFloat, 0f, 0f)
                    shapeDrawableBuilder.intoBackground()
                }

                override fun onCancel() {
                    setCanceledOnTouchOutside(true)  // 点击外部退出

                    shapeDrawableBuilder.setRadius(10f.dpToPxFloat, 10f.dpToPxFloat, 0f, 0f)
                    shapeDrawableBuilder.intoBackground()
                }
            })
        }
    }

    /**
     * Receives the selected tier as its first argument, both chosen times and the dialog, and is
     * called only after submit's checks pass.
     */
    interface OnSubmitListener {
        fun onSubmit(
            isPay: Int,
            startTime: Long,
            endTime: Long,
            dialog: BaseBottomSheetDialog,
        )
    }

}
