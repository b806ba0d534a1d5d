/*
 * Defines the upload modes (manual pick, auto upload while shooting, camera-marked upload), each
 * holding a title, a one-line description and a longer explanation for display.
 */
package com.lorrolio.uphoto.upload.enums;

public enum UploadMode {
    MANUAL("手动","手动点选上传","拍摄间隙点选照片上传"),
    AUTO("自动", "边拍边传", "新拍摄的照片自动上传"),
    STAR("标记", "标记上传", "拍摄间隙在相机标记选择照片上传");

    private String title;
    private String desc;
    private String expansion;

    UploadMode(String title, String desc,String expansion) {
        this.title = title;
        this.desc = desc;
        this.expansion = expansion;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpansion() {
        return expansion;
    }

    public String getTitle() {
        return title;
    }
}
