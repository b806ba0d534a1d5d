package com.lorrolio.uphoto.upload.rycusboss.ptp;

/**
 * Used to distinguish different protocol between different brand
 * */
public enum CameraBrand {
    /**
     * Declaration order fixes ordinal(), so inserting a brand shifts those after it.
     */
    CANON,
    NIKON,
    SONY,
    NONE,
    FUJIFILM,
    LUMIX;
}
