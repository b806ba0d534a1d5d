/*
 * Shows a bottom dialog with a user's task list: a certification button and four task buttons,
 * filled from a UserTaskBean, with taps passed to an OnTaskActionListener. newInstance sets task
 * and listener and then shows the dialog. onViewCreated binds the lateinit views, writes the
 * reward labels and maps each status code to a button look through applyStatus. onClick switches
 * between a content view and a rules view. It sends each task tap either to certification or to
 * the matching callback, depending on task.isCertification. task and listener are plain fields, so
 * they must be set before the view is created.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.arc.fast.immersive.ImmersiveDialogConfig
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.UserTaskBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.utils.DateUtils3

/**
 * Implements View.OnClickListener itself, so one onClick dispatches on view id for all seven
 * registered views.
 */
class UserTaskDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Every callback is invoked through ?., so taps do nothing when no listener is set.
     */
    var listener: OnTaskActionListener? = null

    /**
     * Read in onViewCreated and onClick; when null, the task buttons ignore taps and no status is
     * applied, leaving the layout's own text.
     */
    var task: UserTaskBean? = null

    /**
     * These lateinit views are assigned in onViewCreated, and onClick reads them, so it relies on
     * that having run.
     */
    private lateinit var taskContentLayout: LinearLayout

    private lateinit var taskRulesLayout: LinearLayout

    private lateinit var taskRulesIcon: ImageView

    private lateinit var titleImage: ImageView

    private lateinit var secondTitleImage: ImageView

    private lateinit var createPhotoText: TextView

    private lateinit var cameraConnectText: TextView

    private lateinit var uploadPhotoText: TextView

    private lateinit var liveShareText: TextView

    companion object {

        @JvmStatic
        fun newInstance(
            manager: FragmentManager, bean: UserTaskBean, listener: OnTaskActionListener
        ): UserTaskDialog {
            // Both fields are assigned inside apply before show is called, so onViewCreated
            // already sees task and listener when it runs.
            return UserTaskDialog().apply {
                task = bean
                this.listener = listener
                show(manager, UserTaskDialog::class.java.name)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setRewardText(view: TextView, num: Int) {
        view.text = "【AI快修图*${num}张】"
    }

    /**
     * Uses the immersive library's bottom-dialog preset for the window styling.
     */
    override fun getImmersiveConfig(): ImmersiveDialogConfig {
        return ImmersiveDialogConfig.createBottomDialogConfig()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Close works in two steps: from the content view (rules icon visible) it dismisses;
            // from the rules view it only restores the content view and the main title.
            R.id.ivClose -> {
                if (taskRulesIcon.visibility == View.VISIBLE) {
                    dismiss()
                    return
                }
                taskRulesIcon.visibility = View.VISIBLE
                taskRulesLayout.visibility = View.GONE
                taskContentLayout.visibility = View.VISIBLE
                titleImage.visibility = View.VISIBLE
                secondTitleImage.visibility = View.GONE
            }

            R.id.ivTaskRules -> {
                // Hiding the rules icon is what marks the rules view for the ivClose branch above.
                taskRulesIcon.visibility = View.GONE
                taskRulesLayout.visibility = View.VISIBLE
                taskContentLayout.visibility = View.GONE
                titleImage.visibility = View.GONE
                secondTitleImage.visibility = View.VISIBLE
            }

            R.id.tvCertification -> {
                // Passes false for isShowRemind and keeps the dialog open, unlike the task buttons
                // below.
                listener?.onCertify(false, this)
            }

            R.id.tvCameraConnect -> {
                // All four task buttons share one rule. An uncertified user is sent to
                // certification with isShowRemind true, and the dialog closes. A certified user
                // gets the matching callback with that button's TextView, so the listener can
                // change it.
                task?.let { task ->
                    if (!task.isCertification) {
                        listener?.onCertify(true, this)
                        dismiss()
                    } else {
                        listener?.onCameraConnectClick(cameraConnectText, this)
                    }
                }
            }

            R.id.tvUploadPhoto -> {
                task?.let { task ->
                    if (!task.isCertification) {
                        listener?.onCertify(true, this)
                        dismiss()
                    } else {
                        listener?.onUploadPhotoClick(uploadPhotoText, this)
                    }

                }
            }

            R.id.tvLiveShare -> {
                task?.let { task ->
                    if (!task.isCertification) {
                        listener?.onCertify(true, this)
                        dismiss()
                    } else {
                        listener?.onLiveShareClick(liveShareText, this)
                    }

                }
            }

            R.id.tvCreatePhoto -> {
                task?.let { task ->
                    if (!task.isCertification) {
                        listener?.onCertify(true, this)
                        dismiss()
                    } else {
                        listener?.onCreatePhotoClick(createPhotoText, this)
                    }

                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this dialog as the click handler for all seven ids through the base class
        // helper.
        setClickListeners(
            view,
            R.id.ivClose,
            R.id.tvCertification,
            R.id.tvCreatePhoto,
            R.id.tvCameraConnect,
            R.id.tvUploadPhoto,
            R.id.tvLiveShare,
            R.id.ivTaskRules
        )

        taskContentLayout = view.findViewById(R.id.llTaskContent)

        taskRulesLayout = view.findViewById(R.id.llTaskRules)

        taskRulesIcon = view.findViewById(R.id.ivTaskRules)

        titleImage = view.findViewById(R.id.ivTitle)

        secondTitleImage = view.findViewById(R.id.ivTitle02)

        val certificationText = view.findViewById<TextView>(R.id.tvCertification)

        createPhotoText = view.findViewById<TextView>(R.id.tvCreatePhoto)

        cameraConnectText = view.findViewById<TextView>(R.id.tvCameraConnect)

        uploadPhotoText = view.findViewById<TextView>(R.id.tvUploadPhoto)

        liveShareText = view.findViewById<TextView>(R.id.tvLiveShare)
        // A missing task or appActivity gives a reward of 0, and that value is shown on all four
        // reward labels.
        val reward = task?.appActivity?.taskReward ?: 0
        setRewardText(view.findViewById(R.id.tvCreatePhotoRewards), reward)

        setRewardText(view.findViewById(R.id.tvCameraConnectRewards), reward)
        setRewardText(view.findViewById(R.id.tvUploadPhotoRewards), reward)

        setRewardText(view.findViewById(R.id.tvLiveShareRewards), reward)

        // Certification maps to 2 when done and 0 otherwise. The four task statuses default to 2
        // when appActivityDetail is null, so they show the claimed look.
        task?.let { task ->

            applyStatus(certificationText, if (task.isCertification) 2 else 0)

            applyStatus(createPhotoText, task.appActivityDetail?.createPhotoStatus ?: 2)

            applyStatus(cameraConnectText, task.appActivityDetail?.connectCameraStatus ?: 2)

            applyStatus(uploadPhotoText, task.appActivityDetail?.uploadPhotoStatus ?: 2)

            applyStatus(liveShareText, task.appActivityDetail?.shareStatus ?: 2)

            // This line is set only when appActivity is present, as the reward lookup above
            // also tolerates null.
            task.appActivity?.let { activity ->
                view.findViewById<TextView>(R.id.tvTaskTime).text =
                    "2. 本限时任务将于${DateUtils3.formatDate(activity.endTime)}结束；"
            }
        }
    }

    /**
     * Supplies the layout whose ids onViewCreated and onClick look up.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_user_task
    }

    /**
     * Maps a status code to a text and a background: 0 gives the go-now look, 1 the claim-reward
     * look and 2 the claimed look. Any other value leaves the view as it was.
     */
    fun applyStatus(view: TextView, type: Int) {
        when (type) {
            0 -> {
                view.text = "立即前往"
                view.setBackgroundResource(R.drawable.shape_rectangle_user_task_step_01)
            }

            1 -> {
                view.text = "领取奖励"
                view.setBackgroundResource(R.drawable.bg_user_task_step_02)
            }

            2 -> {
                view.text = "已领取"
                view.setBackgroundResource(R.drawable.shape_rectangle_user_task_step_03)
            }

            else -> {

                //do nothing
            }
        }
    }

    /**
     * Each callback receives the dialog itself, so the handler can decide whether to dismiss it or
     * keep it open.
     */
    interface OnTaskActionListener {

        /** 去认证 */
        fun onCertify(isShowRemind: Boolean, dialog: DialogFragment)

        /** 去创作*/
        fun onCreatePhotoClick(view: TextView, dialog: DialogFragment)

        /** 连接相机*/
        fun onCameraConnectClick(view: TextView, dialog: DialogFragment)

        /** 上传相片 */
        fun onUploadPhotoClick(view: TextView, dialog: DialogFragment)

        /** 直播分享 */
        fun onLiveShareClick(view: TextView, dialog: DialogFragment)
    }
}
