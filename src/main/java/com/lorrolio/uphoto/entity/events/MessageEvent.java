/*
 * Holds an event as a string message, normally one of the seven constants below, plus an optional
 * tag; the one-argument constructor leaves the tag null, and toString prints both fields.
 */
package com.lorrolio.uphoto.entity.events;

import java.io.Serializable;

public class MessageEvent implements Serializable {
    public static final String UPGRADE_LIVE = "upgrade_live";
    public static final String CREATE_LIVE = "create_live";
    public static final String ADD_ALBUM = "add_album";
    public static final String DIALOG_SHOW = "dialog_show";
    public static final String DIALOG_DISMISS = "dialog_dismiss";
    public static final String DELAY_CONSUME_LIVE = "delay_consume_live";
    public static final String UPLOAD_PHOTO = "upload_photo";

    public final String message;
    /**
     * Not final and without a setter, so only the two-argument constructor can set it.
     */
    private String tag;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String tag) {
        this.message = message;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
