package com.lorrolio.uphoto.upload.rycusboss.ptp;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * A channel of simple USB bulk transfers on one endpoint.
 */
public class UsbBulkChannel implements UsbChannel {
    public UsbDeviceConnection connection;
    public UsbEndpoint endpoint;

    public void open(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
    }
}
