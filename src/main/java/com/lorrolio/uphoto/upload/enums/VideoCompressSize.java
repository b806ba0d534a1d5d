package com.lorrolio.uphoto.upload.enums;

/**
 * Target resolution of a compressed video: the shorter side is brought down to 720 or 1080 pixels.
 */
public enum VideoCompressSize {
    SIZE_720("720P"), SIZE_1080("1080P");

    private final String title;

    VideoCompressSize(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
