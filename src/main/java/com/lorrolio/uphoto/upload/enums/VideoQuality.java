/*
 * Three video quality levels, each with a display title.
 */
package com.lorrolio.uphoto.upload.enums;

/** 视频素材质量 */
public enum VideoQuality {

    LOW("低质量"), MID("中质量"), HIGH("高质量");

    private final String title;

    VideoQuality(String title) {this.title = title;}

    public String getTitle() {return title;}
}
