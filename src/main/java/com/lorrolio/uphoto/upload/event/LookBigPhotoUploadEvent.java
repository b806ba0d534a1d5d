/*
 * Describes a photo opened in the large-image view for upload. It is built from an UploadPhoto
 * whose handle, image name and state are copied into fields at construction. The two shorter
 * constructors delegate to the four-argument one: one sets oneKeyUpload to false and pageState to
 * 0, and the other sets isWithdrawnPhoto to false. Setters return this for chaining, and setPhoto
 * does not refresh the copied fields.
 */
package com.lorrolio.uphoto.upload.event;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.PageState;

public class LookBigPhotoUploadEvent {

    /** 照片句柄 */
    public int handle;
    /** 图片名称 */
    public String imageName;
    /** 是否一键上传 */
    public boolean oneKeyUpload = false;
    /** 页面状态 {@link PageState} */
    public int pageState = 0;
    /** 照片状态 */
    public int photoState;
    /** 是否是撤回照片 */
    public boolean isWithdrawnPhoto;
    /** 照片对象 */
    public UploadPhoto photo;

    public LookBigPhotoUploadEvent(UploadPhoto photo, boolean isWithdrawnPhoto) {
        this(photo, /*oneKeyUpload*/false,/*isWithdrawnPhoto*/isWithdrawnPhoto,/*页面状态*/0);
    }

    public LookBigPhotoUploadEvent(UploadPhoto photo, boolean oneKeyUpload, int pageState) {
        this(photo,oneKeyUpload,/*isWithdrawnPhoto*/false, pageState);
    }

    public LookBigPhotoUploadEvent(UploadPhoto photo, boolean oneKeyUpload, boolean isWithdrawnPhoto, int pageState) {
        this.photo = photo;
        // photo must not be null, since its getters are called here.
        this.handle = photo.getHandler();
        this.imageName = photo.getImageName();
        this.photoState = photo.getPhotoState();
        this.isWithdrawnPhoto = isWithdrawnPhoto;
        this.oneKeyUpload = oneKeyUpload;
        this.pageState = pageState;
    }

    public int getHandle() {
        return handle;
    }

    public String getImageName() {
        return imageName;
    }

    /** 获取页面状态 */
    public PageState getPhotoState() {
        // Maps pageState, not photoState, to a PageState through the companion fromValue lookup.
        // The raw photo state comes from getPhotoStateValue.
        return PageState.Companion.fromValue(pageState);
    }

    /** 获取照片状态值 */
    public int getPhotoStateValue(){
        return photoState;
    }

    public UploadPhoto getPhoto() {
        return photo;
    }

    public boolean isOneKeyUpload() {
        return oneKeyUpload;
    }

    public boolean isWithdrawnPhoto() {
        return isWithdrawnPhoto;
    }

    public LookBigPhotoUploadEvent setHandle(int handle) {
        this.handle = handle;
        return this;
    }

    public LookBigPhotoUploadEvent setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public LookBigPhotoUploadEvent setPhotoState(int photoState) {
        this.photoState = photoState;
        return this;
    }

    public LookBigPhotoUploadEvent setPhoto(UploadPhoto photo) {
        this.photo = photo;
        return this;
    }

    public LookBigPhotoUploadEvent setWithdrawnPhoto(boolean withdrawnPhoto) {
        isWithdrawnPhoto = withdrawnPhoto;
        return this;
    }

    @Override
    public String toString() {
        // The text leaves out oneKeyUpload and pageState.
        return "LookBigPhotoUploadPhotoEvent{" +
                "handler=" + handle +
                ", imageName='" + imageName + '\'' +
                ", photoState=" + photoState +
                ", isWithdrawnPhoto=" + isWithdrawnPhoto +
                ", uploadPhoto=" + photo +
                '}';
    }
}
