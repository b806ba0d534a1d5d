/*
 * Holds one live activity and derives display and permission answers from its integer codes. The
 * tier code isPay, the consume flag, the photoLive type and photoActivityDueDate combine in
 * isExpired, the two dialog checks and the isCan checks. The date checks compare against
 * systemTime, which the caller supplies through setSystemTime instead of reading the clock. Label,
 * color and drawable getters map liveStatus and isPay to strings and Android resources, and
 * getLiveTime formats the start to end span.
 */
package com.lorrolio.uphoto.entity.activity;

import androidx.annotation.NonNull;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.StatisticBean;
import com.lorrolio.uphoto.utils.DateUtils3;

import java.io.Serializable;

import config.DebugConfig;

import app.media.DateUtils2;

public class LiveBean implements Serializable {

    private int id;// 直播ID
    private int userId;// 用户ID
    private int companyId;// 企业/工会ID
    private String title;// 直播标题
    private String introduction;// 推流描述
    private long startTime;// 直播开始时间
    private long endTime;// 直播结束时间
    private String banner;// 推流宣传图
    private int status;// 状态（1：立即开始，0：定时直播）
    private int liveStatus;// 直播状态：0未开始，1进行中，2已结束
    private String bannerUrl;// 直播宣传图链接
    private String activityUrl;// 直播链接
    private int isConsume;// 是否是消耗活动
    private StatisticBean activityStatistics;// 活动统计
    private String activityBackendUrl;// 直播照片后台链接
    private String activityBackendVideoUrl;// 直播视频后台链接
    private int photoStyleVersion;// 照片间距静态（0：等间距，1:根据照片长宽比等比例缩放，2：第一行两个特殊格式）
    private int isPay;// Pro版:1,免费版:0,基础版:2'
    private int isOwner;// 是否是当前用户创建的，1是，0否
    /**
     * Zero means no due date. isExpired and isShowExpiredDialog test for zero first and return
     * false without touching systemTime.
     */
    private long photoActivityDueDate=0;
    /**
     * Default refusal text, returned by getIsUploadMsg until setIsUploadMsg replaces it.
     */
    private String isUploadMsg="当前直播间已结束超过72小时，无法上传";
    private boolean isUpload;
    private int photoLive;//    Integer 活动类型，1-照片活动，2-视频直播
    /**
     * Boxed so an absent value stays null; getImpowerType turns that null into -1.
     */
    private Integer impowerType;//        活动权限类型 1:拥有者，2:管理者,3:嘉宾
    private int publishStatus;// 是否分享到小程序   3-不分享 2-审核中 1-审核不通过 0-分享
    private boolean isTop=false;

    public String getActivityBackendUrl() {
        return activityBackendUrl;
    }

    public String getActivityBackendVideoUrl() {
        return activityBackendVideoUrl;
    }

    public StatisticBean getActivityStatistics() {
        return activityStatistics;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getCompanyId() {
        return companyId;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    /**
     * An unset type reads as -1, so isManage, which only matches 2, stays false.
     */
    public int getImpowerType() {
        return impowerType == null ? -1 : impowerType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsConsume() {
        return isConsume;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getIsUploadMsg() {
        return isUploadMsg;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getPhotoLive() {
        return photoLive;
    }

    public int getPhotoStyleVersion() {
        return photoStyleVersion;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isOpen() {
        return status == 1;
    }

    public boolean isPhotoLive() {
        return photoLive == 1;
    }

    /**
     * isMyCreate tests for 1 and isMyJoin tests for 0, so any other isOwner value makes both
     * false.
     */
    public boolean isMyCreate() {
        return isOwner == 1;
    }

    public boolean isMyJoin() {
        return isOwner == 0;
    }

    /**
     * True for every tier code except 0.
     */
    public boolean isShowDistribute() {
        return isPay != 0;
    }

    /**
     * 是否已过期
     *
     * @return true if expired
     */
    public boolean isExpired() {
        // All four conditions must hold: a nonzero due date, that date earlier than systemTime, a
        // free tier or a consume live, and a photo live. For example, isPay 2 with isConsume 0
        // never expires, whatever the dates are. Once the due date is nonzero, systemTime must be
        // set, because the comparison unboxes the Long and throws NullPointerException on null.
        return photoActivityDueDate != 0 && photoActivityDueDate < systemTime && (isPay == 0||isConsumeLive()) && isPhotoLive();
    }

    /**
     * True for photo lives on any tier other than 0. Video lives always give false.
     */
    public boolean isCanUploadVideo() {
        return isPhotoLive() && isPay != 0;
    }

    /**
     * Any photo live whose tier is not 1 qualifies, so free and basic both do.
     */
    public boolean isCanUpgradeLive() {
        return isPhotoLive() && isPay != 1;
    }

    /**
     * @return true if dialog show
     */
    public boolean isShowExpiredDialog() {
        // For free photo lives this is the counterpart of isExpired. It is true while the due date
        // is still ahead, and isExpired takes over once systemTime passes it. When the two times
        // are equal, both return false.
        return photoActivityDueDate != 0 && photoActivityDueDate > systemTime && isPay == 0&&isPhotoLive();
    }

    public boolean isConsumeLive() {
        return isConsume == 1;
    }

    /**
     * @return true if dialog show
     */
    public boolean isShowConsumeLiveDialog() {
        // True inside the last 15 days before the due date. The start of that window is the due
        // date minus 15 times DateUtils3.MILLIS_PER_DAY, and the 15L literal keeps the product in
        // long arithmetic. Example: with the due date 10 days' worth ahead, the window start falls
        // 5 days back, so the result is true. At 20 days ahead the start is still 5 days away, so
        // it is false.
        return isConsumeLive() && photoActivityDueDate>systemTime&&(photoActivityDueDate-DateUtils3.MILLIS_PER_DAY*15L) <= systemTime;
    }

    public boolean isManage() {
        return getImpowerType() == 2;
    }

    public boolean isEndUploadImage() {
        // A zero endTime counts as not ended and skips the DateUtils3 call. Otherwise the answer
        // comes from isOver3DaysAfter with endTime and systemTime.
        return endTime != 0 && DateUtils3.isOver3DaysAfter(endTime, systemTime);
    }

    public long getPhotoActivityDueDate() {
        return photoActivityDueDate;
    }

    public void setPhotoActivityDueDate(long photoActivityDueDate) {
        this.photoActivityDueDate = photoActivityDueDate;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public LiveBean setActivityStatistics(StatisticBean activityStatistics) {
        this.activityStatistics = activityStatistics;
        return this;
    }

    public LiveBean setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
        return this;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public LiveBean setCompanyId(int companyId) {
        this.companyId = companyId;
        return this;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The int is boxed on assignment, so after this call getImpowerType no longer returns the -1
     * fallback.
     */
    public void setImpowerType(int impowerType) {
        this.impowerType = impowerType;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public LiveBean setIsOwner(int isOwner) {
        this.isOwner = isOwner;
        return this;
    }

    public void setIsUploadMsg(String isUploadMsg) {
        this.isUploadMsg = isUploadMsg;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setPhotoLive(int photoLive) {
        this.photoLive = photoLive;
    }

    public LiveBean setPhotoStyleVersion(int photoStyleVersion) {
        this.photoStyleVersion = photoStyleVersion;
        return this;
    }

    public LiveBean setIsConsume(int consume) {
        isConsume = consume;
        return this;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public LiveBean setStatus(int status) {
        this.status = status;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLiveState() {
        // Codes 0, 1 and 2 give the not-started, in-progress and ended labels. Any other code
        // gives an empty string, not null.
        if (liveStatus == 0) {
            return "未开始";
        } else if (liveStatus == 1) {
            return "进行中";
        } else if (liveStatus == 2) {
            return "已结束";
        } else {
            return "";
        }
    }

    public int getLiveStateColorRes() {
        // Ended and unknown codes all get the white color.
        if (liveStatus == 0) {
            return R.color.color_FF7D00;
        }
        if (liveStatus == 1) {
            return R.color.color_FF5733;
        }
        return R.color.white;
    }

    public int getLiveStateBackgroundRes() {
        // Every code other than 0 and 1, unknown ones included, gets the ended shape.
        if (liveStatus == 0) {
            return R.drawable.shape_rectangle_live_no_start;
        } else if (liveStatus == 1) {
            return R.drawable.shape_rectangle_live_start;
        } else {
            return R.drawable.shape_rectangle_live_end;
        }
    }

    public String getLiveType() {
        // Anything but photoLive 1, including the unset 0, is labelled as video.
        if (isPhotoLive()) {
            return "照片";
        } else {
            return "视频";
        }
    }
//    0    免费版
//    1    专业版
//    2    基础版

    public int getLiveLevelColor(){
        // Unrecognised tier codes fall back to the free-tier color.
        if (isPay==0){
            return R.color.color_5D6574;
        }else if (isPay==1){
            return R.color.colorAccent;
        }else if (isPay==2){
            return R.color.color_B0925B;
        }
        return R.color.color_5D6574;
    }

    public int getLiveImageResId(){
        // When consume is enabled in DebugConfig, a consume live gets its own icon ahead of any
        // tier icon. Otherwise both branches map tiers the same way, and an unknown code falls
        // through to the free icon at the end.
        if (DebugConfig.isConsumeEnabled()){
            if (isConsumeLive()){
                return R.drawable.icon_live_consume;
            }else {
                if (isPay==0){
                    return R.drawable.icon_live_free;
                }else if (isPay==1){
                    return R.drawable.icon_live_professional;
                }else if (isPay==2){
                    return R.drawable.icon_live_basic;
                }
            }
        }else {
            if (isPay==0){
                return R.drawable.icon_live_free;
            }else if (isPay==1){
                return R.drawable.icon_live_professional;
            }else if (isPay==2){
                return R.drawable.icon_live_basic;
            }
        }
        return R.drawable.icon_live_free;
    }
    public String getLiveTime() {
        // A same-day span shows the full start and only the end's hour and minute. A span over
        // several days shows both ends as yyyy/MM/dd dates, with no times.
        if (DateUtils3.isSameDay(startTime, endTime)) {
            return DateUtils3.formatDateTimeSlash(startTime) + " - " + DateUtils3.formatHourMinute(endTime);
        } else {
            return DateUtils2.formatTime(startTime, "yyyy/MM/dd") + " - " + DateUtils2.formatTime(endTime, "yyyy/MM/dd");
        }
    }

    @Override
    @NonNull
    public String toString() {
        // Lists the identity, time, status, link, tier and ownership fields only. Statistics,
        // back-end links, the due date and systemTime are left out.
        return "LiveBean{" +
                "id=" + id +
                ", userId=" + userId +
                ", title='" + title + '\'' +
                ", introduction='" + introduction + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", banner='" + banner + '\'' +
                ", liveStatus=" + liveStatus +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", isPay=" + isPay +
                ", isOwner=" + isOwner +
                ", companyId=" + companyId +
                ", status=" + status +
                '}';
    }
    /**
     * Reference time for the due-date and upload-window checks. It stays null until setSystemTime
     * runs.
     */
    private Long systemTime;

    public Long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
