/*
 * Serializable value object pairing a numeric storage id with a display label. It has getters,
 * setters and a toString for logging.
 */
package com.lorrolio.uphoto.upload.been;

import java.io.Serializable;

public class StorageInfoBean implements Serializable {
    private int storageId;
    private String storageLabel;

    /**
     * Leaves the id at 0 and the label null, for code that fills both through the setters.
     */
    public StorageInfoBean() {
    }

    public StorageInfoBean(int storageId, String storageLabel) {
        this.storageId = storageId;
        this.storageLabel = storageLabel;
    }

    public int getStorageId() {
        return storageId;
    }

    public String getStorageLabel() {
        return storageLabel;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public void setStorageLabel(String storageLabel) {
        this.storageLabel = storageLabel;
    }

    @Override
    public String toString() {
        return "StorageInfoBean{" +
                "storageId=" + storageId +
                ", storageLabel='" + storageLabel + '\'' +
                '}';
    }
}
