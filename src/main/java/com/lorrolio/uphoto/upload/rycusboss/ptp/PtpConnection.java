package com.lorrolio.uphoto.upload.rycusboss.ptp;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import app.ptp.CameraCallback.CameraStateListener;

/**
 * The USB side of CameraService: finds the attached camera, asks for permission and opens the
 * brand's PTP session.
 */
public interface PtpConnection {

    /** Starts looking for the attached device and asks for USB permission. */
    void connect(Context context, Intent intent);

    /** Shuts the current session down and stops listening for permission results. */
    void release();

    /** Sets the listener of the current and of later sessions. */
    void attach(CameraStateListener callback);

    /** Connects again to the attached device; false when no session could be opened. */
    boolean reconnect(Context context);

    void setLifecycleOwner(LifecycleOwner lifecycleOwner);

    class PtpConnectionFactory {
        public static PtpConnection create(Context context) {
            return new UsbPtpService(context);
        }
    }
}
