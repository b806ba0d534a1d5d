/*
 * Carries a single int camera state. The field is public and mutable, so receivers can use it
 * directly as well as through the getter and setter.
 */
package com.lorrolio.uphoto.upload.event;

import androidx.annotation.NonNull;

public class CameraStateEvent {
    public int state;

    public CameraStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraStateEvent{" +
                "state=" + state +
                '}';
    }
}
