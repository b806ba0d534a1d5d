package com.lorrolio.uphoto.upload.enums;

/**
 * Target resolution of a compressed video: the shorter side is brought down to 720 or 1080 pixels.
 */
public enum VideoCompressSize {
    SIZE_720("720P", "（短边720px）"), SIZE_1080("1080P", "（短边1080px）");

    private final String title;

    private final String desc;

    VideoCompressSize(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }
}
