/*
 * Serializable event pairing an UploadPhoto with a one-key-upload flag. Both are set in the
 * constructor and read through getters.
 */
package com.lorrolio.uphoto.upload.event;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

import java.io.Serializable;

public class RatingLockEvent implements Serializable {
    private UploadPhoto photo;
    /**
     * Package-private with no setter, so after construction only code in this package can change
     * it.
     */
    boolean isOneKeyUpload;

    public RatingLockEvent(UploadPhoto photo, boolean isOneKeyUpload) {
        this.photo = photo;
        this.isOneKeyUpload = isOneKeyUpload;
    }

    public UploadPhoto getPhoto() {
        return photo;
    }

    public boolean isOneKeyUpload() {
        return isOneKeyUpload;
    }

    @Override
    public String toString() {
        return "RatingLockEvent{" +
                "photo=" + photo +
                ", isOneKeyUpload=" + isOneKeyUpload +
                '}';
    }
}
