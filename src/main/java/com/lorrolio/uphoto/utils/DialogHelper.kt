/*
 * Gathers the app's ready-made dialogs, time pickers, camera-error screens and login-gated browser
 * entry into static calls on one companion object. Most confirmation helpers only fill in title,
 * alignment, button labels, colors and cancellation, then funnel into showCustomTwoButtonDialog or
 * showCustomTwoButtonDialogTouch, which build a MessageDialog whose confirm slot is the left
 * button. The time pickers share TimePickerBuilder setup and differ in date bounds, visible
 * columns and whether they show themselves. A long tail of differently named entry points all end
 * in obtainToken, which opens the login page when no user is logged in and otherwise hands back an
 * appToken cookie string at once. The two camera upload-mode dialogs raise an UploadPipeline
 * session flag while shown and lower it from their dismiss listener.
 */
package com.lorrolio.uphoto.utils

import app.media.ActivityTracker
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.ConsumeInfoBean
import com.lorrolio.uphoto.entity.VipBuyBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import com.lorrolio.uphoto.ui.activity.work.CameraErrorActivity
import com.lorrolio.uphoto.ui.activity.work.PhotoUploadResultActivity
import com.lorrolio.uphoto.ui.dialog.FtpConnectDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.PrivacyDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.dialog.CommentDialog
import app.dialog.CommentDialogV2
import app.dialog.LiveDelayDialogs
import app.dialog.RealNameDialogs
import com.lorrolio.uphoto.ui.view.pickerview.builder.TimePickerBuilder
import com.lorrolio.uphoto.ui.view.pickerview.listener.TimeSelectListener
import app.upload.UploadPipeline
import app.upload.callback.PathListener
import androidx.fragment.app.Fragment
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import java.util.Date
import java.util.Calendar

/**
 * 弹窗辅助类
 */
class DialogHelper {
    companion object {
        /**
         * The companion itself, for callers that write DialogHelper.instance.xxx.
         */
        @JvmField
        val instance = this

        /**
         * 显示时间选择对话框，起始时间为今天 9:00
         *
         * @param context 上下文
         * @param selectDate 默认选择的时间
         * @param isStart 是否是开始时间
         * @param contentView 父容器，为null时弹出，不为null时展示在控件内
         * @param outSideColor 外部颜色资源（为0时使用默认颜色）
         * @param startTitle 开始时间标题
         * @param endTitle 结束时间标题
         * @param mOnTimeSelectListener 时间选择监听器
         */
        @JvmStatic
        @JvmOverloads
        fun showCustomTimePicker(
            context: Context,
            selectDate: Calendar? = null,
            isStart: Boolean,
            contentView: View? = null,
            outSideColor: Int = 0,
            startTitle: String? = "请选择开始时间",
            endTitle: String? = "请选择结束时间",
            mOnTimeSelectListener: TimeSelectListener
        ) {
            // Lower bound of the range: today's date at 09:00:00, built from three fresh Calendar
            // reads of year, month and day, while the six-argument set leaves the millisecond
            // field untouched. Called at 14:37, the earliest selectable moment is 09:00 of that
            // same day, so earlier times today stay selectable only after 09:00.
            val startTimeCal = Calendar.getInstance()
            startTimeCal.set(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE),
                9,
                0,
                0
            )
            // Everything else is decided by showTimeRangePicker: the fixed far-future upper bound,
            // the visible columns, and whether the picker pops up or is embedded in contentView.
            showTimeRangePicker(
                context = context,
                startDate = startTimeCal,
                selectDate = selectDate,
                isStart = isStart,
                contentView = contentView,
                outSideColor = outSideColor,
                startTitle = startTitle,
                endTitle = endTitle,
                mOnTimeSelectListener = mOnTimeSelectListener
            )
        }

        /**
         * 显示可选年月（日）的时间选择器
         *
         * @param context 上下文
         * @param selectDate 选择的时间
         * @param title 标题
         * @param isShowDay 是否展示天
         * @param mOnTimeSelectListener 时间选择监听器
         * @return 时间选择器
         */
        @JvmStatic
        @JvmOverloads
        fun showTimePickerWithDayOption(
            context: Context?,
            selectDate: Calendar,
            title: String = "",
            isShowDay: Boolean = false,
            mOnTimeSelectListener: TimeSelectListener
        ): TimePickerView {
            // Despite the names, endTimeCal becomes the lower bound and startTimeCal the upper
            // bound in setRangeDate below.
            val startTimeCal = Calendar.getInstance()
            val endTimeCal = Calendar.getInstance()
            // This value holds the lower bound and is passed first to setRangeDate: the earliest
            // date is 1 January 1950. The three-argument set keeps the current time of day.
            endTimeCal.set(1950, Calendar.JANUARY, 1) // 设置起始时间
            // The upper bound is today's date, again set with the three-argument form that keeps
            // the time of day, so dates after today fall outside the range.
            startTimeCal.set(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DATE)
            ) // 设置结束时间

            // Builds but does not show the picker, so callers such as createTimePicker must call
            // show() on the returned view. The type flags always enable the year and month
            // columns, enable the day column only when isShowDay is true, and switch off hour,
            // minute and second, so isShowDay = false yields a year-month picker. Cancelling by
            // back press or an outside tap is allowed here.
            return TimePickerBuilder(context, mOnTimeSelectListener)
                .setCancelable(true)
                .setGravity(Gravity.LEFT)
                .setDate(selectDate)
                .setRangeDate(endTimeCal, startTimeCal) // 起始终止年月日设定
                .setLunar(false)
                .setTypeFlags(booleanArrayOf(true, true, isShowDay, false, false, false))
                .setLabels("年", "月", "", ":", "", "")
                .setLineSpacing(2.5f)
                .setTitle(title)
                .setLayoutRes(R.layout.pickerview_time_user)
                .setTimeViewCallback { v, pickerView ->
                    // 标题和滚轮区域拦截点击
                    v.findViewById<View>(R.id.tvTitle).setOnClickListener { }
                    // An empty listener still makes the view clickable, so taps on the title and
                    // wheel area are consumed there and do not fall through to the view
                    // underneath.
                    v.findViewById<View>(R.id.timepicker).setOnClickListener { }

                    // 找到确定和取消按钮
                    val tvSubmit = v.findViewById<View>(R.id.btnSubmit) as Button
                    // These casts throw if the pickerview_time_user layout does not keep btnSubmit
                    // and btnCancel as Button views, so that layout must keep both ids on Buttons.
                    val ivCancel = v.findViewById<View>(R.id.btnCancel) as Button

                    // Only submit calls returnData, and it does so before dismiss; cancel only
                    // dismisses the picker.
                    tvSubmit.setOnClickListener {
                        pickerView.returnData()
                        pickerView.dismiss()
                    }
                    ivCancel.setOnClickListener { pickerView.dismiss() }
                }
                .build()
        }

        /**
         * 显示时间范围选择器
         *
         * @param context 上下文
         * @param startDate 起始时间
         * @param selectDate 默认选择的时间，为null时使用当前时间
         * @param isStart 是否是开始时间
         * @param contentView 展示父容器，为null时弹出
         * @param outSideColor 外部颜色资源（为0时使用默认颜色）
         * @param startTitle 开始时间标题
         * @param endTitle 结束时间标题
         * @param mOnTimeSelectListener 时间选择监听器
         */
        @JvmStatic
        @JvmOverloads
        fun showTimeRangePicker(
            context: Context,
            startDate: Calendar,
            selectDate: Calendar? = null,
            isStart: Boolean,
            contentView: View? = null,
            outSideColor: Int = 0,
            startTitle: String? = "请选择开始时间",
            endTitle: String? = "请选择结束时间",
            mOnTimeSelectListener: TimeSelectListener
        ) {
            // The upper bound is fixed far in the future, and the lower bound comes from the
            // caller; for showCustomTimePicker that is today at 09:00.
            val endTimeCal = Calendar.getInstance()
            // With no selectDate, the initial selection is the current moment.
            val startTimeCal = selectDate ?: Calendar.getInstance()
            // Kotlin's indexed-assignment form calls Calendar.set(year, month, date, hour, minute,
            // second), so this writes year 2100 at 09:00:00 in a single call.
            endTimeCal[2100, 12, 31, 9, 0] = 0 // 设置结束时间

            // Options go on in two passes: first the optional decor view and outside color, then
            // the common chain shared by every call.
            val timePickerViewBuilder = TimePickerBuilder(context, mOnTimeSelectListener)
            // A non-null contentView means the picker is embedded in that container instead of
            // popping up. The cast requires a ViewGroup and throws ClassCastException for any
            // other View.
            if (contentView != null) {
                timePickerViewBuilder.setDecorView(contentView as ViewGroup)
            }
            // outSideColor is a color resource id, and 0 keeps the picker's default. A nonzero id
            // is resolved to a color value through Context.getColor, which throws
            // Resources.NotFoundException for an unknown id.
            if (outSideColor != 0) {
                timePickerViewBuilder.setOutSideColor(context.getColor(outSideColor))
            }
            // Shows the year, month, day, hour and minute columns with seconds off. The day column
            // gets an empty label and the hour column a colon, so hour and minute read as a time.
            // setCancelable(false) stops back presses and outside taps from closing the picker,
            // leaving the two buttons as the normal exits, and isStart picks startTitle or
            // endTitle.
            val timePickerView = timePickerViewBuilder
                .setLayoutRes(R.layout.pickerview_custom_time)
                .setTimeViewCallback { v, pickerView ->
                    val tvSubmit = v.findViewById<View>(R.id.btnSubmit) as Button
                    // Same layout contract as the year-month picker: pickerview_custom_time must
                    // hold Button views with the ids btnSubmit and btnCancel, or these casts
                    // throw.
                    val ivCancel = v.findViewById<View>(R.id.btnCancel) as Button
                    tvSubmit.setOnClickListener {
                        // 确定按钮
                        pickerView.returnData()
                        pickerView.dismiss()
                    }
                    ivCancel.setOnClickListener {
                        // 取消按钮
                        pickerView.dismiss()
                    }
                    // Cancellation reported by the picker view is forwarded to
                    // mOnTimeSelectListener.onCancel; nothing else in this method reaches that
                    // callback.
                    pickerView.setOnCancelListener { mOnTimeSelectListener.onCancel() }
                }
                .setCancelable(false)
                .setTitle(if (isStart) startTitle else endTitle)
                .setRangeDate(startDate, endTimeCal) // 起始终止年月日设定
                .setDate(startTimeCal) // 如果不设置的话，默认是系统时间
                .setTypeFlags(booleanArrayOf(true, true, true, true, true, false))
                .setLabels("年", "月", "", ":", "", "")
                .setLineSpacing(2.5f)
                .build()
            // The display mode mirrors the decor-view choice above: an embedded picker is shown
            // inside contentView, any other is shown as a standalone popup.
            if (contentView != null) {
                timePickerView.showInContent(contentView)
            } else {
                timePickerView.show()
            }
        }

        /**
         * 显示不可取消的隐私对话框，拒绝时关闭所有页面
         *
         * @param ac 当前Activity
         */
        @JvmStatic
        fun showInfoDialog(ac: Activity?) {
            // Neither a back press nor an outside tap closes this dialog, so the user leaves it
            // only through one of the listener's choices.
            PrivacyDialog.PrivacyDialogBuilder(ac)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setListener(object : PrivacyDialog.PrivacyDialogListener {
                    override fun onRefuse(dialog: BaseCenterDialog) {
                        // Refusal finishes every activity that ActivityTracker holds, closing the
                        // app's visible UI.
                        ActivityTracker.getInstance().finishAll()
                    }

                    // Browse-only and agree add no further action at this level.
                    override fun onSimpleBrowse(dialog: BaseCenterDialog) {
                    }

                    override fun onAgree() {
                    }
                })
                .show()
        }

        /**
         * 显示左对齐的双按钮对话框，左侧为取消，右侧为确认
         *
         * @param context 上下文
         * @param title 标题
         * @param message 消息内容
         * @param listener 按钮监听器
         */
        @JvmStatic
        fun showLeftConfirmDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // The resolved labels go confirm on the left and cancel on the right. Because the left
            // button is the builder's confirm slot, onConfirm fires for the button labelled
            // confirm and onCancel for the one labelled cancel.
            val cancelText = context.getString(R.string.common_cancel)
            val confirmText = context.getString(R.string.common_confirm)
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = confirmText,
                leftColor = R.color.common_confirm,
                rightText = cancelText,
                rightColor = R.color.common_title,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示左对齐的双按钮对话框，可设置是否可取消
         */
        @JvmStatic
        fun showTwoButtonDialogCancelable(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            rightText: String,
            isCancel: Boolean,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Unlike showLeftConfirmDialog, the left button gets the neutral title color and the
            // right the confirm color, yet left clicks still arrive as onConfirm; isCancel governs
            // both back press and outside taps.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = rightText,
                rightColor = R.color.common_confirm,
                isCancel = isCancel,
                listener = listener
            )
        }

        /**
         * 显示左对齐的双按钮对话框，可分别设置是否可取消和点击外部是否可取消
         */
        @JvmStatic
        fun showTwoButtonDialogTouchCancel(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            rightText: String,
            isCancel: Boolean,
            isOnTouchCancel: Boolean,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Same colors as showTwoButtonDialogCancelable, but back-press and outside-tap
            // cancellation are set separately by going through showCustomTwoButtonDialogTouch.
            return showCustomTwoButtonDialogTouch(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = rightText,
                rightColor = R.color.common_confirm,
                isCancel = isCancel,
                isOnTouchCancel = isOnTouchCancel,
                listener = listener
            )
        }

        /**
         * 显示实名对话框
         *
         * @param context 上下文
         * @param dialogListener 对话框监听器
         */
        fun showRealNameDialog(
            context: Context,
            dialogListener: RealNameDialogs.RealNameListener
        ) {
            // The real-name dialog is configured with the listener and shown at once, and nothing
            // is returned, so callers cannot dismiss it later through this helper.
            val realNameDialogBuilder = RealNameDialogs.RealNameDialog(context)
            realNameDialogBuilder
                .setListener(dialogListener)
                .show()
        }

        /**
         * 显示OTG上传RAW格式提示（无按钮）
         *
         * @param context 上下文
         */
        @JvmStatic
        fun showOtgUploadAlert(context: Context) {
            // A notice without buttons whose text comes from the otg_upload_alert_raw_format
            // string; the listener dismisses the dialog when its right-click callback is reached.
            val infoDialogBuilder = CommentDialogV2.CommentDialogV2Builder(context)
                .hideButtons()
                .setDialogListener(object : CommentDialogV2.CommentDialogV2Listener {
                    override fun onRightClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
            infoDialogBuilder.setContent(context.getString(R.string.otg_upload_alert_raw_format))
                .show()
        }

        /**
         * 显示一键上传结果提示
         *
         * @param oneClickUploadType 上传类型
         */
        @JvmStatic
        fun showOneClickUploadResult(oneClickUploadType: OneClickUploadType) {
            // 根据不同结果，设置提示内容
            val result: String
            // Only PHOTOS_RATING and PHOTOS_PROTECT have a message; every other type returns here
            // and nothing is launched.
            result = when (oneClickUploadType) {
                OneClickUploadType.PHOTOS_RATING -> "照片检索完毕，被标星（评级）照片都已上传"
                OneClickUploadType.PHOTOS_PROTECT -> "照片检索完毕，被保护（加锁）照片都已上传"
                else ->                     // 其他类型，不处理
                    return
            }

            // The result appears as an activity started from whatever ActivityTracker reports as
            // the top activity, so this method needs no context parameter.
            val topActivity = ActivityTracker.getInstance().topActivity
            PhotoUploadResultActivity.launchWithTitle(topActivity, "温馨提示", result)
        }

        /**
         * 显示相机可能已断开的提示对话框
         *
         * @param context 上下文
         * @param gravity 消息对齐方式
         * @param leftText 按钮文字
         * @param listener 点击监听器
         */
        @JvmStatic
        @JvmOverloads
        fun showOptionDialog(
            context: Context,
            gravity: Int = Gravity.LEFT,
            leftText: String = "确认",
            listener: FtpConnectDialog.FtpConnectListener
        ): BaseCenterDialog? {
            // A fixed five-step checklist for a camera that may have dropped its connection. It
            // has one confirm button with a caller-chosen label in the title color and an empty
            // cancel label, and both back press and outside taps close it.
            val builder = FtpConnectDialog.FtpConnectDialogBuilder(context)
            builder
                .setTitleText("相机可能已断开，建议您尝试以下操作（如果未断开请忽略此弹窗）：")
                .setMessageWithGravity(
                    " 1.检测相机是否已休眠；\n" +
                        "    2.如果是Wi-Fi连接，请检查相机WLAN是否连接正常（确认跟手机在一个网络）；\n" +
                        "    3.如果是热点连接，请检查相机连接的的手机热点信号是否变弱、或距离太远；\n" +
                        "    4.确认手机只开启一个网络（WLAN与数据流量不要同时都打开）\n" +
                        "    5.是否进入了相机网络设置界面（进入网络设置界面部分相机会发送断开FTP连接的消息，实际上并没有断开）",
                    gravity
                )
                .setConfirmText(leftText)
                .setConfirmTextColor(R.color.common_title)
                .setCancelText("")
                .setCancelTextColor(R.color.common_confirm)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(listener)
                .show()
            // builder.dialog is read after show() and returned as nullable, so callers must handle
            // null.
            return builder.dialog
        }

        /**
         * 显示确认/取消对话框，可设置对齐方式和确认按钮颜色
         */
        @JvmStatic
        fun showConfirmDialogWithColor(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftColor: Int,
            listener: MessageDialog.ButtonListener
        ) {
            // Confirm sits on the left in a caller-chosen color and cancel on the right in the
            // title color. Alignment comes from the caller, and cancellation is always allowed.
            val confirmText = context.getString(R.string.common_confirm)
            val cancelText = context.getString(R.string.common_cancel)
            // Confirm text is on the left, so onConfirm matches its label.
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = gravity,
                leftText = confirmText,
                leftColor = leftColor,
                rightText = cancelText,
                rightColor = R.color.common_title,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示居中的确认/取消对话框，可设置确认按钮颜色
         */
        @JvmStatic
        fun showConfirmDialogDefault(
            context: Context,
            title: String,
            message: String,
            leftColor: Int,
            listener: MessageDialog.ButtonListener
        ) {
            // Centered form of showConfirmDialogWithColor; only the confirm button's color can be
            // configured.
            val confirmText = context.getString(R.string.common_confirm)
            val cancelText = context.getString(R.string.common_cancel)
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.CENTER,
                leftText = confirmText,
                leftColor = leftColor,
                rightText = cancelText,
                rightColor = R.color.common_title,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示居中的确认/取消对话框
         */
        @JvmStatic
        fun showConfirmCancelDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // Fully fixed, centered confirm/cancel dialog: onConfirm answers the left,
            // confirm-labelled button and onCancel the right one.
            val confirmText = context.getString(R.string.common_confirm)
            val cancelText = context.getString(R.string.common_cancel)
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.CENTER,
                leftText = confirmText,
                leftColor = R.color.common_confirm,
                rightText = cancelText,
                rightColor = R.color.common_title,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示居中的带颜色双按钮对话框
         */
        @JvmStatic
        fun showColoredTwoButtonDialog(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            leftColor: Int,
            rightText: String,
            rightColor: Int,
            listener: MessageDialog.ButtonListener
        ) {
            // Centered and always cancellable, with every label and color supplied by the caller;
            // the save, delete and clear helpers below only fill in fixed labels and colors.
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.CENTER,
                leftText = leftText,
                leftColor = leftColor,
                rightText = rightText,
                rightColor = rightColor,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示只有一个按钮的居中对话框
         */
        @JvmStatic
        fun showLeftButtonDialog(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            listener: MessageDialog.ButtonListener
        ) {
            // The right label is an empty string and the left color is the confirm color;
            // everything else is as in showColoredTwoButtonDialog.
            showColoredTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                leftText = leftText,
                leftColor = R.color.common_confirm,
                rightText = "",
                rightColor = R.color.common_title,
                listener = listener
            )
        }

        /**
         * 显示保存确认对话框
         */
        @JvmStatic
        fun showSaveDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // The left button reads save in the confirm color, so onConfirm is the save path and
            // onCancel the cancel path.
            showColoredTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                leftText = "保存",
                leftColor = R.color.common_confirm,
                rightText = "取消",
                rightColor = R.color.common_title,
                listener = listener
            )
        }

        /**
         * 显示删除确认对话框
         */
        @JvmStatic
        fun showDeleteDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // The left button reads delete in the common_delete color, so onConfirm is the delete
            // path.
            showColoredTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                leftText = "删除",
                leftColor = R.color.common_delete,
                rightText = "取消",
                rightColor = R.color.common_title,
                listener = listener
            )
        }

        /**
         * 显示清空确认对话框
         */
        @JvmStatic
        fun showClearDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // Same shape as showDeleteDialog with a clear label; showClearCacheDialog delegates
            // here.
            showColoredTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                leftText = "清空",
                leftColor = R.color.common_delete,
                rightText = "取消",
                rightColor = R.color.common_title,
                listener = listener
            )
        }

        /**
         * 显示只有一个按钮的左对齐对话框，可设置按钮颜色
         */
        @JvmStatic
        fun showLeftColorDialog(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            leftTextColor: Int,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Left-aligned and cancellable, with the left button's color taken from leftTextColor
            // and an empty right label; the created dialog is returned to the caller.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = leftText,
                leftColor = leftTextColor,
                rightText = "",
                rightColor = R.color.common_confirm,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示只有一个按钮的左对齐对话框
         */
        @JvmStatic
        fun showLeftDialog(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Same as showLeftColorDialog with the left color fixed to common_title.
            // showConfirmWithButtonText and the five-argument showConfirmDialog both land here.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = "",
                rightColor = R.color.common_confirm,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示左对齐的双按钮对话框
         */
        @JvmStatic
        fun showTwoButtonDialog(
            context: Context,
            title: String,
            message: String,
            leftText: String,
            rightText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Left-aligned, with a neutral left button and a confirm-colored right one. Left
            // clicks still reach onConfirm because of the slot mapping in
            // showCustomTwoButtonDialog.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = rightText,
                rightColor = R.color.common_confirm,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示双按钮对话框，可设置对齐方式
         */
        @JvmStatic
        fun showTwoButtonDialogWithGravity(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftText: String,
            rightText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Like showTwoButtonDialog but with caller-chosen alignment. The seven-argument
            // showCustomConfirmDialog, showCallDialog and the gravity overload of
            // showConfirmDialog all forward here.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = gravity,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = rightText,
                rightColor = R.color.common_confirm,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示双按钮对话框，可设置对齐方式和是否可取消
         */
        @JvmStatic
        fun showTwoButtonDialogWithGravityCancelable(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftText: String,
            rightText: String,
            isCancel: Boolean,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Adds a caller-chosen isCancel, which governs both back press and outside taps.
            return showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = gravity,
                leftText = leftText,
                leftColor = R.color.common_title,
                rightText = rightText,
                rightColor = R.color.common_confirm,
                isCancel = isCancel,
                listener = listener
            )
        }

        /**
         * 显示左对齐的确认/取消对话框
         */
        @JvmStatic
        fun showConfirmCancelDefault(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // Left-aligned counterpart of showConfirmCancelDialog, with identical labels, colors
            // and cancellation.
            val confirmText = context.getString(R.string.common_confirm)
            val cancelText = context.getString(R.string.common_cancel)
            showCustomTwoButtonDialog(
                context = context,
                title = title,
                message = message,
                gravity = Gravity.START,
                leftText = confirmText,
                leftColor = R.color.common_confirm,
                rightText = cancelText,
                rightColor = R.color.common_title,
                isCancel = true,
                listener = listener
            )
        }

        /**
         * 显示自定义双按钮对话框
         *
         * @param context 上下文
         * @param title 标题
         * @param message 消息内容
         * @param gravity 消息对齐方式
         * @param leftText 左侧按钮文字
         * @param leftColor 左侧按钮文字颜色
         * @param rightText 右侧按钮文字
         * @param rightColor 右侧按钮文字颜色
         * @param isCancel 是否可取消（同时用于点击外部取消）
         * @param listener 按钮监听器
         */
        @JvmStatic
        fun showCustomTwoButtonDialog(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftText: String,
            leftColor: Int,
            rightText: String,
            rightColor: Int,
            isCancel: Boolean,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // The left button's text and color go into the builder's confirm slot and the right
            // ones into its cancel slot, so ButtonListener.onConfirm answers the left button
            // whatever its label says.
            val builder = MessageDialog.Builder(context)
            // isCancel sets both the back-press and the outside-tap flag. builder.dialog is read
            // after show() and returned, so callers can dismiss the dialog later.
            builder
                .setTitleText(title)
                .setMessageWithGravity(message, gravity)
                .setConfirmText(leftText)
                .setConfirmTextColor(leftColor)
                .setCancelText(rightText)
                .setCancelTextColor(rightColor)
                .setCancelable(isCancel)
                .setCanceledOnTouchOutside(isCancel)
                .setListener(listener)
                .show()
            return builder.dialog
        }

        /**
         * 显示自定义双按钮对话框，可分别设置是否可取消和点击外部是否可取消
         *
         * @param context 上下文
         * @param title 标题
         * @param message 消息内容
         * @param gravity 消息对齐方式
         * @param leftText 左侧按钮文字
         * @param leftColor 左侧按钮文字颜色
         * @param rightText 右侧按钮文字
         * @param rightColor 右侧按钮文字颜色
         * @param isCancel 是否可取消
         * @param isOnTouchCancel 点击外部是否可取消
         * @param listener 按钮监听器
         */
        @JvmStatic
        fun showCustomTwoButtonDialogTouch(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftText: String,
            leftColor: Int,
            rightText: String,
            rightColor: Int,
            isCancel: Boolean,
            isOnTouchCancel: Boolean,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Identical to showCustomTwoButtonDialog except that the outside-tap flag follows
            // isOnTouchCancel. For example, isCancel = true with isOnTouchCancel = false lets the
            // back key cancel the dialog while an outside tap does not.
            val builder = MessageDialog.Builder(context)
            builder
                .setTitleText(title)
                .setMessageWithGravity(message, gravity)
                .setConfirmText(leftText)
                .setConfirmTextColor(leftColor)
                .setCancelText(rightText)
                .setCancelTextColor(rightColor)
                .setCancelable(isCancel)
                .setCanceledOnTouchOutside(isOnTouchCancel)
                .setListener(listener)
                .show()
            return builder.dialog
        }

        /**
         * 显示USB断开提示对话框
         *
         * @param context 上下文
         * @param gravity 消息对齐方式
         * @param leftText 按钮文字
         * @param listener 点击监听器
         */
        @JvmStatic
        @JvmOverloads
        fun showOptionDialogWithListener(
            context: Context,
            gravity: Int = Gravity.LEFT,
            leftText: String = "确认",
            listener: FtpConnectDialog.FtpConnectListener = FtpConnectDialog.FtpConnectListener { }
        ): BaseCenterDialog? {
            // USB-disconnect form of showOptionDialog: title and message come from string
            // resources and the buttons are made visible explicitly. The default listener is an
            // empty lambda, so showUsbDisconnectDialog can call this with only a context.
            val builder = FtpConnectDialog.FtpConnectDialogBuilder(context)
            builder
                .setTitleText(context.getString(R.string.otg_usb_disconnect_title))
                .setMessageWithGravity(
                    context.getString(R.string.camera_error_message),
                    gravity
                )
                .setButtonsVisible(true)
                .setConfirmText(leftText)
                .setConfirmTextColor(R.color.common_title)
                .setCancelText("")
                .setCancelTextColor(R.color.common_confirm)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(listener)
                .show()
            return builder.dialog
        }

        /**
         * 显示富士相机重启提示
         */
        @JvmStatic
        @JvmOverloads
        fun showCameraRestartDialog(
            context: Context,
            title: String = "温馨提示"
        ) {
            // The restart hint appears as a CameraErrorActivity screen rather than a dialog, with
            // a fixed one-line instruction and the flags true, false.
            CameraErrorActivity.showError(
                context,
                title,
                "1、请重启富士相机重新连接数据线。",
                true,
                false
            )
        }

        /**
         * 显示相机异常提示，可自定义标题
         */
        @JvmStatic
        @JvmOverloads
        fun showCameraErrorDialog(
            context: Context,
            title: String = "温馨提示"
        ) {
            // Same flags as the restart hint, but the message is the camera_error_message string,
            // which the USB-disconnect dialog also uses.
            CameraErrorActivity.showError(
                context,
                title,
                context.resources.getString(R.string.camera_error_message),
                true,
                false
            )
        }

        /**
         * 显示相机异常消息
         */
        @JvmStatic
        fun showCameraErrorMessage(context: Context, message: String) {
            // The caller supplies the message while the title stays fixed; both flags are false,
            // unlike the two variants above.
            CameraErrorActivity.showError(
                context,
                "温馨提示",
                message,
                false,
                false
            )
        }

        /**
         * 显示居中的确认/取消对话框
         */
        @JvmStatic
        fun showCenterConfirmDialog(
            context: Context,
            title: String,
            message: String,
            listener: MessageDialog.ButtonListener
        ) {
            // The MessageDialog here has confirm on the left and both
            // cancel paths enabled; nothing is returned to the caller.
            MessageDialog.Builder(context)
                .setTitleText(title)
                .setMessageWithGravity(message, Gravity.CENTER)
                .setConfirmText(context.getString(R.string.common_confirm))
                .setConfirmTextColor(R.color.common_confirm)
                .setCancelText(context.getString(R.string.common_cancel))
                .setCancelTextColor(R.color.common_title)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(listener)
                .show()
        }

        /**
         * 显示开启通知权限的提示对话框
         */
        @JvmStatic
        fun showNotificationPermissionDialog(
            ac: Activity,
            listener: PhotoPermissionHelper.PermissionCallback
        ) {
            // The left label is cancel and the right label is enable, so with the builder's slot
            // mapping onConfirm answers the cancel button and onCancel the enable button. Back
            // press and outside taps are both disabled, so one of the two buttons must be pressed.
            showTwoButtonDialogTouchCancel(ac, "温馨提示", "App需要开启通知权限，否则无法正常检测您的单反相机、读卡器连接状态，是否开启允许通知？", "取消", "去开启", false, false, object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    // 用户选择“取消”时的处理
                    listener.onGranted()
                    listener.onDenied(emptyList())
                }

                // The enable button starts the notification permission request through
                // PhotoPermissionHelper, and the outer listener is then called from inside that
                // request's callback rather than from this click.
                override fun onCancel(dialog: BaseCenterDialog) {
                    // 用户选择“去开启”后的处理
                    PhotoPermissionHelper.requestNotificationPermission(ac, object : PhotoPermissionHelper.PermissionCallback {
                            // The agreement flag is stored in AppPreferences before the caller's
                            // onGranted runs, so code inside that callback already sees it.
                            override fun onGranted() {
                                // 授权成功后记录
                                AppPreferences.getInstance().setAgreeNotifications()
                                listener.onGranted()
                            }

                            override fun onDenied(deniedList: List<IPermission>) {
                                listener.onGranted()
                            }
                        })
                }
            })
        }

        /**
         * 显示索尼相机切换上传模式提示对话框
         */
        fun showCameraSwitchDialog(ac: Activity): BaseCenterDialog {
            // The session flag is raised before the dialog appears and lowered only by the dismiss
            // listener, so it stays true for as long as the dialog is up; it clears only once the
            // dialog is dismissed.
            UploadPipeline.getInstance3().setSessionActive(true)
            val builder = MessageDialog.Builder(ac)
            builder
                .setTitleText("温馨提示")
                .setMessageWithGravity(
                    "索尼相机切换上传模式需要断开相机重新连接，相机的USB连接模式设置需要修改成与之匹配的模式，手动点选上传：MTP；边拍边传：电脑遥控)。",
                    Gravity.START
                )
                .setConfirmText("确定")
                .setConfirmTextColor(R.color.common_title)
                .setCancelText("") // 不设置取消按钮
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener { UploadPipeline.getInstance3().setSessionActive(false) }
                .show()
            val dialog = builder.dialog
            return dialog
        }

        /**
         * 显示富士相机切换上传模式提示对话框
         */
        fun showFtpSwitchDialog(ac: Activity): BaseCenterDialog {
            // Mirrors showCameraSwitchDialog with a different mode hint: the UploadPipeline
            // session flag is set to true here and reset to false only in the dismiss listener.
            UploadPipeline.getInstance3().setSessionActive(true)
            val builder = MessageDialog.Builder(ac)
            builder
                .setTitleText("温馨提示")
                .setMessageWithGravity(
                    "富士相机切换上传模式需要断开相机重新连接，相机的USB连接模式设置需要修改成与之匹配的模式，手动点选上传：USB读卡器；边拍边传：USB TETHER拍摄)。",
                    Gravity.START
                )
                .setConfirmText("确定")
                .setConfirmTextColor(R.color.common_title)
                .setCancelText("") // 不设置取消按钮
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(object : MessageDialog.ButtonListener {
                    // Confirm adds no behaviour of its own; clearing the session flag is left to
                    // the dismiss listener.
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        // 确定按钮点击处理
                    }
                })
                .setOnDismissListener { UploadPipeline.getInstance3().setSessionActive(false) }
                .show()
            val dialog = builder.dialog
            return dialog
        }

        /**
         * 显示相册到期续费/消耗场次对话框
         */
        @JvmStatic
        fun showConsumeLiveDialog(
            ac: BaseActivity<*>,
            liveId: Int,
            photoActivityDueDate: Long,
            surplusTimes: Int
        ) {
            // A due date of zero or below returns before any logging or dialog building.
            if (photoActivityDueDate <= 0) {
                return
            }
            KLog.debug(
                "showConsumeLiveDialog liveId:" + liveId +
                    " photoActivityDueDate:" + photoActivityDueDate +
                    " surplusTimes:" + surplusTimes
            )
            // The due date is formatted by DateUtils3.formatChineseDate, and a second line with
            // the remaining count is added only when surplusTimes is positive. With surplusTimes =
            // 3 the text gains a line showing 3; with 0 it ends after the renewal advice.
            var contentText = "您的的专业版单场相册将于 " + DateUtils3.formatChineseDate(photoActivityDueDate) +
                "到期，到期后将无法继续访问相册内图片及使用相关服务。为保障照片存储安全与正常使用，建议您及时延期。"
            if (surplusTimes > 0) {
                contentText += "\n当前剩余可用场次为【" + surplusTimes + "】场，可直接消耗用于延期该相册。"
            }
            // Both the right button's label and the buttons-hidden flag depend on surplusTimes.
            // With 2 left, the right button offers to consume existing sessions and the buttons
            // are shown; with 0, both labels read renew directly and setButtonsHidden receives
            // true.
            CommentDialog.CommentDialogBuilder(ac)
                .setContent(contentText)
                .setLeftText("直接续费延期")
                .setRightText(if (surplusTimes > 0) "消耗现有场次" else "直接续费延期")
                .setButtonsHidden(surplusTimes <= 0)
                .setDialogListener(object : CommentDialog.CommentDialogListener {
                    // 左侧点击，直接购买续费
                    override fun onLeftClick(dialog: Dialog) {
                        // A left click keeps the dialog open while the price is fetched;
                        // requestConsumeInfo dismisses it once a successful response arrives.
                        requestConsumeInfo(ac, liveId, dialog)
                    }

                    // 右侧按钮点击
                    override fun onRightClick(dialog: Dialog) {
                        // A right click always closes this dialog first. With sessions left it
                        // opens the delay confirmation for this liveId with a count of 1;
                        // otherwise it takes the same purchase path as the left button.
                        dialog.dismiss()
                        if (surplusTimes > 0) {
                            LiveDelayDialogs.LiveDelayConfirmDialog(ac)
                                .withLiveId(liveId)
                                .withTimes(1)
                                .show()
                        } else {
                            requestConsumeInfo(ac, liveId, dialog)
                        }
                    }
                })
                .show()
        }

        /**
         * 请求消费信息，有可购买场次时进入支付页面
         */
        private fun requestConsumeInfo(ac: BaseActivity<*>, liveId: Int, dialog: Dialog) {
            // Fetches price info of type 202 through HttpClient.requestActivityCached, bound to
            // the activity. The dialog is dismissed only inside onSuccess, so it stays up until a
            // successful response arrives.
            HttpClient.requestActivityCached(
                ac,
                true,
                url = "srv/trxorder/photo/getPrice/1?type=202",
                clazz = ConsumeInfoBean::class.java,
                callback = object : HttpClient.ResponseCallback<ConsumeInfoBean> {
                    override fun onSuccess(data: ConsumeInfoBean) {
                        // PayDetailsActivity opens only when activityNum is positive; with
                        // activityNum 0 the dialog still closes but no payment page appears.
                        if (data.activityNum > 0) {
                            // The first two arguments are the positional price type and discount
                            // description, followed by the named original amount, count and the
                            // liveId passed in from showConsumeLiveDialog.
                            val vipParams = VipBuyBean(
                                data.priceType, // 金额类型
                                data.discountDescription, // 金额标题
                                vipPrice = data.activityOriginAmount,
                                count = data.activityNum,
                                liveId = liveId // 专辑id
                            )
                            PayDetailsActivity.start(ac, vipParams)
                        }
                        dialog.dismiss()
                    }
                }
            )
        }

        /**
         * 打开登录页
         */
        @JvmStatic
        fun toLogin(context: Context) {
            LoginFastActivity.start(context)
        }

        /**
         * 申请相机服务所需的通知权限
         */
        @JvmStatic
        fun requestPermissions(ac: Activity, callback: PhotoPermissionHelper.PermissionCallback) {
            // Goes straight to the permission request with no explanatory dialog;
            // showPermissionDialog is the form that explains first.
            PhotoPermissionHelper.requestNotificationPermission(ac, callback)
        }

        /**
         * 显示开启通知权限的提示对话框
         */
        @JvmStatic
        fun showPermissionDialog(ac: Activity, listener: PhotoPermissionHelper.PermissionCallback) {
            showNotificationPermissionDialog(ac, listener)
        }

        /**
         * 显示双按钮对话框，按钮点击交给 DialogActionListener
         *
         * The left button calls onCancelClick and onCancel, the right one onConfirmClick and
         * onContinue; both also call onAction and onDialogEvent. The left button is the builder's
         * confirm slot (see showCustomTwoButtonDialog), so the two are swapped here.
         */
        @JvmStatic
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            gravity: Int,
            leftText: String,
            leftColor: Int,
            rightText: String,
            rightColor: Int,
            isCancel: Boolean,
            listener: DialogCallbacks.DialogActionListener
        ): BaseCenterDialog {
            return showCustomTwoButtonDialog(
                context, title, message, gravity, leftText, leftColor, rightText, rightColor, isCancel,
                object : MessageDialog.ButtonListener {
                    // Each click reports its specific callbacks first and then the two generic
                    // ones, onAction and onDialogEvent, in that order. A listener that implements
                    // only the generic methods therefore still sees every click.
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        listener.onCancelClick(dialog)
                        listener.onCancel(dialog)
                        listener.onAction(dialog)
                        listener.onDialogEvent(dialog)
                    }

                    override fun onCancel(dialog: BaseCenterDialog) {
                        listener.onConfirmClick(dialog)
                        listener.onContinue(dialog)
                        listener.onAction(dialog)
                        listener.onDialogEvent(dialog)
                    }
                }
            )
        }

        /**
         * 显示自定义双按钮对话框（同 showCustomTwoButtonDialog）
         */
        @JvmStatic
        fun showTwoButtonDialogWithColors(
            context: Context, title: String, message: String, gravity: Int, leftText: String, leftColor: Int,
            rightText: String, rightColor: Int, isCancel: Boolean, listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Same arguments in the same order, so this is a plain alias.
            return showCustomTwoButtonDialog(context, title, message, gravity, leftText, leftColor, rightText, rightColor, isCancel, listener)
        }

        /**
         * 显示自定义双按钮对话框（同 showCustomTwoButtonDialog）
         */
        @JvmStatic
        fun showCustomDialog(
            context: Context, title: String, message: String, gravity: Int, leftText: String, leftColor: Int,
            rightText: String, rightColor: Int, isCancel: Boolean, listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Another alias with the identical signature; any change to showCustomTwoButtonDialog
            // applies to this method, showTwoButtonDialogWithColors and the ten-argument
            // showCustomConfirmDialog alike.
            return showCustomTwoButtonDialog(context, title, message, gravity, leftText, leftColor, rightText, rightColor, isCancel, listener)
        }

        /**
         * 显示自定义确认对话框，可设置按钮文字、颜色和是否可取消
         */
        @JvmStatic
        fun showCustomConfirmDialog(
            context: Context, title: String, message: String, gravity: Int, leftText: String, leftColor: Int,
            rightText: String, rightColor: Int, isCancel: Boolean, listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // This overload forwards every argument unchanged, whereas the seven-argument overload
            // below goes through showTwoButtonDialogWithGravity with fixed colors.
            return showCustomTwoButtonDialog(context, title, message, gravity, leftText, leftColor, rightText, rightColor, isCancel, listener)
        }

        /**
         * 显示自定义确认对话框，可设置对齐方式和按钮文字
         */
        @JvmStatic
        fun showCustomConfirmDialog(
            context: Context, title: String, message: String, gravity: Int, leftText: String, rightText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // showTwoButtonDialogWithGravity fixes the colors: a neutral left button and a
            // confirm-colored right one.
            return showTwoButtonDialogWithGravity(context, title, message, gravity, leftText, rightText, listener)
        }

        /**
         * 显示拨号确认对话框，可设置对齐方式和按钮文字
         */
        @JvmStatic
        fun showCallDialog(
            context: Context, title: String, message: String, gravity: Int, leftText: String, rightText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            // Same route as the seven-argument showCustomConfirmDialog.
            return showTwoButtonDialogWithGravity(context, title, message, gravity, leftText, rightText, listener)
        }

        /**
         * 显示居中的确认/取消对话框
         */
        @JvmStatic
        fun showConfirmDialog(context: Context, title: String, message: String, listener: MessageDialog.ButtonListener) {
            // The four showConfirmDialog overloads are told apart by their parameters. This one
            // maps to the centered confirm/cancel dialog, the leftText one to showLeftDialog, the
            // gravity one to showTwoButtonDialogWithGravity and the color one to
            // showColoredTwoButtonDialog. Only the leftText and gravity overloads return the
            // dialog.
            showConfirmCancelDialog(context, title, message, listener)
        }

        /**
         * 显示只有一个按钮的左对齐对话框
         */
        @JvmStatic
        fun showConfirmDialog(
            context: Context, title: String, message: String, leftText: String, listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            return showLeftDialog(context, title, message, leftText, listener)
        }

        /**
         * 显示双按钮对话框，可设置对齐方式和按钮文字
         */
        @JvmStatic
        fun showConfirmDialog(
            context: Context, title: String, message: String, gravity: Int, leftText: String, rightText: String,
            listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            return showTwoButtonDialogWithGravity(context, title, message, gravity, leftText, rightText, listener)
        }

        /**
         * 显示居中的双按钮对话框，可设置按钮文字和颜色
         */
        @JvmStatic
        fun showConfirmDialog(
            context: Context, title: String, message: String, leftText: String, leftColor: Int, rightText: String,
            rightColor: Int, listener: MessageDialog.ButtonListener
        ) {
            showColoredTwoButtonDialog(context, title, message, leftText, leftColor, rightText, rightColor, listener)
        }

        /**
         * 显示只有一个按钮的左对齐对话框，按钮文字可设置
         */
        @JvmStatic
        fun showConfirmWithButtonText(
            context: Context, title: String, message: String, buttonText: String, listener: MessageDialog.ButtonListener
        ): BaseCenterDialog {
            return showLeftDialog(context, title, message, buttonText, listener)
        }

        /**
         * 显示居中的确认/取消对话框，确认按钮颜色可设置
         */
        @JvmStatic
        fun showColorConfirmDialog(
            context: Context, title: String, message: String, leftColor: Int, listener: MessageDialog.ButtonListener
        ) {
            // Forwards to the centered dialog whose only configurable part is the confirm color.
            showConfirmDialogDefault(context, title, message, leftColor, listener)
        }

        /**
         * 显示清除缓存确认对话框
         */
        @JvmStatic
        fun showClearCacheDialog(context: Context, title: String, message: String, listener: MessageDialog.ButtonListener) {
            // Alias of showClearDialog, so the button reads clear in the delete color.
            showClearDialog(context, title, message, listener)
        }

        /**
         * 显示OTG上传RAW格式提示（无按钮）
         */
        @JvmStatic
        fun showRawUploadAlert(context: Context) {
            // Alias of the button-less notice in showOtgUploadAlert.
            showOtgUploadAlert(context)
        }

        /**
         * 显示USB断开提示对话框
         */
        @JvmStatic
        fun showUsbDisconnectDialog(context: Context): BaseCenterDialog? {
            // Uses every default of showOptionDialogWithListener: left alignment, the default
            // confirm label and an empty listener.
            return showOptionDialogWithListener(context)
        }

        /**
         * 显示索尼相机切换上传模式提示对话框
         */
        @JvmStatic
        fun showSonyShootUploadDialog(ac: Activity): BaseCenterDialog {
            // Alias of showCameraSwitchDialog, so the UploadPipeline session flag is handled the
            // same way.
            return showCameraSwitchDialog(ac)
        }

        /**
         * 显示富士相机切换上传模式提示对话框
         */
        @JvmStatic
        fun showFujifilmShootUploadDialog(ac: Activity): BaseCenterDialog {
            // Alias of showFtpSwitchDialog, so the UploadPipeline session flag is handled the same
            // way.
            return showFtpSwitchDialog(ac)
        }

        /**
         * 显示开始/结束时间选择器，起始时间为今天 9:00
         */
        @JvmStatic
        fun showStartTimePicker(
            context: Context,
            selectDate: Calendar?,
            isStart: Boolean,
            onTimeSelected: (Date, View) -> Unit
        ) {
            // Adapts a Kotlin lambda to TimeSelectListener through its SAM constructor. Every
            // other option keeps the defaults of showCustomTimePicker, so the picker pops up with
            // today at 09:00 as its lower bound.
            showCustomTimePicker(
                context = context,
                selectDate = selectDate,
                isStart = isStart,
                mOnTimeSelectListener = TimeSelectListener { date, v -> onTimeSelected(date, v) }
            )
        }

        /**
         * 创建年月选择器（不显示），由调用方 show()
         */
        @JvmStatic
        fun createTimePicker(context: Context?, selectDate: Calendar, listener: TimeSelectListener): TimePickerView {
            // Passes only the listener by name, so the title stays empty and isShowDay false: the
            // result is an unshown year-month picker.
            return showTimePickerWithDayOption(context, selectDate, mOnTimeSelectListener = listener)
        }

        /** 页面跳转回调：resolved 为带登录态的 H5 cookie */
        interface OnRedirectResolvedCallback {
            /**
             * fetchUrl calls this with the appToken cookie string rather than a URL, and only when
             * a user is logged in.
             */
            fun onUrlResolved(url: String?)
        }

        /**
         * The context of an Activity, a Context or an attached Fragment.
         */
        private fun contextOf(owner: Any): Context {
            // A Fragment yields its host activity through requireActivity, which throws
            // IllegalStateException when the fragment is not attached. Any owner that is neither a
            // Fragment nor a Context throws IllegalArgumentException naming its class.
            return when (owner) {
                is Fragment -> owner.requireActivity()
                is Context -> owner
                else -> throw IllegalArgumentException("no context in " + owner.javaClass.name)
            }
        }

        /**
         * 获取 H5 页面的登录态 cookie，未登录时打开登录页
         *
         * The H5 pages are served by the same backend as the app and accept the app token, as
         * the cookie "appToken=<token>" next to the companyId cookie the browser sets itself.
         * owner is an Activity, a Context or an attached Fragment. The callback runs at once,
         * on the caller's thread; without a login it does not run.
         */
        @JvmStatic
        fun obtainToken(owner: Any, callback: (String) -> Unit) {
            // The context is resolved first, so a bad owner throws before the login check runs.
            val context = contextOf(owner)
            val userManager = UserManager.getInstance()
            // Without a login, the login page opens and the method returns, so callback is never
            // invoked and the caller gets no separate failure signal.
            if (!userManager.isLoggedIn()) {
                toLogin(context)
                return
            }
            // The cookie is the token appended to a fixed prefix; a token of abc produces
            // appToken=abc.
            callback("appToken=" + userManager.token)
        }

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun requestToken(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun requestParam(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun requestBrowserArg(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun requestActivation(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun fetchCookie(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun show(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun showChoice(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun showInputDialog(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun showBuyDialog(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun showVipDialogInFragment(owner: Fragment, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun showVipDialogInActivity(owner: Activity, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 获取 H5 登录态 cookie（同 obtainToken） */
        @JvmStatic
        fun pickStorageDir(owner: Any, callback: (String) -> Unit) = obtainToken(owner, callback)

        /** 登录后执行 action（cookie 不用时） */
        @JvmStatic
        fun runChecked(owner: Any, action: (String) -> Unit) = obtainToken(owner, action)

        /** 获取 H5 登录态 cookie，交给 PathListener */
        @JvmStatic
        fun selectPath(owner: Any, listener: PathListener) = obtainToken(owner) { listener.onSuccess(it) }

        /** 获取 H5 登录态 cookie，交给 OnRedirectResolvedCallback */
        @JvmStatic
        fun fetchUrl(owner: Any, callback: OnRedirectResolvedCallback) = obtainToken(owner) { callback.onUrlResolved(it) }

        /**
         * 带登录态打开 H5 页面
         */
        @JvmStatic
        fun openUrl(ac: Activity, url: String?) {
            // The browser opens with both the URL and the cookie only after obtainToken succeeds.
            // With no one logged in, the login page opens instead and url is dropped; openWebPage
            // forwards here unchanged.
            obtainToken(ac) { cookie -> X5BrowserWhiteActivity.startBrowser(ac, url, cookie = cookie) }
        }

        /**
         * 带登录态打开 H5 页面（同 openUrl）
         */
        @JvmStatic
        fun openWebPage(ac: Activity, url: String?) = openUrl(ac, url)
    }
}
