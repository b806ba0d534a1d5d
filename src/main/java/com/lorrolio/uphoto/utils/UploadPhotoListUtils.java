package com.lorrolio.uphoto.utils;

import android.text.TextUtils;

import com.lorrolio.uphoto.upload.been.UploadPhoto;

import app.upload.callback.PhotoSelectListener;

import java.util.List;

public class UploadPhotoListUtils {
    /**
     * Remove matched entries from a list and notify the listener.
     *
     * @param photoList list to be mutated
     * @param dst       photo whose image name is matched against the list entries
     * @param listener  callback invoked for each removed element
     */
    public static void removeMatchingPhotos(List<UploadPhoto> photoList, UploadPhoto dst,
                                            final PhotoSelectListener listener) {
        for (int i = 0; i < photoList.size(); i++) {
            UploadPhoto photo = photoList.get(i);
            if (TextUtils.equals(dst.getImageName(), photo.getImageName())) {
                removePhotoAt(photoList, i);
                if (listener != null) {
                    // The listener gets each removed photo after it is already gone from the list.
                    listener.onPhotoSelected(photo);
                }
                // Stepping back after a removal re-examines the element that shifted into slot i,
                // so matches at 2 and 3 are both removed.
                i--;
            }
        }
    }

    /**
     * Holds the class lock only for this single remove.
     */
    public static synchronized void removePhotoAt(List<UploadPhoto> list, int index) {
        list.remove(index);
    }
}
