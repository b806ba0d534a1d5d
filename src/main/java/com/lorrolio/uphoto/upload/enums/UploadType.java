package com.lorrolio.uphoto.upload.enums;

/**
 * The comment above lists meanings in the same order as the constants, so keep the two in step.
 */
public enum UploadType {
    /** 有线网络, 缓存, ftp网络, sd卡, 本地相册, 无图 */
    OTG, CACHE, FTP, SDCARD, LOCAL, NONE
}
