/*
 * Shows the form for creating a photo live album, or for copying one when launched with isCopy and
 * a positive copyId, and sends it to the server. launch packs the choices made on the previous
 * step into extras, initData reads them back and decides which rows and hints are visible, and for
 * the basic plan it loads the homepage door tree. The pickers write startTime, endTime, the
 * address fields, autoPublic and the door ids into fields, and submit checks them and builds the
 * request. On success the activity posts "create_live", reports the beginner task and finishes.
 * Back and the previous-step button each post a different EventBus message to the dialog that
 * launched it.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityCreatePhotoLiveBinding
import com.lorrolio.uphoto.entity.AddressBean
import com.lorrolio.uphoto.entity.DoorFirstBean
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.TaskCompletionCache
import com.lorrolio.uphoto.utils.UserManager
import app.dialog.AddressPickerDialog
import app.dialog.DoorSelectDialog
import app.dialog.SelectorDialogs
import app.ext.getTrimmedText
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Use case: 创建照片直播（相册）页面，也用于复制已有相册（copyId 为被复制的相册）。
 * 可创建的版本由创建入口按会员权益算好后传入（createType 即服务端的 isPay）。
 */
class CreatePhotoActivity : BaseActivity<ActivityCreatePhotoLiveBinding>() {
    /**
     * DATE_FORMAT only formats the times shown on screen; the request carries startTime and
     * endTime as millisecond values.
     */
    companion object {
        const val DATE_FORMAT = "yyyy.MM.dd HH:mm"

        /**
         * @param createType 0 免费版，1 专业版（个人版或场次版），2 基础版，3 企业版
         * @param saasCompanyId 企业版或子账号创建时的企业 id，其余为 0
         * @param copyId 被复制的相册 id，新建时为 -1
         */
        @JvmStatic
        fun launch(
            context: Context,
            title: String,
            isPersonalPhoto: Boolean,
            createType: Int,
            isTimesLive: Boolean,
            saasCompanyId: Long,
            copyId: Int,
            dialogTag: String,
            isCopy: Boolean
        ) {
            // The extra keys must match the ones initData reads; the dialog tag is stored under
            // "tag", not "dialogTag".
            val intent = Intent(context, CreatePhotoActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("isPersonalPhoto", isPersonalPhoto)
            intent.putExtra("createType", createType)
            intent.putExtra("isTimesLive", isTimesLive)
            intent.putExtra("saasCompanyId", saasCompanyId)
            intent.putExtra("copyId", copyId)
            intent.putExtra("tag", dialogTag)
            intent.putExtra("isCopy", isCopy)
            // A non-Activity context has no task to start into, so startActivity needs NEW_TASK
            // there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These defaults apply when an extra is missing; copyId -1 and isCopy false together mean a
     * new album.
     */
    private var createType = 0
    private var isPersonalPhoto = false
    private var isTimesLive = false
    private var saasCompanyId = 0L
    private var copyId = -1
    private var isCopy = false
    private var dialogTag = "createLive"

    /**
     * A value of 0 means no time has been picked yet; submit refuses to send until both are set.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var province: String = "" // 地址-省份
    var city: String = "" // 地址-市区
    private var overseas = false
    private var autoPublic = 1 // 照片发布方式：1 上传后直接发布，0 审核后发布
    var doorList: MutableList<DoorFirstBean> = mutableListOf()
    /**
     * -1 in either id means no door is chosen; submit then leaves both homepage fields out.
     */
    var specificId = -1
    var homepageId = -1
    /**
     * Each calendar holds the last picked time, so reopening a picker starts from the value chosen
     * before.
     */
    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance()

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        // Missing extras fall back to the defaults of the fields above; saasCompanyId is read
        // straight from the intent as a Long.
        createType = getInt("createType", 0)
        isPersonalPhoto = getBoolean("isPersonalPhoto")
        isTimesLive = getBoolean("isTimesLive")
        saasCompanyId = intent.getLongExtra("saasCompanyId", 0L)
        copyId = getInt("copyId", -1)
        isCopy = getBoolean("isCopy")
        // The launching dialog's tag replaces the default and is sent back by the previous-step
        // button.
        dialogTag = getString("tag") ?: dialogTag
        KLog.debug("createType = $createType, isPersonalPhoto = $isPersonalPhoto, isTimesLive = $isTimesLive, copyId = $copyId")
        // The title bar shows the "title" extra passed to launch.
        binding.mTitleBar.setTitle(getString("title"))

        // The reminder names the plan the album is created under. The free version has none.
        when (createType) {
            1 -> binding.tvRemind.setText(R.string.lbl_reminder_professional)
            2 -> binding.tvRemind.setText(R.string.lbl_reminder_base)
            3 -> binding.tvRemind.setText(R.string.lbl_reminder_business)
            else -> binding.tvRemind.visibility = View.GONE
        }
        // A times-based licence spends one session on each album.
        if (isTimesLive) {
            binding.tvWarn.text = "当前为场次版，创建后将消耗1个场次"
        } else {
            binding.tvWarn.visibility = View.GONE
        }
        // Play type and live type are not chosen here; the album's settings page sets them.
        binding.rlLivePlayType.visibility = View.GONE
        binding.rlLiveType.visibility = View.GONE
        // As for a video live, only the basic plan can place the album on a homepage door.
        binding.llDoor.visibility = View.GONE
        // The door row stays hidden unless the tree request returns at least one door that has
        // children.
        if (createType == 2) {
            loadDoorTree()
        }
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                handleBack()
            }
        })
        setOnClickListener(
            R.id.llBlankView,
            R.id.tvStartTime,
            R.id.tvEndTime,
            R.id.tvProvinceCity,
            R.id.tvDoor,
            R.id.tvLiveReleaseType,
            R.id.tvSubmit,
            R.id.btnPreStep
        )
    }

    private fun loadDoorTree() {
        // The tree is requested for the logged-in user's id; Locale.US keeps the number in ASCII
        // digits.
        val url = String.format(Locale.US, ApiUrls.TITLE_TREE, UserManager.getInstance().id)
        HttpClient.requestActivityList(this, url, DoorFirstBean::class.java,
            object : HttpClient.ListRequestCallback<DoorFirstBean> {
                override fun onSuccess(data: MutableList<DoorFirstBean>) {
                    // Only top-level doors that have children are kept, so childList[0] below is
                    // always present.
                    doorList = data.filter { it.childList.isNotEmpty() }.toMutableList()
                    if (doorList.isNotEmpty()) {
                        binding.llDoor.visibility = View.VISIBLE
                        // The first child of the first door is preselected, with the door's id
                        // going to homepageId and the child's id to specificId, the same mapping
                        // onConfirm uses.
                        binding.tvDoor.text = doorList[0].childList[0].specific_title
                        homepageId = doorList[0].id
                        specificId = doorList[0].childList[0].id
                    }
                }
            })
    }

    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker(isStart: Boolean) {
        hideKeyboard(binding.etLiveTitle)
        // The calendar of the field being edited is passed in, and the callback updates both the
        // millisecond field and that calendar.
        DialogHelper.showStartTimePicker(
            this,
            if (isStart) startCalendar else endCalendar,
            isStart
        ) { date, _ ->
            if (isStart) {
                startTime = date.time
                binding.tvStartTime.text = SimpleDateFormat(DATE_FORMAT).format(date)
                startCalendar.time = date
            } else {
                endTime = date.time
                binding.tvEndTime.text = SimpleDateFormat(DATE_FORMAT).format(date)
                endCalendar.time = date
            }
        }
    }

    private fun showAddressPicker() {
        hideKeyboard(binding.etLiveTitle)
        AddressPickerDialog.AddressPickerBuilder(this)
            .setIgnoreArea().setTitle(getString(R.string.address_title)).setShowOverseas()
            .setListener { dialog, provinceName, cityName, _, isOverseas ->
                overseas = isOverseas
                // A null province or city is stored as an empty string, so the text and the
                // address JSON never carry null.
                province = provinceName ?: ""
                city = cityName ?: ""
                // "市辖区" adds nothing to the province, so only the province is shown then.
                binding.tvProvinceCity.text = if (city == "市辖区" || city.isEmpty()) province else province + city
                dialog.dismiss()
            }
            .show()
    }

    private fun showReleaseTypeSelector() {
        SelectorDialogs.SelectorDialog(this)
            .setItems("直接发布", "审核后发布")
            .setListener(object : SelectorDialogs.ItemSelectListener {
                override fun onItemSelected(item: String, index: Int) {
                    binding.tvLiveReleaseType.text = item
                    // Row 0 ("直接发布") maps to autoPublic 1 and row 1 ("审核后发布") to 0.
                    autoPublic = if (index == 0) 1 else 0
                }
            }).show()
    }

    private fun showDoorSelector() {
        // With no doors loaded, because the plan is not basic or the request gave none, tapping
        // the row does nothing.
        if (doorList.isEmpty()) return
        DoorSelectDialog.DoorSelectBuilder(this)
            .setDoorList(doorList)
            .setListener(object : DoorSelectDialog.DoorConfirmListener {
                // As in CreateVideoLiveActivity, id is the door and homepageId the chosen entry.
                override fun onConfirm(id: Int, homepageId: Int, name: String?, dialog: BaseBottomSheetDialog) {
                    // A null name means "不添加" was chosen; both ids go back to -1, so submit sends
                    // no door.
                    if (name != null) {
                        this@CreatePhotoActivity.homepageId = id
                        specificId = homepageId
                    } else {
                        this@CreatePhotoActivity.homepageId = -1
                        specificId = -1
                    }
                    binding.tvDoor.text = name ?: "不添加"
                    dialog.dismiss()
                }
            })
            .show()
    }

    private fun submit() {
        // The title is trimmed first, so a title made only of spaces counts as empty.
        if (getTrimmedText(binding.etLiveTitle).isEmpty()) {
            showToast("请输入直播标题")
            return
        }
        // A value of 0 means that time has not been picked yet.
        if (startTime == 0L || endTime == 0L) {
            showToast("请选择直播时间")
            return
        }
        val params = mutableMapOf<String, Any>()
        // The create type worked out from the membership is sent as the server's isPay value.
        params["isPay"] = createType
        params["title"] = getTrimmedText(binding.etLiveTitle)
        params["photoLive"] = 1
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["sponsor"] = binding.etLiveSponsor.text.toString().trim()
        params["autoPublic"] = autoPublic
        // isConsume 1 tells the server to spend one session of a times-based licence.
        params["isConsume"] = if (isTimesLive) 1 else 0
        // The address goes as a JSON string; for an overseas address the city is blanked, so
        // picking a city abroad sends only the province value and the detail.
        params["address"] = Gson().toJson(
            AddressBean()
                .setProvince(province).setCity(if (overseas) "" else city).setOverseas(overseas)
                .setDetail(binding.etLivePlace.text.toString().trim())
        )
        // companyId is left out entirely for personal albums, where saasCompanyId is 0.
        if (saasCompanyId != 0L) {
            params["companyId"] = saasCompanyId
        }
        // Door ids are sent only for the basic plan and only when both are set; a door left at
        // "不添加" sends neither.
        if (createType == 2 && specificId != -1 && homepageId != -1) {
            params["homepageId"] = homepageId
            params["homepageSpecificId"] = specificId
        }
        // A copy is created from the source album's settings and content.
        val url = if (isCopy && copyId > 0) String.format(Locale.US, ApiUrls.COPY_PHOTO_ACTIVITY, copyId) else ApiUrls.PHOTO_ACTIVITY
        HttpClient.requestActivityMap(
            this, true, false, url, params, String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    // The "create_live" event is posted before finish() so that the lists refresh.
                    EventBus.getDefault().post(MessageEvent("create_live"))
                    // 新手任务：创建相册
                    TaskCompletionCache.reportCreateLive(this@CreatePhotoActivity, object : TaskCompletionCache.TaskCallback {
                        override fun onComplete() {}
                    })
                    // The toast text follows isCopy, not the URL actually used.
                    showToast(if (isCopy) "复制成功" else "创建成功")
                    finish()
                }
            }
        )
    }

    /**
     * The title bar's left button calls this too, so both ways back close the launching dialog.
     */
    override fun handleBack() {
        // Tells the launching dialog to close as well, unlike btnPreStep, which asks for it to be
        // shown again.
        EventBus.getDefault().post(MessageEvent("dialog_dismiss"))
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.llBlankView -> hideKeyboard(binding.etLiveTitle)
            R.id.tvStartTime -> showDatePicker(true)
            R.id.tvEndTime -> showDatePicker(false)
            R.id.tvProvinceCity -> showAddressPicker()
            R.id.tvDoor -> showDoorSelector()
            R.id.tvLiveReleaseType -> showReleaseTypeSelector()
            R.id.btnPreStep -> {
                // Reopens the dialog identified by dialogTag before this screen closes.
                EventBus.getDefault().post(MessageEvent("dialog_show", dialogTag))
                finish()
            }
            R.id.tvSubmit -> submit()
        }
    }
}
