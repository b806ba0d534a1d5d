/*
 * Single callback that hands over a selected UploadPhoto.
 */
package app.upload.callback;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

public interface PhotoSelectListener {
    void onPhotoSelected(UploadPhoto photo);
}
