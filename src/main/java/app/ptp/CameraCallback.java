/*
 * Defines the contract between a camera connection and the code that handles its photos, storage
 * and state. The nested listener interfaces carry events outward: CameraStateListener for
 * connection and property events, PhotoCallback for per-photo outcomes, StorageCallback for
 * storage changes and CompressCallback for compression results. The outer methods take requests
 * and reports about compression, photo progress and storage. Several outer defaults only forward
 * to an abstract method, so an implementer controls both names by overriding the abstract one.
 */
package app.ptp;

import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;

import app.ptpdata.ObjectEvent;

public interface CameraCallback {

    /**
     * Only onCallbackSet, onRatingLockChanged, onCameraEvent, onCameraMessage and onCameraError
     * must be implemented; the idle, busy, data, progress, property and connected notifications
     * default to doing nothing.
     */
    public interface CameraStateListener {
        void onCallbackSet(CameraCallback cameraCallback);

        void onRatingLockChanged(int handle);

        void onCameraEvent(int first, int second, int third);

        void onCameraMessage(String first, String second);

        void onCameraError(int i);

        default void onIdle() {
        }

        default void onDataArrived(int propertyCode, int[] codes) {
        }

        default void onBusy() {
        }

        default void onProgress(ObjectEvent objectEvent) {
        }

        default void onPropertyChanged(int propertyCode, int value) {
        }

        default void onConnectedState() {
        }
    }

    public interface CompressCallback {
        void onCompressDone(UploadPhoto uploadPhoto);

        void onCompressProgress(int handle, CompressSize compressSize, UploadPhoto uploadPhoto, boolean fromCamera);
    }

    /**
     * Each camera class in this package returns a fixed constant here (CanonCamera 1193,
     * FujifilmCamera 1227, LumixCamera 0, NikonCamera 1200, SonyCamera 1356), boxed as an Integer.
     */
    Integer getDeviceId();

    void onCompressRequested(CompressCallback compressCallback, CompressSize compressSize, UploadPhoto uploadPhoto, boolean fromCamera, boolean fromActiveSessions);

    void onFinished();

    void onPhotoAborted(PhotoCallback photoCallback, UploadPhoto uploadPhoto);

    void onPhotoProgress(PhotoCallback photoCallback, UploadPhoto uploadPhoto, boolean fromCamera);

    void onPhotoQueued(UploadPhoto uploadPhoto, boolean isRawOnly, PhotoCallback photoCallback);

    void onPhotoUploaded(PhotoCallback photoCallback, UploadPhoto uploadPhoto);

    void notifyPhotoDone(PhotoCallback photoCallback, UploadPhoto uploadPhoto);

    void notifyPhotoFailed(PhotoCallback photoCallback, UploadPhoto uploadPhoto);

    /**
     * LumixCamera's override calls the inherited version first and then reads the storage id from
     * photoStore, and it keeps the last argument as its recording mode.
     */
    void onStorageReady(StorageCallback storageCallback, int storageId, FileType fileType, boolean temporary);

    void setStorageListener(StorageCallback storageCallback);

    /**
     * Only onPhotoFinished is abstract. The defaults chain into each other, so overriding
     * onPhotoError or onPhotoCancelled also changes what onPhotoSent or onPhotoCompleted do when
     * those are left alone.
     */
    public interface PhotoCallback {
        void onPhotoFinished(UploadPhoto uploadPhoto, boolean nextPhoto);

        default void onPhotoResult(UploadPhoto uploadPhoto, boolean first, boolean second) {
        }

        default void onPhotoStatus(UploadPhoto uploadPhoto, boolean isSend) {
        }

        /**
         * Unless this is overridden, a sent photo is reported through onPhotoError, so an
         * implementer that overrides only onPhotoError also receives sent photos.
         */
        default void onPhotoSent(UploadPhoto uploadPhoto) {
            onPhotoError(uploadPhoto);
        }

        default void onPhotoError(UploadPhoto uploadPhoto) {
        }

        /**
         * Unless this is overridden, a completed photo reaches onPhotoCancelled.
         */
        default void onPhotoCompleted(UploadPhoto uploadPhoto) {
            onPhotoCancelled(uploadPhoto);
        }

        default void onBusyChanged(boolean busy) {
        }

        default void onPhotoCancelled(UploadPhoto uploadPhoto) {
        }
    }

    /**
     * All three methods are abstract, so every storage listener must handle change, info and
     * operation-list events.
     */
    public interface StorageCallback {
        void onStorageChanged();

        void onStorageInfo(StorageInfoBean storageInfoBean);

        void onStorageOperations(int[] handles, boolean isCleanListEmpty, boolean isFilterEmpty);
    }

    /**
     * The camera classes in this package write the same values as literals, for example 53389,
     * 20493 and 53504, so changing a constant here does not change their behaviour.
     */
    class OperationCodes {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
        public static final int CODE_14 = 14;
        public static final int CODE_15 = 15;
        public static final int CODE_16 = 16;
        public static final int CODE_20485 = 20485;
        public static final int CODE_20487 = 20487;
        public static final int CODE_20493 = 20493;
        public static final int CODE_20494 = 20494;
        public static final int CODE_20495 = 20495;
        public static final int CODE_20496 = 20496;
        public static final int CODE_53278 = 53278;
        public static final int CODE_53389 = 53389;
        public static final int CODE_53504 = 53504;
        public static final int CODE_53505 = 53505;
        public static final int CODE_53506 = 53506;
        public static final int CODE_53507 = 53507;
        public static final int CODE_53508 = 53508;
        public static final int CODE_53509 = 53509;
        public static final int CODE_53511 = 53511;
        public static final int CODE_53512 = 53512;
        public static final int CODE_53513 = 53513;
        public static final int CODE_53514 = 53514;
        public static final int CODE_53520 = 53520;
        public static final int CODE_53531 = 53531;
        public static final int CODE_53681 = 53681;
        public static final int CODE_53760 = 53760;
    }

    class DefaultValues {
        public static final int FIRST = 2;
        public static final int SECOND = 3;
        public static final int THIRD = 2;
        public static final int FOURTH = 1;
        public static final int FIFTH = 1;
    }

    /**
     * Forwards unchanged; overriding onPhotoUploaded is enough to change both entry points.
     */
    default void notifyPhotoUploaded(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        onPhotoUploaded(photoCallback, uploadPhoto);
    }

    default boolean isEnabled() {
        return true;
    }

    /**
     * Reads the photo's lock (protection) state again; forwards to notifyPhotoFailed.
     */
    default void requestRatingLock(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        notifyPhotoFailed(photoCallback, uploadPhoto);
    }

    /**
     * Same forwarding pattern as notifyPhotoUploaded, here to onPhotoAborted.
     */
    default void notifyPhotoAborted(PhotoCallback photoCallback, UploadPhoto uploadPhoto) {
        onPhotoAborted(photoCallback, uploadPhoto);
    }

    /**
     * Ignores the codes by default; LumixCamera overrides it to keep them as a set for its
     * polling.
     */
    default void setOperationCodes(int[] codes) {
    }
}
