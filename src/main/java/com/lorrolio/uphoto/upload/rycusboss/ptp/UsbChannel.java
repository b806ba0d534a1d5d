package com.lorrolio.uphoto.upload.rycusboss.ptp;

/**
 * A USB transfer channel on one endpoint of the claimed PTP interface (see PtpUsbDevice).
 */
public interface UsbChannel {
}
