package app.upload;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.upload.PhotoPathResolver;
import com.lorrolio.uphoto.upload.PhotoUploadState;
import com.lorrolio.uphoto.upload.UploadPlanner;
import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.dao.PhotoContact;
import com.lorrolio.uphoto.upload.dao.PhotoContactDao;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.enums.UploadMode;
import com.lorrolio.uphoto.upload.enums.UploadType;
import com.lorrolio.uphoto.upload.enums.VideoCompressSize;
import com.lorrolio.uphoto.upload.enums.VideoQuality;
import com.lorrolio.uphoto.upload.event.StorageWarnEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpAction;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import app.log.CacheLogger;
import app.log.OtgConstants;
import app.ptp.MtpCamera;
import app.ptp.PtpCamera;
import camera.command.ObjectHandleCommand;
import camera.upload.UploadStatus;
import pipeline.PipelineSlot;

/**
 * The upload state of the photos read from a camera, a card reader or a folder, shared by the
 * upload screens, CameraService (downloads from the camera) and UploadServices (edit, compress and
 * upload pools).
 *
 * <p>A photo goes through the queues in this order: a download queue (primary for photos picked
 * by hand or shot in auto mode, secondary for one-click uploads), the retry (edit) queue, the
 * prepared (compress) queue, and the regular or sorted (one-click) upload queue. Its state
 * ({@link UploadStatus}) is kept by name and capture date, so it survives new handles after the
 * camera reconnects: 1 waiting sync, 2 syncing, 3 waiting upload, 4 uploading, then 5 uploaded or
 * a failure (6 download, 10 compress, -1 upload). Settled states are written to the photo_status
 * table of the live.
 *
 * <p>Handle sets: locked handles are withdrawn photos (excluded from every stage until unlocked),
 * paused handles are photos a pool task is working on, reserved and pending-upload handles track a
 * one-click upload (to upload and to download), origin-in-flight handles are original prefetch
 * downloads. All members may be called from any thread.
 */
public class UploadPipeline {

    public static final UploadPipeline instance = new UploadPipeline();

    /** A message repeated within this window is a recent request (see isRecentRequest). */
    public static final long REQUEST_WINDOW_MS = 3000L;

    public static UploadPipeline getInstance() {
        return instance;
    }

    public static UploadPipeline getInstance2() {
        return instance;
    }

    public static UploadPipeline getInstance3() {
        return instance;
    }

    public final Object lock = new Object();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---------------------------------------------------------------- context

    public volatile Application application;
    public volatile LifecycleOwner lifecycleOwner;
    public volatile PhotoContactDao photoDao;
    /** The camera session now open, null when none. */
    public volatile PtpCamera session;

    // ---------------------------------------------------------------- settings

    public volatile int liveId;
    public volatile UploadType uploadType = UploadType.NONE;
    public volatile FileType fileType = FileType.IMAGE;
    public volatile UploadMode uploadMode = UploadMode.MANUAL;
    public volatile CompressSize compressSize = CompressSize.STANDARD;
    public volatile VideoCompressSize videoCompressSize = VideoCompressSize.SIZE_1080;
    public volatile VideoQuality videoQuality = VideoQuality.HIGH;
    public volatile int jpegQuality = 90;
    public volatile int photoSizeLimit;
    /** How many photos to read from the camera when no dialog asks (newest first). */
    public volatile int maxConcurrentUploads = Integer.MAX_VALUE;
    public volatile boolean allowBackgroundUpload = true;
    public volatile boolean allowPartialUpload = true;
    /** Set from the live's storage config: upload through Tencent COS instead of OSS. */
    public volatile boolean cosUpload;
    public volatile boolean copyOnlyMode;
    public volatile boolean forceCopyMode;
    public volatile boolean fileCopyEnabled;
    public volatile boolean whetherOneClickUpload;
    public volatile boolean whetherTheFilenameOrFileNumPart;

    // ---------------------------------------------------------------- camera and connection

    public volatile CameraBrand cameraBrand = CameraBrand.NONE;
    public volatile String cameraModel = "";
    /** The camera model the photo cache on disk was written for. */
    public volatile String cachedCameraModel = "";
    public volatile int productId;
    public volatile boolean fastUploadMode;
    public volatile boolean preferOriginalFiles;
    public volatile boolean connectionReady;
    public volatile boolean cardReaderConnected;
    public volatile boolean cardReaderRemoved;
    public volatile boolean sessionActive;
    public volatile boolean uploadLocked;
    public volatile boolean pipelineShutdown;
    public volatile boolean stopRequested;
    public volatile boolean mtpSessionSuspect;
    public volatile boolean usbDisconnectHandled;
    public volatile boolean pendingOfflineUpload;
    public volatile boolean originDirReady;
    public volatile long expireOverrideMillis;
    public volatile int selectedPhotoIndex;
    public final List<StorageInfoBean> storageInfoList = new CopyOnWriteArrayList<>();
    public volatile StorageInfoBean storageInfo;

    // ---------------------------------------------------------------- one-click upload

    public volatile boolean oneClickUploading;
    public volatile boolean oneClickUploadStart;
    public volatile boolean oneClickPosted;
    public volatile OneClickUploadType oneClickUploadType = OneClickUploadType.PHOTOS_ALL;
    public volatile boolean skipWaitingPhotos;

    // ---------------------------------------------------------------- photos

    /** The photos read from the camera, in list order. */
    public final List<UploadPhoto> photoList = new CopyOnWriteArrayList<>();
    public final Map<Integer, UploadPhoto> photoInfoMap = new ConcurrentHashMap<>();
    /** Photo states by name and capture date (see PhotoUploadState). */
    public final Map<String, UploadPhoto> photosByName = new ConcurrentHashMap<>();
    public volatile List<UploadPhoto> recentPhotoList = new ArrayList<>();
    public volatile List<UploadPhoto> cachedPhotoList = new ArrayList<>();

    // ---------------------------------------------------------------- handles

    /** The camera's handles to read, as listed (see offerPendingHandle). */
    public final ConcurrentLinkedDeque<Integer> pendingHandleQueue = new ConcurrentLinkedDeque<>();
    public final Set<Integer> lockedHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> pausedHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> reservedHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> pendingUploadHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> originInFlightHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> downloadInFlightHandles = ConcurrentHashMap.newKeySet();
    public final Set<Integer> newShotHandles = ConcurrentHashMap.newKeySet();
    public final Map<Integer, Integer> handleOrder = new ConcurrentHashMap<>();
    public int nextBackOrder;
    public int nextFrontOrder = -1;

    // ---------------------------------------------------------------- queues (guarded by lock)

    public final LinkedList<UploadPhoto> primaryDownloadQueue = new LinkedList<>();
    public final LinkedList<UploadPhoto> secondaryDownloadQueue = new LinkedList<>();
    public final LinkedList<UploadPhoto> originPrefetchQueue = new LinkedList<>();
    public volatile boolean originPrefetchEnabled;
    public final LinkedList<UploadPhoto> retryQueue = new LinkedList<>();
    public final LinkedList<UploadPhoto> preparedQueue = new LinkedList<>();
    public final LinkedList<UploadPhoto> regularQueue = new LinkedList<>();
    /** One-click uploads, kept in capture-date order. */
    public final LinkedList<UploadPhoto> sortedQueue = new LinkedList<>();

    /** Tasks carry the epoch they started in; a new epoch makes them stale. */
    public volatile int uploadEpoch;
    public volatile int editPauseCount;
    /** An edit batch is being applied and its photos queued (BatchApplyUploader sets it). */
    public volatile boolean batchApplying;

    public volatile PipelineSlot primaryPipeline;
    public volatile PipelineSlot secondaryPipeline;
    public volatile PipelineSlot tertiaryPipeline;

    public final List<upload.listener.UploadPhotoListener> uploadListeners = new CopyOnWriteArrayList<>();
    public final Map<String, Long> recentRequests = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- PTP command queues

    public final LinkedBlockingQueue<PtpAction> ptpQueueOne = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PtpAction> ptpQueueTwo = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PtpAction> ptpQueueThree = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PtpAction> ptpQueueFour = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PtpAction> ptpQueueFive = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PtpAction> ptpQueueSix = new LinkedBlockingQueue<>();
    public final PriorityBlockingQueue<PtpAction> ptpPriorityQueue = new PriorityBlockingQueue<>();

    // ================================================================ context

    public void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    /** Binds the pipeline to the application before an upload mode is chosen (FastUploadDialog). */
    public void prepare() {
        if (application == null) {
            init(App.getInstance());
        }
    }

    public Application getApplication() {
        Application app = application;
        return app != null ? app : App.getInstance();
    }

    /**
     * Called when the app exits: every upload stops and the camera queues are emptied.
     */
    public void release() {
        stopUpload(true, true, false);
        stopOriginPrefetch(true);
        clearPtpQueues();
        uploadListeners.clear();
        lifecycleOwner = null;
        session = null;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    /**
     * The upload screen is left with nothing on its way: its queues are emptied and the pipeline
     * lets go of the screen (its lifecycle owner) and of the photo lists it kept for it.
     */
    public void onExit() {
        stopUpload(true, true, false);
        lifecycleOwner = null;
        clearCachedPhotoList();
        setRecentPhotoList(null);
    }

    public PhotoContactDao getPhotoDao() {
        PhotoContactDao dao = photoDao;
        if (dao == null) {
            synchronized (lock) {
                if (photoDao == null) {
                    photoDao = new PhotoContactDao(getApplication());
                }
                dao = photoDao;
            }
        }
        return dao;
    }

    public PhotoContactDao getPhotoContactDao() {
        return getPhotoDao();
    }

    /** Remembers the PTP session that was just opened; MtpCamera and PtpCamera call it. */
    public void attachSession(PtpCamera camera) {
        this.session = camera;
    }

    // ================================================================ settings

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public int currentLiveId() {
        return liveId;
    }

    public int getCurrentLiveId() {
        return liveId;
    }

    /** Switches the pipeline to another live, as the preview does for a photo of that live. */
    public void selectLive(int liveId) {
        if (liveId > 0) {
            this.liveId = liveId;
        }
    }

    public int getOtgId() {
        return liveId;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType == null ? UploadType.NONE : uploadType;
    }

    public UploadType currentUploadType() {
        return uploadType;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        if (fileType != null) {
            this.fileType = fileType;
        }
    }

    public boolean isImageOrRawFileType() {
        return fileType == FileType.IMAGE || fileType == FileType.RAW;
    }

    public boolean isVideoFileType() {
        return fileType == FileType.VIDEO;
    }

    public boolean isPhotoMatchingFileType(UploadPhoto photo) {
        if (photo == null) {
            return false;
        }
        switch (fileType) {
            case RAW:
                return photo.isRaw();
            case VIDEO:
                return photo.isVideo();
            default:
                return photo.isImage();
        }
    }

    public UploadMode getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(UploadMode uploadMode) {
        if (uploadMode != null) {
            this.uploadMode = uploadMode;
        }
    }

    /** 边拍边传: new shots are uploaded as they come. */
    public boolean isAutoUploadMode() {
        return uploadMode == UploadMode.AUTO;
    }

    /** The mode the FTP screen and its menu apply: the one isAutoUploadMode reports. */
    public UploadMode getRequestedUploadMode() {
        return uploadMode;
    }

    public void setRequestedUploadMode(UploadMode mode) {
        setUploadMode(mode);
    }

    public CompressSize getCompressSize() {
        return compressSize;
    }

    public void setCompressSize(CompressSize compressSize) {
        if (compressSize != null) {
            this.compressSize = compressSize;
        }
    }

    public VideoCompressSize getVideoCompressSize() {
        return videoCompressSize;
    }

    public void setVideoCompressSize(VideoCompressSize size) {
        if (size != null) {
            this.videoCompressSize = size;
        }
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality quality) {
        if (quality != null) {
            this.videoQuality = quality;
        }
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public int getPhotoSizeLimit() {
        return photoSizeLimit;
    }

    public void setPhotoSizeLimit(int photoSizeLimit) {
        this.photoSizeLimit = photoSizeLimit;
    }

    public int getMaxConcurrentUploads() {
        return maxConcurrentUploads;
    }

    public void setMaxConcurrentUploads(int count) {
        this.maxConcurrentUploads = count;
    }

    /** The upload pool's concurrency, 0 while UploadServices is not running. */
    public int getMaxConcurrency() {
        PipelineSlot slot = primaryPipeline;
        return slot != null ? slot.getCapacity() : 0;
    }

    public boolean isAllowBackgroundUpload() {
        return allowBackgroundUpload;
    }

    public void setAllowBackgroundUpload(boolean allow) {
        this.allowBackgroundUpload = allow;
    }

    public boolean isAllowPartialUpload() {
        return allowPartialUpload;
    }

    public void setAllowPartialUploadFlag(boolean allow) {
        this.allowPartialUpload = allow;
    }

    /** Records whether the live's uploads go through Tencent COS (storage config upload type 2). */
    public void markUploadRequest(boolean cosUpload) {
        this.cosUpload = cosUpload;
    }

    public boolean isAutoUploadEnabled() {
        return cosUpload;
    }

    public void setCopyOnlyMode(boolean copyOnlyMode) {
        this.copyOnlyMode = copyOnlyMode;
    }

    public boolean isForceCopyMode() {
        return forceCopyMode;
    }

    public void setForceCopyMode(boolean forceCopyMode) {
        this.forceCopyMode = forceCopyMode;
    }

    public boolean isFileCopyEnabled() {
        return fileCopyEnabled;
    }

    public void setFileCopyEnabled(boolean enabled) {
        this.fileCopyEnabled = enabled;
    }

    public boolean getWhetherOneClickUpload() {
        return whetherOneClickUpload;
    }

    public void setWhetherOneClickUpload(boolean value) {
        this.whetherOneClickUpload = value;
    }

    public boolean getWhetherTheFilenameOrFileNumPart() {
        return whetherTheFilenameOrFileNumPart;
    }

    public void setWhetherTheFilenameOrFileNumPart(boolean value) {
        this.whetherTheFilenameOrFileNumPart = value;
    }

    // ================================================================ camera and connection

    public CameraBrand getCameraBrand() {
        return cameraBrand;
    }

    public void setCameraBrand(CameraBrand cameraBrand) {
        this.cameraBrand = cameraBrand == null ? CameraBrand.NONE : cameraBrand;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel == null ? "" : cameraModel;
    }

    /** The USB product id of the connected camera. */
    public void setMediaFlag(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    /** The brand sent with error reports, "" while no camera is known. */
    public String getCamera() {
        return cameraBrand == CameraBrand.NONE ? "" : cameraBrand.name();
    }

    /** 1 while a camera is connected for fast upload, else 0. */
    public int getFastType() {
        return fastUploadMode ? 1 : 0;
    }

    /** The model the camera reports, "" while none is connected. */
    public String getCameraProductNameAndModel() {
        return fastUploadMode ? cameraModel : "";
    }

    /** The name shown for the connected camera: its model, or its brand; "" when disconnected. */
    public String getCameraDisplayName() {
        if (!fastUploadMode) {
            return "";
        }
        if (!cameraModel.isEmpty()) {
            return cameraModel;
        }
        return getCamera();
    }

    public boolean isCameraModelUnchanged() {
        return !cameraModel.isEmpty() && cameraModel.equals(cachedCameraModel);
    }

    /** Sony, Fujifilm and Panasonic, which also deliver photos over MTP. */
    public boolean isMirrorlessCamera() {
        return cameraBrand == CameraBrand.SONY || cameraBrand == CameraBrand.FUJIFILM
                || cameraBrand == CameraBrand.LUMIX;
    }

    /** A camera is connected and its session is open. */
    public boolean isFastUploadMode() {
        return fastUploadMode;
    }

    public void setFastUploadMode(boolean fastUploadMode) {
        this.fastUploadMode = fastUploadMode;
    }

    public boolean isOtgConnected() {
        return fastUploadMode;
    }

    public boolean isPreferOriginalFiles() {
        return preferOriginalFiles;
    }

    public void setPreferOriginalFiles(boolean prefer) {
        this.preferOriginalFiles = prefer;
    }

    /** Photos are taken as original files only (MTP mode or a copy-only live), never over PTP. */
    public boolean shouldUseOriginalOnly() {
        return preferOriginalFiles || copyOnlyMode;
    }

    /** A cached photo list is used instead of reading every photo again when the camera is the same. */
    public boolean isSkipOriginalDirectory() {
        return isCameraModelUnchanged();
    }

    public boolean isConnectionReady() {
        return connectionReady;
    }

    public void setConnectionReady(boolean ready) {
        this.connectionReady = ready;
    }

    public boolean isCardReaderConnected() {
        return cardReaderConnected;
    }

    public void setCardReaderConnected(boolean connected) {
        this.cardReaderConnected = connected;
    }

    public void setCardReaderRemoved(boolean removed) {
        this.cardReaderRemoved = removed;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(boolean active) {
        this.sessionActive = active;
    }

    /** Set while the USB permission dialog is up, so it is not asked for twice. */
    public boolean isUploadLocked() {
        return uploadLocked;
    }

    public void setUploadLocked(boolean locked) {
        this.uploadLocked = locked;
    }

    public void resetEditPauseLock() {
        this.uploadLocked = false;
    }

    public boolean isPipelineShutdown() {
        return pipelineShutdown;
    }

    public void setPipelineShutdown(boolean shutdown) {
        this.pipelineShutdown = shutdown;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public UploadPipeline setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
        return this;
    }

    public boolean isMtpSessionSuspect() {
        return mtpSessionSuspect;
    }

    public void clearMtpSuspect() {
        this.mtpSessionSuspect = false;
    }

    public void setUsbDisconnectHandled(boolean handled) {
        this.usbDisconnectHandled = handled;
    }

    public long getExpireOverrideMillis() {
        return expireOverrideMillis;
    }

    public void setExpireOverrideMillis(long millis) {
        this.expireOverrideMillis = millis;
    }

    // The upload screens in use: any upload screen (1), the OTG screen (2 and 4), the card reader
    // screen (3). Each screen sets the upload type while it is open and NONE when it closes.

    public boolean isRegisteredClassesOneAvailable() {
        return uploadType != UploadType.NONE;
    }

    public boolean isRegisteredClassesTwoAvailable() {
        return uploadType == UploadType.OTG;
    }

    public boolean isRegisteredClassesThreeAvailable() {
        return uploadType == UploadType.SDCARD;
    }

    public boolean isRegisteredClassesFourAvailable() {
        return uploadType == UploadType.OTG;
    }

    // ================================================================ storages

    public void addStorageInfo(StorageInfoBean info) {
        if (info != null) {
            storageInfoList.add(info);
        }
    }

    public void clearStorageInfoList() {
        storageInfoList.clear();
    }

    public void clearStorageInfos() {
        clearStorageInfoList();
    }

    public int getStorageInfoCount() {
        return storageInfoList.size();
    }

    public boolean isStorageListEmpty() {
        return storageInfoList.isEmpty();
    }

    public StorageInfoBean getStorageInfoAt(int index) {
        return index >= 0 && index < storageInfoList.size() ? storageInfoList.get(index) : null;
    }

    public StorageInfoBean getStorageInfo() {
        return storageInfo;
    }

    public void setStorageInfo(StorageInfoBean storageInfo) {
        this.storageInfo = storageInfo;
    }

    public int getStorageId() {
        StorageInfoBean info = storageInfo;
        return info != null ? info.getStorageId() : 0;
    }

    public int getSelectedPhotoIndex() {
        return selectedPhotoIndex;
    }

    public void setSelectedPhotoIndex(int index) {
        this.selectedPhotoIndex = index;
    }

    // ================================================================ photos read from the camera

    /** Returns the photo stored before for the handle, null when there was none. */
    public UploadPhoto putPhotoInfo(int handle, UploadPhoto photo) {
        return photoInfoMap.put(handle, photo);
    }

    public UploadPhoto getPhotoInfo(int handle) {
        return photoInfoMap.get(handle);
    }

    public boolean containsPhotoInfo(int handle) {
        return photoInfoMap.containsKey(handle);
    }

    public void clearPhotoInfoMap() {
        photoInfoMap.clear();
    }

    public void addPhoto(UploadPhoto photo) {
        photoList.add(photo);
    }

    public void addPhotoAt(int index, UploadPhoto photo) {
        synchronized (lock) {
            photoList.add(Math.max(0, Math.min(index, photoList.size())), photo);
        }
    }

    public void setPhotoAt(int index, UploadPhoto photo) {
        synchronized (lock) {
            if (index >= 0 && index < photoList.size()) {
                photoList.set(index, photo);
            }
        }
    }

    /** The list position of the photo with this handle, -1 when it is not listed. */
    public int indexOfPhoto(int handle) {
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).getHandler() == handle) {
                return i;
            }
        }
        return -1;
    }

    /** A photo that arrived as a file (Fujifilm, Panasonic): listed first and known by handle. */
    public void addToPhotoList(UploadPhoto photo) {
        synchronized (lock) {
            int index = indexOfPhoto(photo.getHandler());
            if (index >= 0) {
                photoList.set(index, photo);
            } else {
                photoList.add(0, photo);
            }
            photoInfoMap.put(photo.getHandler(), photo);
        }
    }

    public List<UploadPhoto> getPhotoList() {
        return photoList;
    }

    public List<UploadPhoto> getPhotos() {
        return photoList;
    }

    public int getPhotoListSize() {
        return photoList.size();
    }

    public int getCameraPhotoCount() {
        return photoList.size();
    }

    /** Drops the photo's entries: by handle, from the list and from the download queues. */
    public void removePhotoInfoMapsByHandle(int handle) {
        synchronized (lock) {
            photoInfoMap.remove(handle);
            photoList.removeIf(photo -> photo.getHandler() == handle);
            removeByHandle(primaryDownloadQueue, handle);
            removeByHandle(secondaryDownloadQueue, handle);
            removeByHandle(originPrefetchQueue, handle);
        }
    }

    /** Forgets the photo everywhere: lists, states, queues and handle sets. */
    public void removePhotoFromAllMaps(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        int handle = photo.getHandler();
        synchronized (lock) {
            removePhotoInfoMapsByHandle(handle);
            PhotoUploadState.removePhoto(photo, photosByName);
            removeByHandle(retryQueue, handle);
            removeByHandle(preparedQueue, handle);
            removeByHandle(regularQueue, handle);
            removeByHandle(sortedQueue, handle);
            reservedHandles.remove(handle);
            pendingUploadHandles.remove(handle);
            lockedHandles.remove(handle);
            newShotHandles.remove(handle);
        }
    }

    /**
     * Deletes the photo from the camera card (DeleteObject) and forgets it here.
     */
    public void deletePhotoFromCamera(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        PtpCamera camera = session;
        int handle = photo.getHandler();
        if (camera instanceof MtpCamera && ((MtpCamera) camera).isMtpConnect && ((MtpCamera) camera).mtpDevice2 != null) {
            MtpCamera mtpCamera = (MtpCamera) camera;
            new Thread(() -> {
                boolean deleted = mtpCamera.mtpDevice2.deleteObject(handle);
                KLog.info("MTP 删除相机照片 " + photo.getImageName() + " deleted=" + deleted);
            }, "DeleteCameraPhoto").start();
        } else if (camera != null) {
            camera.enqueueHighQueue(new ObjectHandleCommand(camera, handle));
        } else {
            KLog.warn("相机未连接，无法删除相机照片: " + photo.getImageName());
        }
        removePhotoFromAllMaps(photo);
    }

    /** Clears what was read from the camera: the list, the handles and the download queues. */
    public void clearPhotoData() {
        synchronized (lock) {
            photoList.clear();
            photoInfoMap.clear();
            pendingHandleQueue.clear();
            newShotHandles.clear();
            downloadInFlightHandles.clear();
            handleOrder.clear();
            primaryDownloadQueue.clear();
            secondaryDownloadQueue.clear();
            originPrefetchQueue.clear();
        }
    }

    public void addNewShotHandle(int handle) {
        newShotHandles.add(handle);
        // a new shot is on the card too: it joins the listed handles, newest first
        if (!pendingHandleQueue.contains(handle)) {
            pendingHandleQueue.offerFirst(handle);
        }
    }

    /** New shots are still listed from an earlier start of the shooting session. */
    public boolean hasPendingStartHandles() {
        return !newShotHandles.isEmpty();
    }

    /** The photos shown by the upload list the user is on. */
    public List<UploadPhoto> getRecentPhotoList() {
        return recentPhotoList;
    }

    public void setRecentPhotoList(List<UploadPhoto> list) {
        this.recentPhotoList = list == null ? new ArrayList<>() : list;
    }

    public List<UploadPhoto> getRecentPhotos() {
        return recentPhotoList;
    }

    public void setRecentPhotos(List<UploadPhoto> list) {
        setRecentPhotoList(list);
    }

    public List<UploadPhoto> getPhotoAdapter() {
        return recentPhotoList;
    }

    /** The listed photos without the date headers, for the big-photo preview. */
    public List<UploadPhoto> getPhotosPreview() {
        List<UploadPhoto> result = new ArrayList<>();
        for (UploadPhoto photo : recentPhotoList) {
            if (photo != null && !photo.isTimeItem()) {
                result.add(photo);
            }
        }
        return result;
    }

    public List<UploadPhoto> getCachedPhotoList() {
        return cachedPhotoList;
    }

    public void setCachedPhotoList(List<UploadPhoto> list) {
        this.cachedPhotoList = list == null ? new ArrayList<>() : list;
    }

    public void clearCachedPhotoList() {
        this.cachedPhotoList = new ArrayList<>();
    }

    /** Photos whose original is already on the phone while the camera is away: listed for upload. */
    public void loadOfflinePhotos(List<UploadPhoto> withOrigin, int liveId, int albumId) {
        synchronized (lock) {
            for (UploadPhoto photo : withOrigin) {
                photo.setLiveAlbumId(liveId, albumId);
                photo.setPhotoState(getPhotoStateByName(photo));
                if (photoInfoMap.put(photo.getHandler(), photo) == null) {
                    photoList.add(photo);
                } else {
                    int index = indexOfPhoto(photo.getHandler());
                    if (index >= 0) {
                        photoList.set(index, photo);
                    } else {
                        photoList.add(photo);
                    }
                }
            }
        }
    }

    // ================================================================ handles listed by the camera

    public void offerPendingHandle(int handle) {
        pendingHandleQueue.offer(handle);
    }

    public ConcurrentLinkedDeque<Integer> getPendingHandleQueue() {
        return pendingHandleQueue;
    }

    public int getPendingHandleCount() {
        return pendingHandleQueue.size();
    }

    /** Reading progress: the share of the listed handles whose info has been read, 0–100. */
    public int getProgressPercent() {
        int total = pendingHandleQueue.size();
        if (total == 0) {
            return 100;
        }
        int read = 0;
        for (Integer handle : pendingHandleQueue) {
            if (photoInfoMap.containsKey(handle)) {
                read++;
            }
        }
        return read * 100 / total;
    }

    /** The handle listing is over; the camera is no longer suspected of a dead MTP session. */
    public void finishHandleRetrieval() {
        mtpSessionSuspect = false;
    }

    public void setHandleOrderList(List<Integer> handles) {
        handleOrder.clear();
        for (int i = 0; i < handles.size(); i++) {
            handleOrder.put(handles.get(i), i);
        }
    }

    public boolean hasHandleOrder(int handle) {
        return handleOrder.containsKey(handle);
    }

    public int getHandleOrderOf(int handle) {
        Integer order = handleOrder.get(handle);
        return order != null ? order : Integer.MAX_VALUE;
    }

    /** A sort key after every ordered handle; with front, one before all of them. */
    public int nextOrderValue(boolean front) {
        synchronized (lock) {
            if (front) {
                return nextFrontOrder--;
            }
            return handleOrder.size() + nextBackOrder++;
        }
    }

    // ================================================================ photo states

    /** Records the photo's state by name (and capture date). */
    public void putPhotoByName(UploadPhoto photo) {
        PhotoUploadState.putPhoto(photo, photosByName);
    }

    public void putPhoto(UploadPhoto photo) {
        putPhotoByName(photo);
    }

    /** The recorded state of a photo with this name, else the photo's own state. */
    public int getPhotoStateByName(UploadPhoto photo) {
        return PhotoUploadState.resolvePhotoState(photo, photosByName);
    }

    /** The recorded state by name, else the state of the photo read under its handle, else its own. */
    public Integer getPhotoState(UploadPhoto photo) {
        if (photo == null) {
            return 0;
        }
        if (photo.getImageName() == null || photo.getImageName().isEmpty()) {
            UploadPhoto known = photoInfoMap.get(photo.getHandler());
            return known != null ? known.getPhotoState() : photo.getPhotoState();
        }
        return getPhotoStateByName(photo);
    }

    public void clearPhotoByName() {
        photosByName.clear();
    }

    /** Every photo back to "not uploaded" in memory, as after the table of the live was cleared. */
    public void resetInMemoryUploadStates() {
        for (UploadPhoto photo : photosByName.values()) {
            photo.setPhotoState(UploadStatus.NOT_UPLOADED);
        }
        for (UploadPhoto photo : photoList) {
            photo.setPhotoState(UploadStatus.NOT_UPLOADED);
        }
    }

    /** "label: n photos, state=count ..." of the recorded states, for logs. */
    public String describeStateTable(String label) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (UploadPhoto photo : photosByName.values()) {
            counts.merge(photo.getPhotoState(), 1, Integer::sum);
        }
        return label + ": " + photosByName.size() + " photos, states " + counts;
    }

    /**
     * Sets the photo's new state everywhere: by name, on the photo read under its handle, in the
     * photo_status table when the state is settled, and to the upload listeners.
     */
    public void updatePhotoState(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        int state = photo.getPhotoState();
        if (photo.getImageName() != null && !photo.getImageName().isEmpty()) {
            putPhotoByName(photo);
        }
        UploadPhoto known = photoInfoMap.get(photo.getHandler());
        if (known != null && known != photo && photo.getImageName() != null
                && photo.getImageName().equals(known.getImageName())) {
            known.setPhotoState(state);
        }
        if (isSettledState(state)) {
            persistState(photo);
        }
        notifyListeners(photo);
    }

    /** Replaces the stored photo (by name and by handle) with this one. */
    public void updatePhoto(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        putPhotoByName(photo);
        if (photoInfoMap.containsKey(photo.getHandler())) {
            photoInfoMap.put(photo.getHandler(), photo);
            int index = indexOfPhoto(photo.getHandler());
            if (index >= 0) {
                setPhotoAt(index, photo);
            }
        }
    }

    /**
     * A success list settled the photo (withdrawn, state 8): its handle leaves the upload marks and
     * its state is recorded everywhere (by name, on the photo read under its handle, in the table),
     * so a new read of the camera does not queue it again.
     */
    public void markUploaded(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        reservedHandles.remove(photo.getHandler());
        pendingUploadHandles.remove(photo.getHandler());
        updatePhotoState(photo);
    }

    /** The photo may still be uploaded by its recorded state (not uploaded, withdrawn or failed). */
    public boolean isPhotoActive(UploadPhoto photo) {
        return UploadStatus.canRetry(getPhotoState(photo));
    }

    public static boolean isSettledState(int state) {
        return state == UploadStatus.UPLOADED || state == UploadStatus.REVOKED
                || state == UploadStatus.UPLOAD_FAILED || state == UploadStatus.DOWNLOAD_FAILED
                || state == UploadStatus.COMPRESS_FAILED || state == UploadStatus.DELETED;
    }

    /** Photos waiting for upload (state 3) of the live. */
    public int countWaitingPhotos() {
        int count = 0;
        for (UploadPhoto photo : photosByName.values()) {
            if (photo.getPhotoState() == UploadStatus.WAITING_UPLOAD && (liveId == 0 || photo.getLiveId() == liveId)) {
                count++;
            }
        }
        return count;
    }

    /** Photos of the live still on their way: waiting sync, syncing, waiting upload, uploading. */
    public int getPendingUploadCount() {
        List<Integer> states = new ArrayList<>();
        for (UploadPhoto photo : photosByName.values()) {
            if (liveId == 0 || photo.getLiveId() == liveId) {
                states.add(photo.getPhotoState());
            }
        }
        return UploadStateCounts.countMatchingStates(states);
    }

    /** Unfinished uploads exist that a new read of the camera would replace. */
    public boolean canStartPendingUpload() {
        return UploadStateCounts.hasRemaining(getPendingUploadCount());
    }

    // ================================================================ photo_status table

    public List<PhotoContact> queryPhotoContacts(int liveId) {
        return getPhotoDao().findByAlbum(liveId);
    }

    public Single<List<PhotoContact>> queryPhotoContactsAsync(int liveId) {
        return getPhotoDao().findByAlbumAsync(liveId);
    }

    public void persistState(UploadPhoto photo) {
        String name = photo.getImageName();
        if (name == null || name.isEmpty()) {
            return;
        }
        int album = photo.getLiveId() > 0 ? photo.getLiveId() : liveId;
        int handle = photo.getHandler();
        int state = photo.getPhotoState();
        long date = photo.getCaptureDate();
        new Thread(() -> {
            try {
                Dao<PhotoContact, Long> dao = getPhotoDao().getDao();
                PhotoContact contact = dao.queryBuilder().where()
                        .eq("album", album).and()
                        .eq("photo_name", new SelectArg(name)).and()
                        .eq("photo_date", date).queryForFirst();
                if (contact == null) {
                    dao.create(new PhotoContact(album, handle, state, date, name));
                } else {
                    contact.setHandleId(handle);
                    contact.setPhotoState(state);
                    dao.update(contact);
                }
            } catch (Exception e) {
                KLog.warn("保存照片状态失败: " + e.getMessage());
            }
        }, "PhotoStateWriter").start();
    }

    /** Deletes the photo's row from the table of its live and forgets its state. */
    public void deletePhotoRecord(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        PhotoUploadState.removePhoto(photo, photosByName);
        String name = photo.getImageName() == null ? "" : photo.getImageName();
        int album = photo.getLiveId() > 0 ? photo.getLiveId() : liveId;
        long date = photo.getCaptureDate();
        new Thread(() -> {
            try {
                DeleteBuilder<PhotoContact, Long> builder = getPhotoDao().getDao().deleteBuilder();
                builder.where().eq("album", album).and()
                        .eq("photo_name", new SelectArg(name)).and()
                        .eq("photo_date", date);
                builder.delete();
            } catch (Exception e) {
                KLog.warn("删除照片记录失败: " + e.getMessage());
            }
        }, "PhotoStateWriter").start();
    }

    // ================================================================ photo cache on disk

    public File cacheFile() {
        return new File(OtgConstants.PHOTO_CACHE_FILE);
    }

    /** Writes the photo list to the cache file, with the camera model it belongs to. */
    public void savePhotoData() {
        List<UploadPhoto> copies = new ArrayList<>();
        for (UploadPhoto photo : photoList) {
            if (photo == null || photo.isTimeItem()) {
                continue;
            }
            UploadPhoto copy = new UploadPhoto(photo.getHandler(), photo.getImageName(), photo.getImagePath(),
                    photo.getCaptureDate(), photo.getPhotoState(), photo.getFileSize(), photo.getImageWidth(),
                    photo.getImageHeight());
            copy.setLiveAlbumId(photo.getLiveId(), photo.getAlbumId());
            copy.setBitmapPath(photo.getCacheBitmapPath());
            copy.setRating(photo.getRating());
            copy.setProtectionStatus(photo.getProtectionStatus());
            copy.setUri(photo.getUri());
            copies.add(copy);
        }
        File file = cacheFile();
        long start = System.currentTimeMillis();
        synchronized (lock) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                KLog.warn("无法创建照片缓存目录: " + parent);
                return;
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(cameraModel);
                out.writeObject(new ArrayList<>(copies));
                cachedCameraModel = cameraModel;
            } catch (Exception e) {
                KLog.warn("保存照片缓存失败: " + e.getMessage());
                return;
            }
        }
        CacheLogger.logDiskSave(copies.size(), file.getPath(), file.length() / 1024, System.currentTimeMillis() - start);
    }

    public void rewriteCacheToDisk() {
        savePhotoData();
    }

    /** Keeps what was read so far for the next connection of the camera. */
    public void refreshCachedPhotos() {
        new Thread(this::savePhotoData, "PhotoCacheWriter").start();
    }

    /** The photos of the cache file, empty when there is none. */
    @SuppressWarnings("unchecked")
    public List<UploadPhoto> loadCachePhotosFromFile() {
        File file = cacheFile();
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                cachedCameraModel = (String) in.readObject();
                List<UploadPhoto> photos = (List<UploadPhoto>) in.readObject();
                CacheLogger.logDiskLoad(photos.size(), file.getPath(), System.currentTimeMillis() - start);
                return photos;
            } catch (Exception e) {
                KLog.warn("读取照片缓存失败: " + e.getMessage());
                return new ArrayList<>();
            }
        }
    }

    /** The cached photos, when they belong to the camera now connected. */
    public List<UploadPhoto> loadCachedPhotos() {
        List<UploadPhoto> photos = loadCachePhotosFromFile();
        return isCameraModelUnchanged() ? photos : new ArrayList<>();
    }

    public void deleteCacheFile() {
        synchronized (lock) {
            File file = cacheFile();
            if (file.exists() && !file.delete()) {
                KLog.warn("删除照片缓存失败: " + file);
            }
            cachedCameraModel = "";
        }
    }

    /** Deletes the compressed copies left from earlier uploads. */
    public void cleanPhotoCache(Context context) {
        deleteFiles(new File(OtgConstants.PHOTO_COMPRESS_DIR));
    }

    /** Deletes the files of a cache folder of the upload screen. */
    public void clearCacheDir(Context context, String path) {
        if (path != null && !path.isEmpty()) {
            deleteFiles(new File(path));
        }
    }

    public static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            if (!file.delete()) {
                KLog.warn("删除缓存文件失败: " + file);
            }
        }
    }

    // ================================================================ paths

    /** The folder of downloaded originals, created on first use. */
    public String getOriginDirPath(int liveId) {
        String path = OtgConstants.getOriginalDirFor(liveId);
        if (!originDirReady) {
            File dir = new File(path);
            originDirReady = dir.isDirectory() || dir.mkdirs();
        }
        return path;
    }

    public void resetOriginDirReady() {
        originDirReady = false;
    }

    public String ensureOriginalDir() {
        return getOriginDirPath(liveId);
    }

    public int getCurrentDirKey() {
        return liveId;
    }

    public String getDirPath(int key) {
        return getOriginDirPath(key);
    }

    /** Moves a downloaded file into the originals folder and returns its path there. */
    public String getSaveFilePath(UploadPhoto photo) {
        return PhotoPathResolver.exportToOriginalDir(photo, photo.getImagePath());
    }

    /** A readable local file of the photo, else its image path. */
    public String resolvePhotoPath(UploadPhoto photo) {
        String path = PhotoPathResolver.INSTANCE.resolveLocalPath(photo, null, null);
        return path != null ? path : photo.getImagePath();
    }

    /** A readable local original of the photo, basePath first; null when there is none. */
    public String resolveOriginalPath(UploadPhoto photo, String basePath) {
        return PhotoPathResolver.INSTANCE.resolveLocalPath(photo, basePath, null);
    }

    public String resolveUploadSource(UploadPhoto photo) {
        return photo.getUploadSourcePath();
    }

    /** Where the edited copy of the photo is written. */
    public String getEditPath(UploadPhoto photo) {
        int key = photo.getLiveId() > 0 ? photo.getLiveId() : liveId;
        return OtgConstants.getEditDir(key) + photo.getFileName();
    }

    /** The folder of uploaded (SUCCESS) or failed photos of the photo's live and album. */
    public String getResultDir(UploadPhoto photo, String status) {
        String format;
        switch (uploadType) {
            case FTP:
                format = OtgConstants.FTP_PATH_FORMAT;
                break;
            case SDCARD:
                format = OtgConstants.SDCARD_PATH_FORMAT;
                break;
            case LOCAL:
                format = OtgConstants.LOCAL_PATH_FORMAT;
                break;
            default:
                format = OtgConstants.OTG_PATH_FORMAT;
                break;
        }
        return OtgConstants.APP_DIR + String.format(java.util.Locale.ROOT, format, photo.getLiveId(), photo.getAlbumId(), status);
    }

    // ================================================================ camera download queues

    /** A photo picked by hand (or shot in auto mode) to download from the camera. */
    public void enqueuePrimaryPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeByHandle(primaryDownloadQueue, photo.getHandler());
            primaryDownloadQueue.addLast(photo);
        }
    }

    /** A photo of a one-click upload to download from the camera. */
    public void enqueueSecondaryPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeByHandle(secondaryDownloadQueue, photo.getHandler());
            secondaryDownloadQueue.addLast(photo);
        }
    }

    public void enqueueDownload(UploadPhoto photo, boolean oneClick) {
        if (oneClick) {
            enqueueSecondaryPhoto(photo);
        } else {
            enqueuePrimaryPhoto(photo);
        }
    }

    /** Puts a photo back at the head of the queue it came from. */
    public void enqueueFirstPhoto(UploadPhoto photo, boolean secondary) {
        synchronized (lock) {
            downloadInFlightHandles.remove(photo.getHandler());
            (secondary ? secondaryDownloadQueue : primaryDownloadQueue).addFirst(photo);
        }
    }

    /**
     * The next photo to download, primary queue first; second tells whether it is a one-click
     * photo. The handle counts as in flight until markHandleDone.
     */
    public Pair<UploadPhoto, Boolean> pollNextAnyPhoto() {
        synchronized (lock) {
            UploadPhoto photo = primaryDownloadQueue.pollFirst();
            boolean secondary = false;
            if (photo == null) {
                photo = secondaryDownloadQueue.pollFirst();
                secondary = photo != null;
            }
            if (photo != null) {
                downloadInFlightHandles.add(photo.getHandler());
            }
            return new Pair<>(photo, secondary);
        }
    }

    public boolean hasPendingPrimaryPhotos() {
        synchronized (lock) {
            return !primaryDownloadQueue.isEmpty();
        }
    }

    public boolean hasPendingSecondaryPhotos() {
        synchronized (lock) {
            return !secondaryDownloadQueue.isEmpty();
        }
    }

    /** Photos still to sync from the camera: queued or being downloaded. */
    public boolean hasPendingPhotos() {
        return hasPendingPrimaryPhotos() || hasPendingSecondaryPhotos() || !downloadInFlightHandles.isEmpty();
    }

    public boolean isHandleQueued(int handle) {
        synchronized (lock) {
            return containsHandle(primaryDownloadQueue, handle) || containsHandle(secondaryDownloadQueue, handle);
        }
    }

    /** Removes the handle's photo from the download queues; true when one was queued. */
    public boolean dropPhotoForHandle(int handle) {
        synchronized (lock) {
            boolean primary = removeByHandle(primaryDownloadQueue, handle);
            boolean secondary = removeByHandle(secondaryDownloadQueue, handle);
            return primary || secondary;
        }
    }

    /** The download of this handle is over, whatever its outcome. */
    public void markHandleDone(int handle) {
        downloadInFlightHandles.remove(handle);
    }

    public int getInFlightCount() {
        return downloadInFlightHandles.size() + originInFlightHandles.size();
    }

    public void clearInFlightHandles() {
        downloadInFlightHandles.clear();
        originInFlightHandles.clear();
    }

    // ================================================================ original prefetch

    public boolean isOriginPrefetchEnabled() {
        return originPrefetchEnabled;
    }

    public void enableOriginPrefetch() {
        originPrefetchEnabled = true;
        startOriginPrefetch();
    }

    /** (Re)queues every listed photo not queued or in flight for an original download. */
    public void startOriginPrefetch() {
        synchronized (lock) {
            for (UploadPhoto photo : photoList) {
                int handle = photo.getHandler();
                if (photo.isTimeItem() || handle == 0 || containsHandle(originPrefetchQueue, handle)
                        || originInFlightHandles.contains(handle)) {
                    continue;
                }
                originPrefetchQueue.addLast(photo);
            }
        }
    }

    public void stopOriginPrefetch(boolean clearQueue) {
        originPrefetchEnabled = false;
        if (clearQueue) {
            synchronized (lock) {
                originPrefetchQueue.clear();
            }
        }
    }

    public boolean hasPendingOriginPrefetch() {
        synchronized (lock) {
            return !originPrefetchQueue.isEmpty();
        }
    }

    public UploadPhoto pollOriginPrefetch() {
        synchronized (lock) {
            return originPrefetchQueue.pollFirst();
        }
    }

    public void enqueueOriginPrefetchFirst(UploadPhoto photo) {
        synchronized (lock) {
            originPrefetchQueue.addFirst(photo);
        }
    }

    public void addOriginInFlightHandle(int handle) {
        originInFlightHandles.add(handle);
    }

    public void removeOriginInFlight(int handle) {
        originInFlightHandles.remove(handle);
    }

    public boolean isOriginInFlight(int handle) {
        return originInFlightHandles.contains(handle);
    }

    public void clearOriginInFlight() {
        originInFlightHandles.clear();
    }

    // ================================================================ handle sets

    /** Withdrawn: the photo is dropped by every stage until addPhoto unlocks it. */
    public void addLockedHandle(int handle) {
        lockedHandles.add(handle);
    }

    public void removeLockedHandle(int handle) {
        lockedHandles.remove(handle);
    }

    public boolean isHandleExcluded(int handle) {
        return lockedHandles.contains(handle);
    }

    /** A pool task is working on the photo. */
    public void addPausedHandle(int handle) {
        pausedHandles.add(handle);
    }

    public void removePausedHandle(int handle) {
        pausedHandles.remove(handle);
    }

    /** The photo is being worked on or waits in an edit, compress or upload queue. */
    public boolean isHandleBusy(int handle) {
        if (pausedHandles.contains(handle)) {
            return true;
        }
        synchronized (lock) {
            return containsHandle(retryQueue, handle) || containsHandle(preparedQueue, handle)
                    || containsHandle(regularQueue, handle) || containsHandle(sortedQueue, handle);
        }
    }

    /** One-click photos to upload. */
    public void addAllReservedHandles(Collection<Integer> handles) {
        reservedHandles.addAll(handles);
    }

    public void addReservedHandle(int handle) {
        reservedHandles.add(handle);
    }

    public void clearReservedHandles() {
        reservedHandles.clear();
    }

    public void removeReservedHandle(int handle) {
        reservedHandles.remove(handle);
    }

    public boolean hasReservedHandles() {
        return !reservedHandles.isEmpty();
    }

    public boolean hasNoReservedHandles() {
        return reservedHandles.isEmpty();
    }

    public int handlersOneClickUploadSetSize() {
        return reservedHandles.size();
    }

    /** Photos still to download for an upload (one-click, or a new shot in auto mode). */
    public void addAllPendingUploadHandles(Collection<Integer> handles) {
        pendingUploadHandles.addAll(handles);
    }

    public void addPendingUploadHandle(int handle) {
        pendingUploadHandles.add(handle);
    }

    public void removeHandleFromPending(int handle) {
        pendingUploadHandles.remove(handle);
    }

    public boolean isPendingHandlesEmpty() {
        return pendingUploadHandles.isEmpty();
    }

    public boolean hasPendingUploadHandles() {
        return !pendingUploadHandles.isEmpty();
    }

    public int getPendingUploadHandleCount() {
        return pendingUploadHandles.size();
    }

    public int handlersOneClickDownloadSetSize() {
        return pendingUploadHandles.size();
    }

    // ================================================================ one-click upload

    public boolean isOneClickUploading() {
        return oneClickUploading;
    }

    public boolean getOneClickUploading() {
        return oneClickUploading;
    }

    /** Starting a one-click upload also arms the "all downloaded" notice (see tryStartOneClick). */
    public void setOneClickUploading(boolean uploading) {
        this.oneClickUploading = uploading;
        if (uploading) {
            oneClickUploadStart = true;
            oneClickPosted = false;
        }
    }

    public boolean isOneClickUpload() {
        return oneClickUploadStart;
    }

    public void setOneClickUploadStart(boolean start) {
        this.oneClickUploadStart = start;
        if (!start) {
            oneClickPosted = false;
        }
    }

    public OneClickUploadType getOneClickUploadType() {
        return oneClickUploadType;
    }

    public OneClickUploadType getOneClickType() {
        return oneClickUploadType;
    }

    public void setOneClickUploadType(OneClickUploadType type) {
        if (type != null) {
            this.oneClickUploadType = type;
        }
    }

    /** Every photo of the one-click upload has been downloaded. */
    public boolean isAllCached() {
        return pendingUploadHandles.isEmpty() && !hasPendingSecondaryPhotos();
    }

    /**
     * True once, when a one-click upload has all its photos downloaded: the "all downloaded"
     * notice is posted by the caller.
     */
    public boolean tryStartOneClick() {
        synchronized (lock) {
            boolean start = OneClickStartRules.canStartOneClickDownload(oneClickUploadStart,
                    pendingUploadHandles.isEmpty(), secondaryDownloadQueue.isEmpty(),
                    primaryDownloadQueue.isEmpty(), oneClickPosted);
            if (start) {
                oneClickPosted = true;
            }
            return start;
        }
    }

    public boolean isSkipWaitingPhotos() {
        return skipWaitingPhotos;
    }

    public boolean getSkipWaitingPhotos() {
        return skipWaitingPhotos;
    }

    public void setSkipWaitingPhotos(boolean skip) {
        this.skipWaitingPhotos = skip;
    }

    // ================================================================ edit, compress, upload queues

    /** A photo for the edit stage. */
    public void enqueueRetryPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeByHandle(retryQueue, photo.getHandler());
            retryQueue.addLast(photo);
        }
    }

    public void addAllToRetryQueue(Collection<UploadPhoto> photos) {
        for (UploadPhoto photo : photos) {
            enqueueRetryPhoto(photo);
        }
    }

    public UploadPhoto pollRetryPhoto() {
        synchronized (lock) {
            return retryQueue.pollFirst();
        }
    }

    public boolean hasPendingRetryQueue() {
        synchronized (lock) {
            return !retryQueue.isEmpty();
        }
    }

    public int getRetryQueueSize() {
        synchronized (lock) {
            return retryQueue.size();
        }
    }

    /** A photo ready for the compress stage. */
    public void enqueuePreparedPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeByHandle(preparedQueue, photo.getHandler());
            preparedQueue.addLast(photo);
        }
    }

    public void addAllToPreparedQueue(Collection<UploadPhoto> photos) {
        for (UploadPhoto photo : photos) {
            enqueuePreparedPhoto(photo);
        }
    }

    public UploadPhoto pollPreparedPhoto() {
        synchronized (lock) {
            return preparedQueue.pollFirst();
        }
    }

    public boolean removeFromPreparedQueue(UploadPhoto photo) {
        synchronized (lock) {
            return removeByHandle(preparedQueue, photo.getHandler());
        }
    }

    public void clearPreparedQueue() {
        synchronized (lock) {
            preparedQueue.clear();
        }
    }

    public boolean hasPendingLocalQueue() {
        synchronized (lock) {
            return !preparedQueue.isEmpty();
        }
    }

    public int getPreparedQueueSize() {
        synchronized (lock) {
            return preparedQueue.size();
        }
    }

    /** A compressed photo for the upload stage. */
    public void enqueueRegularPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeSameName(regularQueue, photo);
            regularQueue.addLast(photo);
        }
    }

    /** A compressed one-click photo, kept in capture-date order. */
    public void insertSortedPhoto(UploadPhoto photo) {
        synchronized (lock) {
            removeSameName(sortedQueue, photo);
            int index = 0;
            for (UploadPhoto queued : sortedQueue) {
                if (queued.getCaptureDate() > photo.getCaptureDate()) {
                    break;
                }
                index++;
            }
            sortedQueue.add(index, photo);
        }
    }

    /** The next photo to upload, regular queue first; second tells whether it was a one-click one. */
    public Pair<UploadPhoto, Boolean> pollNextPhoto() {
        synchronized (lock) {
            UploadPhoto photo = regularQueue.pollFirst();
            if (photo != null) {
                return new Pair<>(photo, false);
            }
            photo = sortedQueue.pollFirst();
            return photo != null ? new Pair<>(photo, true) : null;
        }
    }

    public boolean hasPendingPhotoUpload() {
        synchronized (lock) {
            return !regularQueue.isEmpty();
        }
    }

    public boolean hasPendingSortedPhotos() {
        synchronized (lock) {
            return !sortedQueue.isEmpty();
        }
    }

    public boolean hasNoSortedPhotos() {
        return !hasPendingSortedPhotos();
    }

    public int getPrimaryQueueSize() {
        synchronized (lock) {
            return regularQueue.size();
        }
    }

    public int getSortedQueueSize() {
        synchronized (lock) {
            return sortedQueue.size();
        }
    }

    /** Removes the photo (same name and capture date) from the upload queues; true when it was there. */
    public boolean removeSameNamePhotoFromQueue(UploadPhoto photo) {
        synchronized (lock) {
            boolean regular = removeSameName(regularQueue, photo);
            boolean sorted = removeSameName(sortedQueue, photo);
            return regular || sorted;
        }
    }

    /** Any stage has photos queued, downloads included. */
    public boolean hasAnyActiveQueue() {
        synchronized (lock) {
            return !primaryDownloadQueue.isEmpty() || !secondaryDownloadQueue.isEmpty() || !retryQueue.isEmpty()
                    || !preparedQueue.isEmpty() || !regularQueue.isEmpty() || !sortedQueue.isEmpty();
        }
    }

    /** Photos wait in the edit, compress or upload stage, or a pool task is working. */
    public boolean hasAnyActiveWork() {
        if (!pausedHandles.isEmpty()) {
            return true;
        }
        synchronized (lock) {
            return !retryQueue.isEmpty() || !preparedQueue.isEmpty() || !regularQueue.isEmpty() || !sortedQueue.isEmpty();
        }
    }

    /** Upload work is queued or running, so original prefetch has to wait. */
    public boolean hasAnyPendingTask() {
        return hasAnyActiveWork();
    }

    public boolean hasPendingWork() {
        return hasAnyActiveQueue() || !pausedHandles.isEmpty() || !downloadInFlightHandles.isEmpty();
    }

    public boolean hasNoPhotoUploads() {
        return !hasPendingWork();
    }

    /**
     * Photos left waiting (state 3) while nothing is queued or running are queued for the edit
     * stage again.
     */
    public void requeueOrphanWaitingPhotos() {
        List<UploadPhoto> orphans = new ArrayList<>();
        for (UploadPhoto photo : photosByName.values()) {
            if (photo.getPhotoState() == UploadStatus.WAITING_UPLOAD && (liveId == 0 || photo.getLiveId() == liveId)
                    && !isHandleExcluded(photo.getHandler()) && !isHandleBusy(photo.getHandler())) {
                orphans.add(photo);
            }
        }
        if (!orphans.isEmpty()) {
            KLog.warn("重新入队等待上传的照片: " + orphans.size());
            addAllToRetryQueue(orphans);
        }
    }

    // ================================================================ epochs, pools, pauses

    public int getUploadEpoch() {
        return uploadEpoch;
    }

    public boolean isCurrentEpoch(int epoch) {
        return epoch == uploadEpoch;
    }

    public void setPrimaryPipeline(PipelineSlot slot) {
        this.primaryPipeline = slot;
    }

    public void setSecondaryPipeline(PipelineSlot slot) {
        this.secondaryPipeline = slot;
    }

    public void setTertiaryPipeline(PipelineSlot slot) {
        this.tertiaryPipeline = slot;
    }

    public boolean isPrimaryPipelineBusy() {
        PipelineSlot slot = primaryPipeline;
        return slot != null && slot.getActiveCount() > 0;
    }

    public boolean isSecondaryPipelineBusy() {
        PipelineSlot slot = secondaryPipeline;
        return slot != null && slot.getActiveCount() > 0;
    }

    public boolean isTertiaryPipelineBusy() {
        PipelineSlot slot = tertiaryPipeline;
        return slot != null && slot.getActiveCount() > 0;
    }

    /** The pools stopped reporting back: every slot is freed and the running tasks become stale. */
    public void resetPipelineOccupancy() {
        resetPipelineOccupancyWith(true);
    }

    public void resetPipelineOccupancyWith(boolean newEpoch) {
        PipelineSlot[] slots = {primaryPipeline, secondaryPipeline, tertiaryPipeline};
        for (PipelineSlot slot : slots) {
            if (slot != null) {
                slot.reset();
            }
        }
        pausedHandles.clear();
        if (newEpoch) {
            uploadEpoch++;
        }
    }

    /** Empties the edit, compress and upload stages; running tasks become stale. */
    public void resetAllPipelines() {
        synchronized (lock) {
            retryQueue.clear();
            preparedQueue.clear();
            regularQueue.clear();
            sortedQueue.clear();
        }
        resetPipelineOccupancyWith(true);
    }

    /** Empties the camera download queues, the prefetch queue and the in-flight marks. */
    public void resetPipelineQueues() {
        synchronized (lock) {
            primaryDownloadQueue.clear();
            secondaryDownloadQueue.clear();
            originPrefetchQueue.clear();
        }
        clearInFlightHandles();
    }

    public void resetAllQueues() {
        resetPipelineQueues();
        resetAllPipelines();
    }

    /** A screen that edits photos counts up while it is open; edits pause the pipeline meanwhile. */
    public void adjustEditPause(boolean pause) {
        synchronized (lock) {
            editPauseCount = pause ? editPauseCount + 1 : Math.max(0, editPauseCount - 1);
        }
    }

    public boolean hasEditPause() {
        return editPauseCount > 0;
    }

    public int getEditPauseCount() {
        return editPauseCount;
    }

    public void clearEditPauseCount() {
        editPauseCount = 0;
    }

    /** While a batch is applied the photos change state in bulk; list refreshes wait for the end. */
    public boolean isBatchApplying() {
        return batchApplying;
    }

    public void setBatchApplying(boolean applying) {
        this.batchApplying = applying;
    }

    public void clearPtpQueues() {
        ptpQueueOne.clear();
        ptpQueueTwo.clear();
        ptpQueueThree.clear();
        ptpQueueFour.clear();
        ptpQueueFive.clear();
        ptpQueueSix.clear();
        ptpPriorityQueue.clear();
    }

    // ================================================================ stopping

    /**
     * Stops work. stopDownloads empties the camera download queues and the one-click download set,
     * stopUploads empties the edit, compress and upload stages (running tasks become stale) and
     * ends a one-click upload. The photos taken out go back to "not uploaded", unless
     * keepPendingOffline keeps them waiting to be uploaded when the camera comes back.
     */
    public void stopUpload(boolean stopDownloads, boolean stopUploads, boolean keepPendingOffline) {
        List<UploadPhoto> removed = new ArrayList<>();
        synchronized (lock) {
            if (stopDownloads) {
                removed.addAll(primaryDownloadQueue);
                removed.addAll(secondaryDownloadQueue);
                primaryDownloadQueue.clear();
                secondaryDownloadQueue.clear();
                originPrefetchQueue.clear();
                pendingUploadHandles.clear();
                downloadInFlightHandles.clear();
                originInFlightHandles.clear();
            }
            if (stopUploads) {
                removed.addAll(retryQueue);
                removed.addAll(preparedQueue);
                removed.addAll(regularQueue);
                removed.addAll(sortedQueue);
                retryQueue.clear();
                preparedQueue.clear();
                regularQueue.clear();
                sortedQueue.clear();
                reservedHandles.clear();
                oneClickUploading = false;
                oneClickUploadStart = false;
                oneClickPosted = false;
                uploadEpoch++;
            }
        }
        if (!keepPendingOffline) {
            for (UploadPhoto photo : removed) {
                if (UploadStatus.isInProgress(photo.getPhotoState())) {
                    photo.setPhotoState(UploadStatus.NOT_UPLOADED);
                    updatePhotoState(photo);
                }
            }
        }
    }

    /** The live's storage is full: its photos leave the upload stages and go back to "not uploaded". */
    public void stopUploadForStorageWarning(int liveId) {
        List<UploadPhoto> removed = new ArrayList<>();
        synchronized (lock) {
            for (LinkedList<UploadPhoto> queue : new LinkedList[]{retryQueue, preparedQueue, regularQueue, sortedQueue}) {
                Iterator<UploadPhoto> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    UploadPhoto photo = iterator.next();
                    if (photo.getLiveId() == liveId) {
                        removed.add(photo);
                        iterator.remove();
                    }
                }
            }
            uploadEpoch++;
        }
        for (UploadPhoto photo : removed) {
            reservedHandles.remove(photo.getHandler());
            photo.setPhotoState(UploadStatus.NOT_UPLOADED);
            updatePhotoState(photo);
        }
    }

    /** Drops the unfinished uploads before the camera's photos are read again. */
    public void cancelPendingUpload() {
        stopUpload(true, true, false);
    }

    /** The camera went away with photos left; they are uploaded when it comes back. */
    public void markPendingOfflineUpload() {
        pendingOfflineUpload = UploadStateCounts.hasPendingOfflineUpload(true, getPendingUploadCount());
    }

    public void setPendingOfflineUploadFlag(boolean pending) {
        this.pendingOfflineUpload = pending;
    }

    // ================================================================ upload results

    /**
     * The photo was uploaded (its state 5 is already recorded): its file is moved to the SUCCESS
     * folder of its live and album, the one-click marks are dropped and the listeners are told.
     */
    public void handleUploadSuccess(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        try {
            UploadPlanner.UploadResult result = UploadPlanner.planWithDefaults(photo,
                    getResultDir(photo, OtgConstants.SUCCESS), uploadType, isAutoUploadMode() && preferOriginalFiles);
            photo.setImageUploadedPath(result.getSuccessPath());
            photo.setImagePath(result.getCameraImagePath());
            if (result.getCameraUri() != null) {
                photo.setUri(result.getCameraUri());
            }
            deleteQuietly(result.getDeleteSource());
            deleteQuietly(result.getDeleteStaleCustomer());
        } catch (Exception e) {
            KLog.warn("上传成功后整理文件失败: " + photo.getImageName() + ", " + e.getMessage());
        }
        reservedHandles.remove(photo.getHandler());
        pendingUploadHandles.remove(photo.getHandler());
        photo.setPhotoState(UploadStatus.UPLOADED);
        updatePhotoState(photo);
    }

    /** The photo failed (its failure state is set); the state is recorded and the listeners are told. */
    public void handleUploadFailure(UploadPhoto photo) {
        if (photo == null) {
            return;
        }
        reservedHandles.remove(photo.getHandler());
        updatePhotoState(photo);
    }

    public static void deleteQuietly(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile() && !file.delete()) {
                KLog.warn("删除文件失败: " + path);
            }
        }
    }

    // ================================================================ listeners and messages

    public void addUploadListener(upload.listener.UploadPhotoListener listener) {
        if (listener != null && !uploadListeners.contains(listener)) {
            uploadListeners.add(listener);
        }
    }

    public void removeUploadListener(upload.listener.UploadPhotoListener listener) {
        uploadListeners.remove(listener);
    }

    /** Tells the listeners on the main thread: started while in progress, finished otherwise. */
    public void notifyListeners(UploadPhoto photo) {
        if (uploadListeners.isEmpty()) {
            return;
        }
        boolean inProgress = UploadStatus.isInProgress(photo.getPhotoState());
        mainHandler.post(() -> {
            // A "started" notice whose photo has finished meanwhile is dropped: its own "finished" notice follows.
            if (inProgress && !UploadStatus.isInProgress(photo.getPhotoState())) {
                return;
            }
            for (upload.listener.UploadPhotoListener listener : uploadListeners) {
                if (inProgress) {
                    listener.onUploadStarted(photo);
                } else {
                    listener.onUploadFinished(photo);
                }
            }
        });
    }

    /** The same message was handled within the last REQUEST_WINDOW_MS. */
    public boolean isRecentRequest(String key) {
        Long at = recentRequests.get(key);
        return at != null && System.currentTimeMillis() - at < REQUEST_WINDOW_MS;
    }

    public void markUploadRequestKey(String key) {
        recentRequests.put(key, System.currentTimeMillis());
    }

    /** The text of the camera service's notification. */
    public String getWaitingMessage() {
        if (fastUploadMode) {
            return "相机已连接：" + getCameraDisplayName();
        }
        return "正在等待相机连接";
    }

    /** The phone's storage is full: the live's uploads stop and its screens are told. */
    public void notifyCacheEvent(int liveId, String message) {
        stopUploadForStorageWarning(liveId);
        EventBus.getDefault().post(new StorageWarnEvent(liveId));
        showMessage(message);
    }

    public void notifyStatusChanged(LifecycleOwner owner, int liveId, String message) {
        showMessage(message);
    }

    public void notifyUploadPathChanged(String message) {
        cardReaderConnected = true;
        cardReaderRemoved = false;
        showMessage(message);
    }

    public void notifyCardReaderMessage(String message) {
        showMessage(message);
    }

    /** A camera problem the user has to solve (wrong USB mode, code 1001/1002). */
    public void notifyUploadProgress(int code, String message) {
        KLog.warn("相机提示 code=" + code + ": " + message);
        showMessage(message);
    }

    public void notifyCacheChanged(Context context, String message) {
        showMessage(message);
    }

    public void showMessage(String message) {
        mainHandler.post(() -> ToastUtils.showTextToast(message));
    }

    // ================================================================ queue helpers

    public static boolean containsHandle(Collection<UploadPhoto> queue, int handle) {
        for (UploadPhoto photo : queue) {
            if (photo.getHandler() == handle) {
                return true;
            }
        }
        return false;
    }

    public static boolean removeByHandle(Collection<UploadPhoto> queue, int handle) {
        return queue.removeIf(photo -> photo.getHandler() == handle);
    }

    public static boolean removeSameName(Collection<UploadPhoto> queue, UploadPhoto photo) {
        return queue.removeIf(queued -> queued.isSameNameDate(photo)
                || queued == photo);
    }

    // ================================================================ PTP command queues

    public LinkedBlockingQueue<PtpAction> getPtpQueueOne() {
        return ptpQueueOne;
    }

    public LinkedBlockingQueue<PtpAction> getPtpQueueTwo() {
        return ptpQueueTwo;
    }

    public LinkedBlockingQueue<PtpAction> getPtpQueueThree() {
        return ptpQueueThree;
    }

    public LinkedBlockingQueue<PtpAction> getPtpQueueFour() {
        return ptpQueueFour;
    }

    public LinkedBlockingQueue<PtpAction> getPtpQueueFive() {
        return ptpQueueFive;
    }

    public LinkedBlockingQueue<PtpAction> getPtpQueueSix() {
        return ptpQueueSix;
    }

    public PriorityBlockingQueue<PtpAction> getPtpPriorityQueue() {
        return ptpPriorityQueue;
    }
}
