/*
 * Shows the current user's profile and sends each edit of nickname, sex, birthday, address or
 * avatar back through viewModel.updateUserInfo. initData sets up the dates and starts
 * loadUserInfo, and onFirstResume then wires the title bar, the observers and the row click
 * listeners. Loaded data flows from the userInfo LiveData into bindUserInfo, which also puts the
 * stored birthday into selectedDate for the lazily built date picker. Changing the avatar is a
 * chain: permission, gallery pick with crop, store pendingImagePath and request a token, then the
 * token observer uploads that stored path and clears it on success.
 */
package com.lorrolio.uphoto.ui.my.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.dialog.AddressPickerDialog
import app.dialog.SelectorDialogs
import app.error.ErrorInfo
import app.ext.formatDashDate
import app.photoupload.PhotoUploader
import app.photoupload.UploadCallback
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.FragmentUserInfoBinding
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.base.BaseVmFragment
import com.lorrolio.uphoto.ui.view.pickerview.view.TimePickerView
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.ImageCropEngine
import com.lorrolio.uphoto.utils.ImageEngineFactory
import com.lorrolio.uphoto.utils.ImageLoaderUtils
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.SandboxUriToFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.util.Calendar
import com.hjq.bar.OnTitleBarListener

/**
 * Implements OnTitleBarListener so that the title bar's left button closes the host activity
 * through onLeftClick.
 */
class UserInfoFragment : BaseVmFragment<UserInfoViewModel, FragmentUserInfoBinding>(), OnTitleBarListener {

    // 最大日期，12月31日
    private val maxDate = Calendar.getInstance()
    // 最小日期，1月1日
    private val minDate = Calendar.getInstance()
    // 现在选取的日期，默认当前日期
    private val selectedDate = Calendar.getInstance()
    // 待上传的头像路径
    private var pendingImagePath: String? = null

    //日期选择器
    private val datePicker: TimePickerView by lazy { createDatePicker() }

    override fun initData() {
        // Resets selectedDate to today's year, month and day, each read from a fresh Calendar
        // instance.
        selectedDate.set(
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        )
        // Calendar months are zero-based, so (1930, 0, 1) is January 1, 1930 and (2100, 11, 31) is
        // December 31, 2100.
        minDate.set(1930, 0, 1)
        maxDate.set(2100, 11, 31)
        viewModel.loadUserInfo()
    }

    override fun onFirstResume() {
        setWhiteStatusBar(binding.mTitleBar)
        binding.mTitleBar.setOnTitleBarListener(this)
        observeViewModel()
        setOnClickListener(R.id.ivHead, R.id.sbName, R.id.sbSex, R.id.sbBirthday, R.id.sbAddress)
    }

    @SuppressLint("SetTextI18n")
    fun bindUserInfo(data: UserInfoBean) {
        binding.sbName.setRightText(data.nickname)
        if (data.birthday != null) {
            binding.sbBirthday.setRightText(data.birthday)

            val date: String = data.birthday!!
            // Expects a dash-separated date; for example, "1990-05-20" splits into three parts and
            // sets month 4, because Calendar months are zero-based. Fewer than three parts leave
            // selectedDate as it was, and a non-numeric part makes toInt throw.
            val ss = date.split("-")
            if (ss.size > 2) {
                // clear() resets every field, including time of day, so the picker gets midnight
                // of the parsed date.
                selectedDate.clear()
                selectedDate.set(ss[0].toInt(), ss[1].toInt() - 1, ss[2].toInt())
                // Reading datePicker here builds it on first use if a birthday arrives before the
                // row is tapped.
                datePicker.setDate(selectedDate)
            }
        }
        binding.sbAddress.setRightText(data.address)
        // Only the code "2" shows female; any other value, including null, shows male.
        binding.sbSex.setRightText(
            if (data.sex == "2") {
                "女"
            } else {
                "男"
            }
        )

        //显示网络头像
        ImageLoaderUtils.loadAvatar(activityContext, data.avatarUrl, binding.ivHead)
    }

    /**
     * Called once by the lazy delegate, with selectedDate as the starting date. On confirm, the
     * chosen Date is formatted by formatDashDate for both the row text and the update, so the
     * display matches what is saved.
     */
    private fun createDatePicker(): TimePickerView {
        return DialogHelper.showTimePickerWithDayOption(
            hostActivity,
            selectedDate,
            "设置生日",
            true
        ) { date, v ->
            binding.sbBirthday.setRightText(formatDashDate(date.time))
            viewModel.updateUserInfo(
                birthday = formatDashDate(date.time)
            )
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sbSex -> {
                // 选择性别
                SelectorDialogs.SelectorDialog(hostActivity).setItems("男", "女")
                    .setListener(object : SelectorDialogs.ItemSelectListener {
                        override fun onItemSelected(item: String, index: Int) {
                            binding.sbSex.setRightText(item)
                            // Index 0 ("男") sends "1" and index 1 ("女") sends "2", which matches
                            // the "2" check in bindUserInfo.
                            viewModel.updateUserInfo(
                                sex = (index + 1).toString()
                            )
                        }

                    }).show()
            }
            R.id.sbName -> {
                // Opens the nickname editor with the current trimmed name.
                UsernameActivity.launch(
                    hostActivity as BaseActivity<*>,
                    1,
                    binding.sbName.rightText.toString().trim(),
                    object : ActivityResultCallback<ActivityResult> {
                        override fun onActivityResult(result: ActivityResult) {
                            KLog.debug("result.resultCode = ${result.resultCode}")
                            // Only RESULT_OK applies a change. If the "username" extra is absent,
                            // userName is null and that null is still sent and shown.
                            if (result.resultCode == Activity.RESULT_OK) {
                                val intent = result.data
                                val userName = intent?.getStringExtra("username")
                                viewModel.updateUserInfo(
                                    nickname = userName
                                )
                                binding.sbName.setRightText(userName)
                            }
                        }
                    })
            }
            R.id.sbBirthday -> {
                datePicker.show()
            }
            R.id.sbAddress -> {
                showAddressPicker()
            }
            R.id.ivHead -> {
                // The gallery opens only from onGranted, so the picker chain starts only after the
                // permission request succeeds.
                PhotoPermissionHelper.requestPickPhotoPermissions(requireActivity(),
                    object : PhotoPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            openImagePicker()
                        }

                    })
            }

            else -> {}
        }
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        hostActivity?.finish()
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so this must run once the view exists, as it
     * does from onFirstResume.
     */
    private fun observeViewModel() {
        viewModel.userInfo.observe(viewLifecycleOwner) { data: UserInfoBean? ->
            data?.let { bindUserInfo(it) }
        }
        // Every token emission starts an upload, and the code takes for granted that the token is
        // non-null.
        viewModel.token.observe(viewLifecycleOwner) { data: GetTokenModel? ->
            uploadAvatar(data!!)
        }
    }

    /**
     * The path is stored before the token is requested, so the token observer can find it when the
     * token arrives.
     */
    private fun setPendingImagePath(path: String) {
        pendingImagePath = path
        viewModel.requestUploadToken()
    }

    /**
     * Single-image selection with a crop step, four images per grid row, and GIFs excluded.
     */
    private fun openImagePicker() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSandboxFileEngine(SandboxUriToFileEngine())
            .setImageEngine(ImageEngineFactory.create())
            .setImageSpanCount(4)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .isPreviewImage(true)
            .isPreviewVideo(false)
            .isDisplayCamera(true)
            .isPreviewZoomEffect(true)
            .setCropEngine(ImageCropEngine())
            .isGif(false)
            .isDisplayCamera(true)
            .isFastSlidingSelect(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    result.forEach { media ->
                        val path = media.cutPath ?: media.realPath
                        if (!path.isNullOrEmpty()) {
                            setPendingImagePath(path)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun showAddressPicker() {
        // The picked region is shown as "province/district" when province equals city, and as
        // "province/city/district" otherwise.
        val builder = AddressPickerDialog.AddressPickerBuilder(hostActivity)
            .setTitle(getString(R.string.address_title))
            .setListener { dialog, province, city, district, code ->
                binding.sbAddress.setRightText(
                    if (province == city) {
                        "${province}/${district}"
                    } else {
                        "${province}/${city}/${district}"
                    }
                )
                // The saved address is read back from the row text, so the stored value always
                // equals what is displayed.
                viewModel.updateUserInfo(
                    address = binding.sbAddress.rightText.toString()
                )
                dialog.dismiss()
            }
        builder.show()
    }

    private fun uploadAvatar(token: GetTokenModel) {
        // Returns without doing anything when no image is pending, for example when a token
        // arrives with no pick waiting.
        val imgPath = pendingImagePath ?: return
        PhotoUploader.uploadFileToStorage(
            this@UserInfoFragment,
            imgPath,
            token,
            object : UploadCallback {
                // Shows the local file with rounded corners (radius 42) instead of reloading it
                // from the network, then saves the returned key as the avatar.
                override fun onSuccess(uploadUrl: String, data: UploadImageInfoBean) {
                    ImageLoaderUtils.loadRoundCorners(
                        activityContext, imgPath, 42, binding.ivHead
                    )
                    viewModel.updateUserInfo(
                        avatar = data.key
                    )
                    // Clearing the path stops a later token emission from uploading the same image
                    // again.
                    pendingImagePath = null
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    // On failure pendingImagePath stays set, so the next token emission will retry
                    // the same file.
                    showToast(errorInfo.getErrorMsg())
                }
            })
    }

    companion object{
        @JvmStatic
        fun start(context: Context){
            FragmentsActivity.launch(context, UserInfoFragment::class.java)
        }
    }
}
