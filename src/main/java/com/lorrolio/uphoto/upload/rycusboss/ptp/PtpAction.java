package com.lorrolio.uphoto.upload.rycusboss.ptp;

import app.ptp.PtpCamera;

/**
 * A unit of work for the PtpCamera worker thread: a single PTP command or an action that runs
 * several commands in turn. The worker polls it from one of the session's queues and calls
 * execute; a retried action is reset before it is queued again.
 */
public interface PtpAction {

    void execute(PtpCamera.CommandRunner runner);

    void reset();

    /**
     * The object handle of the photo this action works on, 0 when it concerns no photo.
     */
    default int getHandler() {
        return 0;
    }
}
