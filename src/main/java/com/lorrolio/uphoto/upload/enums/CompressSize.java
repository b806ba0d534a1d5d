/*
 * Lists the compression presets offered for uploads, each with four display strings: a title, a
 * size hint, a hint that adds the file-size cap, and a combined label. The values are only
 * returned through getters, and nothing here computes sizes.
 */
package com.lorrolio.uphoto.upload.enums;

public enum CompressSize {
    SPEED("极速","（最长边2000px）","（1M以内，最长边2000px）","极速-1M以内"),
    STANDARD("标清","（最长边3000px）","（3M以内，最长边3000px）","标清-3M以内"),
    HIGH("高清","（最长边4000px）","（6M以内，最长边4000px）","高清-6M以内"),
    ULTRA("超清","（最长边6000px）","（10M以内，最长边6000px）","超清-10M以内"),
    RAW("RAW","（原始尺寸）","（原始尺寸）","RAW-原始尺寸"),
    ORIGINAL("原图","（小于20M）","（20M以内）","原图-20M以内"),
    CUSTOM("自定义","上传尺寸","上传尺寸","自定义尺寸");

    private final String title;

    private final String mDesc;

    private final String subDesc;

    private final String sDesc;

    CompressSize(String title, String mDesc, String subDesc, String sDesc) {
        this.title = title;
        this.mDesc = mDesc;
        this.subDesc = subDesc;
        this.sDesc = sDesc;
    }

    /**
     * Returns mDesc, the hint without the file-size cap.
     */
    public String getDesc() {
        return mDesc;
    }

    public String getSDesc() {
        return sDesc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public String getTitle() {
        return title;
    }
}
