package app.ptpdata;

/**
 * A PTP event about one object, as passed to CameraStateListener.onProgress.
 */
public class ObjectEvent {
    public final int eventCode;
    public final int objectHandle;

    public ObjectEvent(int eventCode, int objectHandle) {
        this.eventCode = eventCode;
        this.objectHandle = objectHandle;
    }
}
