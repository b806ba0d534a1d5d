package app.ptpdata;

/**
 * One object handle listed by GetObjectHandles with the storage and parent it was asked for.
 */
public class ObjectHandleEntry {
    public final int storageId;
    public final int handle;
    public final int parentHandle;

    public ObjectHandleEntry(int storageId, int handle, int parentHandle) {
        this.storageId = storageId;
        this.handle = handle;
        this.parentHandle = parentHandle;
    }

    @Override
    public String toString() {
        return "ObjectHandleEntry{storageId=0x" + Integer.toHexString(storageId)
                + ", handle=0x" + Integer.toHexString(handle)
                + ", parentHandle=0x" + Integer.toHexString(parentHandle) + '}';
    }
}
