/*
 * Names a photo handle and the path of its large image, and takes the file name from that path
 * once, at construction.
 */
package com.lorrolio.uphoto.upload.event;

import com.lorrolio.uphoto.utils.PhotoStringUtils;

public class ReadBigPhotoEvent {
    public int handle;
    public String filePath;
    public String fileName;

    public ReadBigPhotoEvent(int handle, String filePath) {
        this.handle = handle;
        this.filePath = filePath;
        // fileName is set only here, so after setFilePath it still names the old file, and
        // toString shows both.
        this.fileName = PhotoStringUtils.getFileName(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHandle() {
        return handle;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    @Override
    public String toString() {
        return "ReadBigPhotoEvent{" +
                "handle=" + handle +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
