/*
 * Fetches the user's info from "srv/user/getUserinfo" on a background coroutine and turns it into
 * membership cards for either photo or video, published through cards. switchType picks which
 * builder runs, and loadVipData does the request. The loading flag is cleared on success and on
 * failure. A failure posts an empty list, so observers always receive a value after a load.
 */
package com.lorrolio.uphoto.ui.my.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.VipListCardBean
import com.lorrolio.uphoto.http.HttpApiCoroutine
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.DateUtils2

class VipDetailsListViewModel : BaseViewModel() {

    /**
     * Stays null until the first load finishes; switchType relies on that to tell "never loaded"
     * from "loaded".
     */
    private val mutableCards = MutableLiveData<List<VipListCardBean>>()
    val cards: LiveData<List<VipListCardBean>> = mutableCards

    // TYPE_PHOTO shows photo memberships, any other value video memberships
    private var type = 0

    fun switchType(type: Int) {
        // The reload is skipped only when the type is unchanged and some list, even an empty one
        // from a failure, was already posted. The very first switchType(0) still loads, because
        // the value is null.
        if (this.type == type && mutableCards.value != null) return
        this.type = type
        loadVipData()
    }

    fun loadVipData() {
        postLoading(true)
        launchIo {
            HttpApiCoroutine.get<UserInfoBean>("srv/user/getUserinfo")
                .onSuccess { info -> postLoading(false); mutableCards.postValue(if (type == TYPE_PHOTO) buildPhotoCards(info) else buildVideoCards(info)) }
                .onFailure { error -> postLoading(false); postErrorMessage(error.message); mutableCards.postValue(emptyList()) }
        }
    }

    private fun buildPhotoCards(info: UserInfoBean): List<VipListCardBean> {
        val result = ArrayList<VipListCardBean>()
        val saas = info.companyEmpower
        val photo = info.userPhotoEmpower
        // This card compares against the company object's own currentTime, while the other cards
        // use info.currentTime.
        if (saas != null && saas.saasDueDate > saas.currentTime) {
            result.add(VipListCardBean(4, "企业版会员", R.drawable.icon_photo_business, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(saas.saasDueDate)))
        }
        // Cards are appended in the order the checks run, so the list order is fixed by this
        // sequence rather than by the first argument.
        if (photo != null) {
            val now = info.currentTime
            if (photo.photoDueDate > now) result.add(VipListCardBean(3, "专业版会员", R.drawable.icon_photo_prefessional, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(photo.photoDueDate)))
            if (photo.photoPersonalDueDate > now) result.add(VipListCardBean(5, "个人版会员", R.drawable.icon_photo_presonal, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(photo.photoPersonalDueDate)))
            // This count-based card carries no due date and appears whenever the surplus count is
            // positive.
            if (photo.getSurplusTimes() > 0) result.add(VipListCardBean(2, "专业版场次", R.drawable.icon_photo_prefessional, "剩余场次", "${photo.getSurplusTimes()}场", "有效期", "长期有效"))
            if (photo.photoBasicDueDate > now) result.add(VipListCardBean(1, "基础版会员", R.drawable.icon_photo_base, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(photo.photoBasicDueDate)))
        }
        return result
    }

    private fun buildVideoCards(info: UserInfoBean): List<VipListCardBean> {
        val result = ArrayList<VipListCardBean>()
        val m = info.userEmpower
        if (m != null) {
            val now = info.currentTime
            if (m.fullviewCompanyDueDate > now) result.add(VipListCardBean(15, "企业版会员", R.drawable.icon_video_business, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(m.fullviewCompanyDueDate)))
            if (m.fullviewDueDate > now) result.add(VipListCardBean(14, "尊享版会员", R.drawable.icon_video_zx, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(m.fullviewDueDate)))
            // A count card gets the first label pair only when the remaining count is positive,
            // and the second pair only when the limit count is positive. For example, remaining 0
            // and limit 3 gives a card with blank first labels and "3场" in the second slot. With
            // both counts at 0, no card is added.
            if (m.fullviewRemainingTimes > 0) {
                if (m.fullviewLimitTimes > 0) result.add(VipListCardBean(13, "尊享版场次", R.drawable.icon_video_zx, "非限流版单场剩余", "${m.fullviewRemainingTimes}场", "限流版单场剩余", "${m.fullviewLimitTimes}场"))
                else result.add(VipListCardBean(13, "尊享版场次", R.drawable.icon_video_zx, "非限流版单场剩余", "${m.fullviewRemainingTimes}场", "", ""))
            } else if (m.fullviewLimitTimes > 0) {
                result.add(VipListCardBean(13, "尊享版场次", R.drawable.icon_video_zx, "", "", "限流版单场剩余", "${m.fullviewLimitTimes}场"))
            }
            if (m.flagshipDueDate > now) result.add(VipListCardBean(12, "旗舰版会员", R.drawable.icon_video_flagship, "剩余场次", "不限场次", "有效期", DateUtils2.timeToFormat2(m.flagshipDueDate)))
            // Same three-way count logic as the card above, applied to the flagship counts.
            if (m.flagshipRemainingTimes > 0) {
                if (m.flagshipLimitTimes > 0) result.add(VipListCardBean(11, "旗舰版场次", R.drawable.icon_video_flagship, "非限流版单场剩余", "${m.flagshipRemainingTimes}场", "限流版单场剩余", "${m.flagshipLimitTimes}场"))
                else result.add(VipListCardBean(11, "旗舰版场次", R.drawable.icon_video_flagship, "非限流版单场剩余", "${m.flagshipRemainingTimes}场", "", ""))
            } else if (m.flagshipLimitTimes > 0) result.add(VipListCardBean(11, "旗舰版场次", R.drawable.icon_video_flagship, "", "", "限流版单场剩余", "${m.flagshipLimitTimes}场"))
        }
        return result
    }

    companion object {
        const val TYPE_PHOTO = 0
    }
}
