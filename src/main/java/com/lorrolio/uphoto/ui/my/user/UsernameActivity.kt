/*
 * Lets the user enter a name in one of two modes, chosen by the "modifyType" extra that launch
 * stores. In setup mode the ViewModel asks the server whether the username may still change, and
 * the observed UsernameState shows or hides the keyboard, the title bar's right button and the
 * hint. In modify mode input is capped at 16 characters and no server check runs. The right button
 * checks the trimmed text against each mode's length rules and returns it with RESULT_OK.
 */
package com.lorrolio.uphoto.ui.my.user

import android.content.Intent
import android.text.InputFilter
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.runtime.internal.StabilityInferred
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.ActivityUsernameBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.base.BaseVmActivity
import app.ext.dismissKeyboard
import app.ext.showKeyboard
import app.ext.trimmedText
import com.hjq.bar.OnTitleBarListener

@StabilityInferred(parameters = 0)
class UsernameActivity : BaseVmActivity<UsernameViewModel, ActivityUsernameBinding>() {
    /**
     * Holds the starting value from the "username" extra, or an empty string when it is missing;
     * it is set in initData.
     */
    lateinit var username: String
    /**
     * Starts at 0 (TYPE_SETUP) until initData reads the extra; the length checks in onRightClick
     * depend on it.
     */
    private var modifyType = 0

    override fun getTitleBarView(): View =
        binding.mTitleBar

    override fun initData() {
        observeUiState()
        modifyType = getInt("modifyType")
        if (modifyType == TYPE_MODIFY) {
            binding.mTitleBar.setTitle("修改名字")
            showKeyboard(binding.etUsername)
            // Asks for the keyboard again 200 ms later through the view's message queue.
            binding.etUsername.postDelayed({ focusUsernameInput() }, 200)
            binding.etUsername.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        } else {
            // Only setup mode asks the server, so uiState emits, and applyUiState runs, only in
            // this branch.
            viewModel.checkUsernameEditable()
            binding.etUsername.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            binding.tvHint.visibility = View.VISIBLE
        }

        username = getString("username") ?: ""
        binding.etUsername.setText(username)
        // Puts the cursor after the prefilled text; for "abc" the selection is 3.
        binding.etUsername.setSelection(binding.etUsername.length())
    }

    private fun focusUsernameInput() {
        binding.etUsername.showKeyboard()
    }

    private fun observeUiState() {
        viewModel.uiState.observe(this) { state ->
            applyUiState(state)
        }
    }

    private fun applyUiState(state: UsernameViewModel.UsernameState) {
        // When editing is not allowed, hiding the right view removes the only path that returns a
        // result.
        if (state.canEdit) {
            showKeyboard(binding.etUsername)
            binding.etUsername.showKeyboard()
        } else {
            dismissKeyboard(binding.etUsername)
            binding.mTitleBar.rightView.visibility = View.GONE
        }
        binding.tvHint.text = state.hint
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                // Empty or whitespace-only input is ignored with no toast.
                if (binding.etUsername.trimmedText.length == 0) {
                    return
                }
                // Setup needs 6 to 20 trimmed characters; "  abcde " trims to 5 and shows the
                // toast.
                if (modifyType == TYPE_SETUP && binding.etUsername.trimmedText.length < 6) {
                    showToast("用户名不能少于6位字符")
                    return
                }
                if (modifyType == TYPE_SETUP && binding.etUsername.trimmedText.length > 20) {
                    showToast("用户名不能大于20位字符")
                    return
                }
                // Modify accepts 1 to 16 trimmed characters.
                if (modifyType == TYPE_MODIFY && binding.etUsername.trimmedText.length > 16) {
                    showToast("名字不能大于16位字符")
                    return
                }
                // Returns the trimmed text under "username".
                setResult(
                    RESULT_OK,
                    Intent().putExtra("couponId", 0).putExtra("username", binding.etUsername.text.toString().trim())
                )
                finish()
            }
        })
    }

    companion object {
        const val TYPE_SETUP: Int = 0
        const val TYPE_MODIFY: Int = 1

        /**
         * Stores the two extras that initData reads; startActivityWithCallback passes the result
         * to callback.
         */
        fun launch(
            baseActivity: BaseActivity<*>,
            type: Int,
            username: String,
            callback: ActivityResultCallback<ActivityResult>
        ) {
            val intent = Intent(baseActivity, UsernameActivity::class.java)
            intent.putExtra("username", username)
            intent.putExtra("modifyType", type)
            baseActivity.startActivityWithCallback(intent, callback)
        }

        /**
         * Same as launch with type fixed to TYPE_SETUP.
         */
        fun launchForSetup(baseActivity: BaseActivity<*>, username: String, callback: ActivityResultCallback<ActivityResult>) {
            launch(baseActivity, TYPE_SETUP, username, callback)
        }
    }
}
