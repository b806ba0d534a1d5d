/*
 * Declares a camera session's operations: setup with an Application, running requests, building
 * commands, measuring text, release.
 */
package app.camera.api;

import android.app.Application;

import app.camera.model.RequestInfo;

public interface CameraSession {
    void init(Application app);
    void execute(RequestInfo info);
    int computeLength(CharSequence content);
    CameraCommand createCommand(RequestInfo info);
    void release();
}
