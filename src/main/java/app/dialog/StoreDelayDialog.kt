/*
 * Shows a centered dialog that lets the user choose how many 365-day extensions to apply and
 * previews the resulting expiry date. setDueInfo stores the current expiry and remaining count and
 * fills the labels in a posted task. The plus and minus buttons then step currentCount, swap their
 * enabled or disabled icons and recompute the preview. Confirm passes the dialog and the count to
 * DelayListener.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.DateUtils3

class StoreDelayDialog {

    interface DelayListener {
        fun onConfirm(dialog: BaseCenterDialog, num: Int)
    }


    class StoreDelayBuilder(context: Context?) :
        BaseCenterDialog.BaseCenterDialogBuilder<StoreDelayBuilder>(context),
        View.OnClickListener {
        private var listener: DelayListener? = null
        /**
         * Upper bound for currentCount; with 0 or 1 neither button changes the count.
         */
        private var surplusCount = 0
        private var dueTime: Long = 0L
        /**
         * Number of steps chosen; it starts at 1, never drops below 1 and is raised only while
         * below surplusCount.
         */
        private var currentCount = 1
        private val delayTimeView: TextView
        private val dueTimeView: TextView
        private val countView: TextView
        private val numView: TextView
        private val minuteButton: ImageView
        private val addButton: ImageView

        init {
            setContentView(R.layout.dialog_store_delay)
            setAnimStyle(android.R.style.Animation_Toast)
            setGravity(Gravity.CENTER)

            dueTimeView = findViewById(R.id.tv_due_time)
            delayTimeView = findViewById(R.id.tv_delay_time)
            countView = findViewById(R.id.tv_count)
            numView = findViewById(R.id.tv_num)
            minuteButton = findViewById(R.id.iv_minute)
            addButton = findViewById(R.id.iv_add)
            setOnClickListener(R.id.im_close, R.id.tv_update, R.id.iv_minute, R.id.iv_add)
        }



        fun setListener(listener: DelayListener?): StoreDelayBuilder {
            this.listener = listener
            return this
        }

        @SuppressLint("SetTextI18n")
        fun setDueInfo(dueTime: Long, surplusCount: Int): StoreDelayBuilder {
            this.dueTime = dueTime
            this.surplusCount = surplusCount
            countView.post { bindInfo(this, surplusCount, dueTime) }
            return this
        }

        @SuppressLint("NonConstantResourceId,SetTextI18n")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.iv_add -> {
                    // Each step adds 365 days per chosen step to the stored expiry; with
                    // surplusCount 3, taps go from 1 to 2, enabling the minus icon, then from 2 to
                    // 3, disabling the plus icon.
                    if (currentCount < surplusCount) {
                        currentCount++
                        if (currentCount == surplusCount) {
                            addButton.setImageResource(R.drawable.icon_add_disable)
                        }
                        if (currentCount > 1) {
                            minuteButton.setImageResource(R.drawable.icon_minute)
                        }
                        numView.text = currentCount.toString()
                        delayTimeView.text =
                            "延期后至：${DateUtils3.formatDateTime(dueTime + (currentCount * 365 * DateUtils3.MILLIS_PER_DAY))}"
                    }

                }
                R.id.iv_minute -> {
                    // Stepping down to 1 disables the minus icon, and any value below surplusCount
                    // re-enables the plus icon.
                    if (currentCount > 1) {
                        currentCount--
                        if (currentCount == 1) {
                            minuteButton.setImageResource(R.drawable.icon_minute_disable)
                        }
                        if (currentCount < surplusCount) {
                            addButton.setImageResource(R.drawable.icon_add)
                        }
                        numView.text = currentCount.toString()
                        delayTimeView.text =
                            "延期后至：${DateUtils3.formatDateTime(dueTime + (currentCount * 365 * DateUtils3.MILLIS_PER_DAY))}"
                    }
                }
                // Confirm does not dismiss the dialog, and does nothing when no listener is set.
                R.id.tv_update -> {
                    listener?.let {
                        it.onConfirm(this.getDialog(), currentCount)
                        return
                    }
                }
                else -> {
                    // Of the registered ids, only the close view reaches this branch.
                    dismiss()
                    return
                }
            }
        }

        companion object {
            /**
             * Takes the builder as a parameter because it lives in the companion object. It writes
             * the remaining count, the current expiry and a preview one step ahead, matching
             * currentCount's starting value of 1.
             */
            private fun bindInfo(innerThis: StoreDelayBuilder, surplusCount: Int, dueTime: Long) {

                innerThis.countView.text = "当前剩余：$surplusCount"

                innerThis.dueTimeView.text =
                    "当前有效期至：${DateUtils3.formatDateTime(dueTime)}"

                // The first step extends by one year
                innerThis.delayTimeView.text =
                    "延期后至：${DateUtils3.formatDateTime(dueTime + (365 * DateUtils3.MILLIS_PER_DAY))}"

                // With one extension left, both buttons show disabled because the count can move
                // neither way.
                if (surplusCount == 1) {
                    innerThis.minuteButton.setImageResource(R.drawable.icon_minute_disable)
                    innerThis.addButton.setImageResource(R.drawable.icon_add_disable)
                }
            }
        }


    }
}
