/*
 * Serializable event wrapping one UploadPhoto. Handle, name and state are not stored but read from
 * the photo on each call, so they always reflect its current values.
 */
package com.lorrolio.uphoto.upload.event;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

import java.io.Serializable;

public class UploadStateEvent implements Serializable {
    private UploadPhoto photo;

    public UploadStateEvent(UploadPhoto photo) {
        this.photo = photo;
    }

    public int getHandle() {
        return photo.getHandler();
    }

    public String getImageName() {
        return photo.getImageName();
    }

    public UploadPhoto getPhoto() {
        return photo;
    }

    public int getPhotoState() {
        return photo.getPhotoState();
    }

    @Override
    public String toString() {
        // Uses the photo's toCustomerString rather than its toString.
        return "UploadStateEvent{" +
                "photo=" + photo.toCustomerString() +
                '}';
    }
}
