/*
 * Shows a centered dialog with title, version name, release time, update log and hint text, filled
 * in through chained with* calls. Those calls write straight into views looked up once in init, so
 * a later call overwrites an earlier one. Either button dismisses the dialog first and then tells
 * the optional UpgradeListener which button was chosen.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

object DebugUpgradeDialogs {

    interface UpgradeListener {
        fun onUpgrade(dialog: BaseCenterDialog)
        /**
         * Has an empty default, so callers need only handle the upgrade choice. A touch outside
         * also closes the dialog, but it never reaches this callback, because only the cancel
         * button calls it.
         */
        fun onCancel(dialog: BaseCenterDialog) {}
    }

    class DebugUpgradeDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<DebugUpgradeDialog>(context) {

        private var listener: UpgradeListener? = null
        private val titleView: TextView
        private val versionNameView: TextView
        private val releaseTimeView: TextView
        private val updateLogView: TextView
        private val upgradeHintView: TextView
        private val cancelView: TextView
        private val upgradeView: TextView

        init {
            setContentView(R.layout.dialog_debug_upgrade)
            setCanceledOnTouchOutside(true)
            // Views can only be looked up once the layout is set
            titleView = findViewById<TextView>(R.id.tv_debug_upgrade_title)
            versionNameView = findViewById<TextView>(R.id.tv_debug_version_name)
            releaseTimeView = findViewById<TextView>(R.id.tv_debug_release_time)
            updateLogView = findViewById<TextView>(R.id.tv_debug_update_log)
            upgradeHintView = findViewById<TextView>(R.id.tv_debug_upgrade_hint)
            cancelView = findViewById<TextView>(R.id.tv_debug_upgrade_cancel)
            upgradeView = findViewById<TextView>(R.id.tv_debug_upgrade_upgrade)
            setOnClickListener(cancelView, upgradeView)
        }

        fun withTitle(text: CharSequence): DebugUpgradeDialog {
            titleView.text = text
            return this
        }

        fun withVersionName(name: CharSequence): DebugUpgradeDialog {
            versionNameView.text = name
            return this
        }

        fun withReleaseTime(time: CharSequence): DebugUpgradeDialog {
            releaseTimeView.text = time
            return this
        }

        fun withUpdateLog(text: CharSequence): DebugUpgradeDialog {
            updateLogView.text = text
            // An empty log hides the view, so no blank gap is left in the layout. Any non-empty
            // text shows the view again, so the dialog can be reused with different content.
            updateLogView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            return this
        }

        fun withSameVersion(sameVersion: Boolean): DebugUpgradeDialog {
            upgradeHintView.visibility = if (sameVersion) View.VISIBLE else View.GONE
            // The flag drives both views together: true shows the hint and gives the button its
            // first label, while false hides the hint and uses the second label.
            upgradeView.text = if (sameVersion) "覆盖安装" else "升级"
            return this
        }

        fun withListener(listener: UpgradeListener?): DebugUpgradeDialog {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            // Views are matched by reference against the stored fields, not by id. Each branch
            // dismisses before calling the listener, so the callback runs after the dialog has
            // been asked to close.
            if (view == cancelView) {
                dismiss()
                listener?.onCancel(dialog)
            } else if (view == upgradeView) {
                dismiss()
                listener?.onUpgrade(dialog)
            }
        }

    }
}
