/*
 * Collects the settings for a new video live event and posts them to the server. Tapping a row or
 * label opens a picker, dialog or edit field, and the result is written to the activity's fields
 * and echoed on that row. initData reads the launch extras first and decides which rows are shown;
 * for the door option it then loads the door tree. submit checks the title and both times, builds
 * the parameter map (including a generated banner URL and address JSON), and on success broadcasts
 * an event and closes the page.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityCreateVideoLiveBinding
import com.lorrolio.uphoto.entity.AddressBean
import com.lorrolio.uphoto.entity.DoorFirstBean
import com.lorrolio.uphoto.entity.DoorSecondBean
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.UserManager
import app.dialog.AddressPickerDialog
import app.dialog.DoorSelectDialog
import app.dialog.LiveModeDialogs
import app.dialog.LiveSceneDialogs
import app.dialog.SelectorDialogs
import app.ext.getTrimmedText
import app.ext.showKeyboard
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random
import com.hjq.bar.OnTitleBarListener

/**
 * Use case: 创建视频直播页面（创建页面）
 */
class CreateVideoLiveActivity :
    BaseActivity<ActivityCreateVideoLiveBinding>(), View.OnFocusChangeListener,
    RadioGroup.OnCheckedChangeListener {
    companion object {
        const val DATE_FORMAT = "yyyy.MM.dd HH:mm"

        @JvmStatic
        fun launch(context: Context, createType: Int, mDialogTag: String) {
            // createType 4 is sent as isPay 0 and every other value as isPay 2, so initData only
            // ever reads 0 or 2 from an intent built here.
            val intent = Intent(context, CreateVideoLiveActivity::class.java)
            intent.putExtra("isPay", if (createType == 4) 0 else 2)
            intent.putExtra("tag", mDialogTag)
            // Starting an activity from a non-Activity context needs a new task, otherwise
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Epoch milliseconds set by the time picker; 0 means not chosen yet, which submit rejects.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var videoLiveStyle: Int = 0 // 横屏：0，竖屏：1
    var hasDoor = false
    private var liveScene: Int = 0
    private var liveType: Int = 0 // 婚礼直播：1
    private var overseas = false
    private var createType: Int = 0
    var province: String = "" // 地址-省份
    var city: String = "" // 地址-市区
    var doorList: MutableList<DoorFirstBean> = mutableListOf()
    /**
     * specificId and homepageId hold -1 when no door is selected; submit sends them only when both
     * differ from -1.
     */
    var specificId = -1
    var homepageId = -1
    private var overseasRegion: String = "" // 境外所在地
    private val startCalendar: Calendar = Calendar.getInstance()
    private val endCalendar: Calendar = Calendar.getInstance()
    private var dialogTag = "createLive"

    private fun loadDoorTree() {
        // Builds a path such as srv/homepage/titleTree/42 from the current user's id, formatted
        // with Locale.US so the digits stay ASCII.
        val jumpUrl = String.format(Locale.US, "srv/homepage/titleTree/%d", UserManager.getInstance().id)
        HttpClient.requestActivityList(
            this,
            url = jumpUrl,
            clazz = DoorFirstBean::class.java,
            callback = object : HttpClient.ListRequestCallback<DoorFirstBean> {
                override fun onSuccess(list: MutableList<DoorFirstBean>) {
                    // Top-level entries with no children are dropped, so the first child read
                    // below exists whenever the list is non-empty.
                    doorList = list.filter { it.childList.isNotEmpty() }.toMutableList()
                    if (doorList.isNotEmpty()) {
                        binding.sbDoor.visibility = View.VISIBLE
                        hasDoor = true
                        // The first child of the first entry is preselected, so a door is attached
                        // by default without the user opening the dialog.
                        binding.sbDoor.setRightText((doorList[0].childList[0] as DoorSecondBean).specific_title)
                        homepageId = doorList[0].id
                        specificId = (doorList[0].childList[0] as DoorSecondBean).id
                    }
                }

            })
    }

    /**
     * 将Base64字符串转换为URL-Safe形式并去除空白字符
     */
    private fun toUrlSafe(origin: String): String {
        // Base64.DEFAULT output has line breaks every 76 characters and a trailing newline; the
        // regex removes all whitespace and also any literal '*'. Padding '=' is left as it is.
        return origin.replace("+", "-").replace("/", "_")
            .replace(Regex("[\\s*\t\n\r]"), "")
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n", "ResourceAsColor")
    private fun showDatePicker(isStart: Boolean) {
        hideKeyboard(binding.etAddress)
        DialogHelper.showStartTimePicker(
            this,
            if (isStart) startCalendar else endCalendar,
            isStart,
            onTimeSelected = { date, view ->
                if (isStart) {
                    startTime = date.time
                    // The start date fills the row alone; the end picker opens right after and
                    // appends " - end" to this text, giving for example "2024.05.01 10:00 -
                    // 2024.05.01 12:00".
                    binding.sbTime.setRightText(SimpleDateFormat(DATE_FORMAT).format(date))
                    binding.sbTime.setRightTextColor(ContextCompat.getColor(this, R.color.text_737780))
                    showDatePicker(false)
                    // The calendar is cleared and reset to the chosen date so the next opening of
                    // this picker starts there.
                    startCalendar.clear()
                    startCalendar.time = date
                } else {
                    endTime = date.time
                    binding.sbTime.setRightText("${binding.sbTime.rightText} - ${SimpleDateFormat(DATE_FORMAT).format(date)}")
                    endCalendar.clear()
                    endCalendar.time = date
                }
            },
        )
    }

    /**
     * 显示地区选择器
     */
    @SuppressLint("ResourceAsColor")
    private fun showAddressPicker() {
        hideKeyboard(binding.etAddress)
        AddressPickerDialog.AddressPickerBuilder(this)
            .setIgnoreArea().setTitle(getString(R.string.address_title)).setShowOverseas()
            .setListener { dialog, provinceName, cityName, _, isOverseas ->
                overseas = isOverseas
                // For an overseas pick the province name is also the overseas region; both fields
                // are set, and submit chooses which one to send from overseas.
                overseasRegion = provinceName!!
                province = provinceName
                city = cityName!!
                // When the city is "市辖区" only the province is shown, so the row does not read as
                // province plus that district label.
                binding.sbProvinceCity.setRightText(if (city == "市辖区") provinceName else provinceName + cityName)
                binding.sbProvinceCity.setRightTextColor(ContextCompat.getColor(this, R.color.text_737780))
                dialog.dismiss()
            }
            .show()
    }

    @SuppressLint("SimpleDateFormat")
    private fun buildBannerUrl(): String {
        // nextInt(1, 16) excludes the upper bound, giving a value from 1 to 15.
        val randValue = Random.nextInt(1, 16)
        var title = binding.etLiveTitle.text.toString().trim()
        // The title is capped at 50 characters before encoding, so a 70-character title
        // contributes only its first 50 to the banner URL.
        if (title.length > 50) {
            title = title.substring(0, 50)
        }
        KLog.debug("title = $title")
        val base64Title = Base64.encodeToString(title.toByteArray(), Base64.DEFAULT)
        val base64TitleUrlSafe = toUrlSafe(base64Title)
        // The start time is formatted as a Chinese-style date without the time of day, then
        // Base64-encoded and made URL-safe like the title.
        val base64Time = Base64.encodeToString(
            TimeUtils.millis2String(startTime, SimpleDateFormat("yyyy年MM月dd日"))!!
                .toByteArray(), Base64.DEFAULT
        )
        val base64TimeUrlSafe = toUrlSafe(base64Time)
        // cdnBannerUrl receives, in order, the random value, the encoded title and the encoded
        // date.
        return String.format(
            ApiUrls.cdnBannerUrl, randValue, base64TitleUrlSafe, base64TimeUrlSafe
        )
    }

    private fun submit() {
        if (getTrimmedText(binding.etLiveTitle).isEmpty()) {
            toast("请输入直播标题")
            return
        }
        // Both times must be set; choosing only the start leaves endTime at 0 and blocks
        // submission.
        if (startTime == 0L || endTime == 0L) {
            toast("请选择直播时间")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["isPay"] = createType
        params["title"] = getTrimmedText(binding.etLiveTitle)
        // photoLive and liveModelSwitch are always sent as 0 from this page.
        params["photoLive"] = 0
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["liveModelSwitch"] = 0
        params["videoLiveStyle"] = videoLiveStyle
        params["liveScene"] = liveScene
        params["liveType"] = liveType
        params["banner"] = buildBannerUrl()
        // The address is sent as a JSON string. The overseas form carries only the region and the
        // detail text; the domestic form carries city and province.
        params["address"] = Gson().toJson(
            if (overseas) {
                AddressBean()
                    .setProvince(overseasRegion)
                    .setOverseas(true)
                    .setDetail(getTrimmedText(binding.etAddress))
            } else {
                AddressBean()
                    .setCity(city).setProvince(province).setOverseas(false)
                    .setDetail(getTrimmedText(binding.etAddress))
            }
        )
        // Door ids are attached only for createType 2, after the door tree returned at least one
        // entry and a door is still selected.
        if (createType == 2 && hasDoor && specificId != -1 && homepageId != -1) {
            params["homepageId"] = this.homepageId
            params["homepageSpecificId"] = this.specificId
        }
        HttpClient.requestActivityMap(
            this, true,
            url = "/srv/activity",
            params = params,
            clazz = String::class.java,
            callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) {
                    // Other screens listening on the EventBus for "create_live" are told about the
                    // new event before this page closes.
                    EventBus.getDefault().post(MessageEvent("create_live"))
                    toast("创建成功")
                    finish()
                }
            }
        )
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        // The tag sent back with "dialog_show" by the previous-step button comes from the launch
        // extras.
        dialogTag = getString("tag")
        createType = getInt("isPay", 0)
        KLog.debug("createType = $createType")
        // For createType 0 the door row, the third scene option and the live-mode row are hidden;
        // for any other value they are shown.
        if (createType == 0) {
            binding.sbDoor.visibility = View.GONE
            binding.rbScene03.visibility = View.GONE
            binding.sbLiveMode.visibility = View.GONE
        } else {
            // The door row is shown here before the tree loads; if the load finds no doors,
            // hasDoor stays false and the row stays visible with an empty list.
            binding.sbDoor.visibility = View.VISIBLE
            binding.rbScene03.visibility = View.VISIBLE
            binding.sbLiveMode.visibility = View.VISIBLE
        }
        if (createType == 2) {
            // Only createType 2 loads the door tree, so hasDoor and doorList stay at their
            // defaults in the other case.
            loadDoorTree()
        }
    }

    override fun onInitData() {
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                handleBack()
            }
        })
        binding.etLiveTitle.onFocusChangeListener = this
        binding.etAddress.onFocusChangeListener = this
        setOnClickListener(
            R.id.tvLiveTitle,
            R.id.tvAddress,
            R.id.sbTime,
            R.id.sbProvinceCity,
            R.id.sbDoor,
            R.id.sbLiveMode,
            R.id.ivSceneWhy,
            R.id.ivModeWhy,
            R.id.tvSubmit,
            R.id.btnPreStep
        )
        // Scene choices feed liveScene and liveType, which submit sends and the live-mode row
        // checks.
        binding.rgScene.setOnCheckedChangeListener(this)
    }

    override fun handleBack() {
        KLog.debug("onBack")
        // Going back posts "dialog_dismiss" so the dialog that led here is closed as well, unlike
        // the previous-step button, which posts "dialog_show".
        EventBus.getDefault().post(MessageEvent("dialog_dismiss")) // 关闭弹窗
        finish()
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rbScene01 -> {
                liveScene = 0
                liveType = 0
            }

            R.id.rbScene02 -> {
                liveScene = 1
                liveType = 0
            }

            // The third scene sets liveType 1 and forces landscape, both on screen and in
            // videoLiveStyle; the live-mode row then refuses other choices.
            R.id.rbScene03 -> {
                liveScene = 0
                liveType = 1
                binding.sbLiveMode.setRightText("横屏")
                videoLiveStyle = 0
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The title is shown as a label until tapped; tapping swaps in the edit field and
            // opens the keyboard, and onFocusChange swaps back.
            R.id.tvLiveTitle -> {
                binding.etLiveTitle.visibility = View.VISIBLE
                binding.tvLiveTitle.visibility = View.GONE
                binding.etLiveTitle.showKeyboard()
            }

            R.id.tvAddress -> {
                binding.etAddress.visibility = View.VISIBLE
                binding.tvAddress.visibility = View.GONE
                binding.etAddress.showKeyboard()
            }

            R.id.sbTime -> {
                showDatePicker(true)
            }

            R.id.sbProvinceCity -> {
                showAddressPicker()
            }

            R.id.sbDoor -> {
                if (doorList.isNotEmpty()) {
                    DoorSelectDialog.DoorSelectBuilder(this)
                        .setDoorList(doorList)
                        .setListener(object : DoorSelectDialog.DoorConfirmListener {
                            override fun onConfirm(
                                id: Int, homepageId: Int, name: String?,
                                dialog: BaseBottomSheetDialog
                            ) {
                                if (name != null) {
                                    KLog.debug("name = $name")
                                    // The dialog's id goes to homepageId and its homepageId
                                    // argument goes to specificId, in that crossed order.
                                    this@CreateVideoLiveActivity.homepageId =
                                        id
                                    specificId = homepageId
                                } else {
                                    // A null name means no door was chosen, so both ids return to
                                    // -1 and submit omits them.
                                    this@CreateVideoLiveActivity.homepageId = -1
                                    specificId = -1
                                }
                                binding.sbDoor.setRightText(name ?: "不添加")
                                dialog.dismiss()
                            }
                        })
                        .show()
                } else {
                    // With no doors the dialog is opened with no list and no listener, so no
                    // choice can change the ids.
                    DoorSelectDialog.DoorSelectBuilder(this).show()
                }
            }

            R.id.sbLiveMode -> {
                // Wedding scene (liveScene 0, liveType 1) keeps landscape; the selector is not
                // opened.
                if (liveScene == 0 && liveType == 1) {
                    toast("婚礼直播只支持横屏")
                    return
                }
                SelectorDialogs.SelectorDialog(this)
                    .setItems("横屏", "竖屏")
                    .setListener(object : SelectorDialogs.ItemSelectListener {
                        override fun onItemSelected(item: String, index: Int) {
                            binding.sbLiveMode.setRightText(item)
                            // The item index doubles as the style code: index 0 is landscape and
                            // index 1 is portrait, matching videoLiveStyle.
                            videoLiveStyle = index
                        }
                    }).show()
            }

            R.id.ivSceneWhy -> {
                LiveSceneDialogs.LiveSceneDialog(this).show()
            }

            R.id.ivModeWhy -> {
                LiveModeDialogs.LiveModeDialog(this).show()
            }

            R.id.btnPreStep -> {
                KLog.debug("上一步")
                // The stored tag is sent along so the listener can reopen the matching previous
                // dialog before this page finishes.
                EventBus.getDefault().post(MessageEvent("dialog_show", dialogTag))
                finish()
            }

            R.id.tvSubmit -> {
                submit()
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == binding.etLiveTitle) {
            // The swap back to the label happens only when focus leaves with non-blank text; an
            // empty field stays in edit mode.
            if (!hasFocus && getTrimmedText(binding.etLiveTitle).isNotEmpty()) {
                binding.etLiveTitle.visibility = View.GONE
                binding.tvLiveTitle.visibility = View.VISIBLE
                binding.tvLiveTitle.text = getTrimmedText(binding.etLiveTitle)
            }
        } else if (v == binding.etAddress) {
            if (!hasFocus && getTrimmedText(binding.etAddress).isNotEmpty()) {
                binding.etAddress.visibility = View.GONE
                binding.tvAddress.visibility = View.VISIBLE
                binding.tvAddress.text = getTrimmedText(binding.etAddress)
            }
        }
    }
}
