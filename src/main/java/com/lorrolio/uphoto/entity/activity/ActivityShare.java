/*
 * Carries the share details of one activity: its banner and share links, a mini-program QR image
 * path with its show flag, and the photoLive code. It is Serializable through BaseModel and
 * declares its own serialVersionUID. Apart from isPhotoLive, which turns the photoLive code into a
 * boolean, it only stores and returns values.
 */
package com.lorrolio.uphoto.entity.activity;

import com.lorrolio.uphoto.entity.BaseModel;

public class ActivityShare extends BaseModel {

    private static final long serialVersionUID = 3657923844253677255L;

    private String bannerUrl;//活动链接
    private int id;
    private int activityId;
    private String title;
    private String description;
    private String banner;
    private String shareUrl;//分享链接
    /**
     * isPhotoLive reads this code, and only the value 1 counts as a photo activity.
     */
    private int photoLive;
    private String shareImgQrPathUrl;//分享小程序图片
    private int shareImgShow;//是否分享到小程序   0-不分享 1-分享

    public int getActivityId() {
        return activityId;
    }

    public String getBanner() {
        return banner;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getPhotoLive() {
        return photoLive;
    }

    public String getShareImgQrPathUrl() {
        return shareImgQrPathUrl;
    }

    public int getShareImgShow() {
        return shareImgShow;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only 1 gives true, so the unset default 0 and any other code both read as not a photo
     * activity.
     */
    public boolean isPhotoLive() {
        return photoLive == 1;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoLive(int photoLive) {
        this.photoLive = photoLive;
    }

    /**
     * Only the three share-related setters return this for chaining. The rest return void, so a
     * chain has to end before one of those is called.
     */
    public ActivityShare setShareImgQrPathUrl(String shareImgQrPathUrl) {
        this.shareImgQrPathUrl = shareImgQrPathUrl;
        return this;
    }

    public ActivityShare setShareImgShow(int shareImgShow) {
        this.shareImgShow = shareImgShow;
        return this;
    }

    public ActivityShare setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
