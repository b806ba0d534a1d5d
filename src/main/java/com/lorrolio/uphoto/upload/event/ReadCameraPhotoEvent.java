/*
 * Carries a photo read from the camera together with an int state. The handle is copied from the
 * photo at construction, and setPhoto does not update it, so the two can drift apart.
 */
package com.lorrolio.uphoto.upload.event;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

public class ReadCameraPhotoEvent {
    /** 照片句柄 */
    public int handle;

    public int state;

    /** 照片对象 */
    public UploadPhoto photo;

    public ReadCameraPhotoEvent(UploadPhoto photo, int state) {
        this.handle = photo.getHandler();
        this.state = state;
        this.photo = photo;
    }

    public int getHandle() {
        return handle;
    }

    public UploadPhoto getPhoto() {
        return photo;
    }

    public int getState() {
        return state;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public ReadCameraPhotoEvent setPhoto(UploadPhoto photo) {
        this.photo = photo;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Calls photo.getPhotoInfo(), so this throws NullPointerException if photo is null.
        return "ReadCameraPhotoEvent{" +
                "handle=" + handle +
                ", state=" + state +
                ", photo=" + photo.getPhotoInfo() +
                '}';
    }
}
