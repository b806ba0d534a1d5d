/*
 * Holds one photo or video entry in the upload list: its identity (handler, imageName,
 * captureDate), a numeric upload state, paths to the original, compressed, edited, thumbnail,
 * withdrawn and uploaded copies, and flags that steer editing and uploading. Constructors reset
 * the same defaults and, when given a capture date, derive halfDate from it. Most setters return
 * this so calls can be chained. Status helpers and the TextView binders read photoState, or ask
 * the UploadPipeline singleton in the Otg checks, to choose a label and a coloured dot. A
 * thumbnail Bitmap is decoded from disk on first use, and equality, hashing and ordering are built
 * on handler, imageName and captureDate.
 */
package com.lorrolio.uphoto.upload.been;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DateUtils3;
import com.lorrolio.uphoto.utils.FileUtilsHelper;

import app.upload.UploadConfig;
import app.upload.UploadPipeline;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

import app.media.ImageCompressor;
import app.media.DateUtils2;
import app.media.FileSizeFormatter;
import app.media.MediaFileUtils;
import app.media.StringHasher;

/**
 * Implements Serializable so whole entries can be stored or passed between components. The Bitmap
 * is kept out of that form, and Comparable gives a newest-first order.
 */
public class UploadPhoto implements Serializable, Comparable<UploadPhoto> {
    /**
     * Fixed serial id, so the stored form stays readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -5345441509143314389L;
    private int photoId;
    private int liveId;
    private int albumId;
    private String imageName;
    private String imagePath;
    private String imagePreviewPath;
    private int photoState;
    /**
     * Numeric key that, together with imageName and captureDate, decides equals and hashCode. It
     * also forms part of the thumbnail and cache file names.
     */
    private int handler;
    private long captureDate;
    /**
     * Derived bucket of captureDate; setCaptureDate and the date-taking constructors keep the two
     * in step.
     */
    private long halfDate;
    /**
     * Result code used with photoState; isUploadSuccess needs both state 5 and code 0.
     */
    private int code;
    private String error;
    private int orientation;
    private int imageWidth;
    private int imageHeight;
    private long fileSize;
    private int fragmentIndex = 0;
    private boolean isChoose = false;
    private boolean isSelect = false;
    private boolean isReUpload;
    private boolean isCustomerCameraPhoto = false;
    private boolean isTimeItem;
    private String imageCompressPath;
    private boolean isShowPhotoInfo;
    private boolean isEditUpload;
    private boolean displayPreferOriginal;
    private boolean needApplyEdit;
    private boolean editAppliedForCurrentUpload;
    private boolean preferManualEditForUpload;
    private boolean lockSavedEditForThisUpload;
    private String imageEditPath;
    private String pendingEditParamsJson;
    private int rating;
    private int protectionStatus;
    /**
     * Starts at -1 in every constructor rather than at the int default of 0.
     */
    private int rotation;
    private int progress;
    private boolean isOneClickUpload;
    /**
     * Transient, so it is never serialized. After the entry is read back it is null until
     * getBitmap decodes it again from the cache path.
     */
    private transient Bitmap bitmap;
    /**
     * When non-null, this explicit path takes priority over the thumbnail path that
     * getCacheBitmapPath would build.
     */
    private String bitmapPath;
    private String uri;
    private String imageWithdrawnPath;
    private String imageUploadedPath;
    /** Set while the photo's name and capture date are not read from the camera yet. */
    private boolean identityPending;

    /**
     * Each constructor sets the same defaults: state 0, flags false, rating, protection and
     * progress 0, rotation -1. Fields it does not mention keep Java defaults, and identityPending
     * always starts false.
     */
    public UploadPhoto() {
        this.isTimeItem = false;
        this.handler = 0;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
    }

    /**
     * Only the handler is supplied; name and dates stay null and 0.
     */
    public UploadPhoto(int hand) {
        this.isTimeItem = false;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = hand;
    }

    /**
     * Sets handler and state only; useful for marker entries compared through isSameHandler.
     */
    public UploadPhoto(int hand, int state) {
        this.isTimeItem = false;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = hand;
        this.photoState = state;
    }

    /**
     * The handler here is computed, not passed in. For imageName "IMG_1.jpg" and captureDate 1700
     * the hash input is the string "IMG_1.jpg1700", so equal name and date always give an equal
     * handler.
     */
    public UploadPhoto(int liveId, int albumId, String imageName, String imagePath, int photoState, long captureDate, int fragmentIndex) {
        this.isTimeItem = false;
        this.handler = 0;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        // The handler is derived from the file name and capture date
        this.handler = StringHasher.positiveHash(imageName + captureDate);
        this.liveId = liveId;
        this.albumId = albumId;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.photoState = photoState;
        this.captureDate = captureDate;
        // Done after captureDate is known, so halfDate matches the date stored on the line before.
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        this.fragmentIndex = fragmentIndex;
    }

    /**
     * Same as the fragment-index constructor except the argument order of photoState and
     * captureDate, and fragmentIndex keeps its default of 0.
     */
    public UploadPhoto(int liveId, int albumId, String imageName, String imagePath, long captureDate, int photoState) {
        this.isTimeItem = false;
        this.handler = 0;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = StringHasher.positiveHash(imageName + captureDate);
        this.liveId = liveId;
        this.albumId = albumId;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.photoState = photoState;
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
    }

    /**
     * Builds a time header item for a grouped list. halfDate is stored as given, with no
     * captureDate, so such items share name null and date 0.
     */
    public UploadPhoto(boolean isTimeItem, long halfDate) {
        this.handler = 0;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.isTimeItem = isTimeItem;
        this.halfDate = halfDate;
    }

    /**
     * The caller supplies the handler, so equality depends on whatever key the caller chose.
     * halfDate stays 0 because no capture date is passed.
     */
    public UploadPhoto(int handler, int liveId, int albumId, String imageName, String imagePath, String imageCompressPath, int photoState) {
        this.isTimeItem = false;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.liveId = liveId;
        this.albumId = albumId;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.imageCompressPath = imageCompressPath;
        this.handler = handler;
        this.photoState = photoState;
    }

    /**
     * The photoState default is written first and then replaced by the argument at the end.
     */
    public UploadPhoto(int handler, String imageName, long captureDate, int photoState) {
        this.isTimeItem = false;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = handler;
        this.imageName = imageName;
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        this.photoState = photoState;
    }

    /**
     * Sets bitmapPath directly, so getCacheBitmapPath returns this path and never builds the
     * thumbnail path for this entry.
     */
    public UploadPhoto(int handler, String imageName, String bitmapPath, long captureDate, long fileSize, int imageHeight, int imageWidth) {
        this.isTimeItem = false;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = handler;
        this.bitmapPath = bitmapPath;
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        this.imageName = imageName;
        this.fileSize = fileSize;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    /**
     * uri starts equal to imagePath; setUri can later change it without touching imagePath.
     */
    public UploadPhoto(int handler, String imageName, String imagePath, long captureDate, int photoState) {
        this.isTimeItem = false;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = handler;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.uri = imagePath;
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        this.photoState = photoState;
    }

    /**
     * Same as the previous constructor, plus size and dimensions for display and the 200x size
     * check.
     */
    public UploadPhoto(int handler, String imageName, String imagePath, long captureDate, int photoState, long fileSize, int imageWidth, int imageHeight) {
        this.isTimeItem = false;
        this.photoState = 0;
        this.isShowPhotoInfo = false;
        this.isEditUpload = false;
        this.displayPreferOriginal = false;
        this.needApplyEdit = false;
        this.editAppliedForCurrentUpload = false;
        this.preferManualEditForUpload = false;
        this.lockSavedEditForThisUpload = false;
        this.rating = 0;
        this.protectionStatus = 0;
        this.rotation = -1;
        this.progress = 0;
        this.isOneClickUpload = false;
        this.handler = handler;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.uri = imagePath;
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        this.photoState = photoState;
        this.fileSize = fileSize;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    public int getLiveId() {
        return this.liveId;
    }

    public UploadPhoto setLiveId(int liveId) {
        this.liveId = liveId;
        return this;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public UploadPhoto setAlbumId(int albumId) {
        this.albumId = albumId;
        return this;
    }

    /**
     * Sets both ids in one chained call.
     */
    public UploadPhoto setLiveAlbumId(int liveId, int albumId) {
        this.albumId = albumId;
        this.liveId = liveId;
        return this;
    }

    public String getImageName() {
        return this.imageName;
    }

    public UploadPhoto setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public UploadPhoto setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getImagePreviewPath() {
        return this.imagePreviewPath;
    }

    public UploadPhoto setImagePreviewPath(String imagePreviewPath) {
        this.imagePreviewPath = imagePreviewPath;
        return this;
    }

    public int getPhotoState() {
        return this.photoState;
    }

    public UploadPhoto setPhotoState(int state) {
        this.photoState = state;
        return this;
    }

    public int getHandler() {
        return this.handler;
    }

    public UploadPhoto setHandler(int handler) {
        this.handler = handler;
        return this;
    }

    public long getCaptureDate() {
        return this.captureDate;
    }

    /**
     * Recomputes halfDate on every call, so setting the capture date never leaves the old bucket
     * behind.
     */
    public UploadPhoto setCaptureDate(long captureDate) {
        this.captureDate = captureDate;
        this.halfDate = DateUtils2.floorToHalfHour(captureDate);
        return this;
    }

    public long getHalfDate() {
        return this.halfDate;
    }

    /**
     * With isCaptureDate true the value is treated as a raw capture time and bucketed; with false
     * it is stored as an already computed bucket.
     */
    public void setHalfDate(long halfDate, boolean isCaptureDate) {
        if (isCaptureDate) {
            this.halfDate = DateUtils2.floorToHalfHour(halfDate);
        } else {
            this.halfDate = halfDate;
        }

    }

    /**
     * Lazy load: the first call with no Bitmap decodes the file at getCacheBitmapPath and keeps it
     * in the transient field. If the file is missing, decoding returns null or an exception is
     * swallowed, the result is null and the next call tries again.
     */
    public Bitmap getBitmap() {
        if (this.bitmap == null && !TextUtils.isEmpty(this.getCacheBitmapPath())) {
            try {
                String path = this.getCacheBitmapPath();
                File file = new File(path);
                if (file.exists()) {
                    this.bitmap = BitmapFactory.decodeFile(path);
                    // The log line is written only when the name contains the substring "9844";
                    // other names load silently.
                    if (this.bitmap != null && this.imageName.contains("9844")) {
                        KLog.info(this.imageName + ", 从本地文件加载 Bitmap 成功: " + path);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return this.bitmap;
    }

    /**
     * A Bitmap set here is returned as is and bypasses the disk lookup in getBitmap.
     */
    public UploadPhoto setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public String getError() {
        return this.error;
    }

    public UploadPhoto setError(String error) {
        this.error = error;
        return this;
    }

    public int getCode() {
        return this.code;
    }

    public UploadPhoto setCode(int code) {
        this.code = code;
        return this;
    }

    public int getFragmentIndex() {
        return this.fragmentIndex;
    }

    public UploadPhoto setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
        return this;
    }

    public boolean isChoose() {
        return this.isChoose;
    }

    public UploadPhoto setChoose(boolean choose) {
        this.isChoose = choose;
        return this;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public UploadPhoto setSelect(boolean select) {
        this.isSelect = select;
        return this;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public UploadPhoto setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean isReUpload() {
        return this.isReUpload;
    }

    public UploadPhoto setReUpload(boolean reUpload) {
        this.isReUpload = reUpload;
        return this;
    }

    public boolean isCustomerCameraPhoto() {
        return this.isCustomerCameraPhoto;
    }

    public UploadPhoto setCustomerCameraPhoto(boolean customerCameraPhoto) {
        this.isCustomerCameraPhoto = customerCameraPhoto;
        return this;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public boolean isTimeItem() {
        return this.isTimeItem;
    }

    public void setTimeItem(boolean isTimeItem) {
        this.isTimeItem = isTimeItem;
    }

    public int getPhotoId() {
        return this.photoId;
    }

    public UploadPhoto setPhotoId(int photoId) {
        this.photoId = photoId;
        return this;
    }

    public String getImageCompressPath() {
        return this.imageCompressPath;
    }

    public UploadPhoto setImageCompressPath(String imageCompressPath) {
        this.imageCompressPath = imageCompressPath;
        return this;
    }

    public boolean isShowPhotoInfo() {
        return this.isShowPhotoInfo;
    }


    public UploadPhoto setShowPhotoInfo(boolean showPhotoInfo) {
        this.isShowPhotoInfo = showPhotoInfo;
        return this;
    }

    public boolean isEditUpload() {
        return this.isEditUpload;
    }

    public UploadPhoto setEditUpload(boolean editUpload) {
        this.isEditUpload = editUpload;
        return this;
    }

    public boolean isDisplayPreferOriginal() {
        return this.displayPreferOriginal;
    }

    public UploadPhoto setDisplayPreferOriginal(boolean displayPreferOriginal) {
        this.displayPreferOriginal = displayPreferOriginal;
        return this;
    }

    public boolean isNeedApplyEdit() {
        return this.needApplyEdit;
    }

    public UploadPhoto setNeedApplyEdit(boolean needApplyEdit) {
        this.needApplyEdit = needApplyEdit;
        return this;
    }

    public boolean isEditAppliedForCurrentUpload() {
        return this.editAppliedForCurrentUpload;
    }

    public UploadPhoto setEditAppliedForCurrentUpload(boolean editAppliedForCurrentUpload) {
        this.editAppliedForCurrentUpload = editAppliedForCurrentUpload;
        return this;
    }

    public boolean isPreferManualEditForUpload() {
        return this.preferManualEditForUpload;
    }

    public UploadPhoto setPreferManualEditForUpload(boolean preferManualEditForUpload) {
        this.preferManualEditForUpload = preferManualEditForUpload;
        return this;
    }

    public boolean isLockSavedEditForThisUpload() {
        return this.lockSavedEditForThisUpload;
    }

    public UploadPhoto setLockSavedEditForThisUpload(boolean lockSavedEditForThisUpload) {
        this.lockSavedEditForThisUpload = lockSavedEditForThisUpload;
        return this;
    }

    public String getImageEditPath() {
        return this.imageEditPath;
    }

    public UploadPhoto setImageEditPath(String imageEditPath) {
        this.imageEditPath = imageEditPath;
        return this;
    }

    // Uses the edited file for edit uploads when it exists and is not empty, otherwise the original
    public String getUploadSourcePath() {
        // The edit file is used only when this is an edit upload and imageEditPath is non-empty.
        // If the file is zero bytes or absent, the method returns imagePath, which may itself be
        // null.
        if (this.isEditUpload && !TextUtils.isEmpty(this.imageEditPath)) {
            File editFile = new File(this.imageEditPath);
            if (editFile.exists() && editFile.length() > 0L) {
                return this.imageEditPath;
            }
        }
        return this.imagePath;
    }

    public String getPendingEditParamsJson() {
        return this.pendingEditParamsJson;
    }

    public UploadPhoto setPendingEditParamsJson(String pendingEditParamsJson) {
        this.pendingEditParamsJson = pendingEditParamsJson;
        return this;
    }

    public String getBitmapPath() {
        return this.bitmapPath;
    }

    /**
     * Example: with bitmapPath null, handler 42, captureDate 1000 and name "a b.jpg", the result
     * is the thumbnail folder for this liveId's limit plus "thumb_42_1000_a_b.jpg".
     */
    public String getCacheBitmapPath() {
        if (this.bitmapPath != null) return this.bitmapPath;
        return UploadConfig.getThumbnailPath(UploadConfig.resolveLimit(this.liveId)) + this.getThumbName();
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    /**
     * Image, video and RAW checks all return false for a null or empty name and otherwise decide
     * from the file name alone.
     */
    public boolean isImage() {
        if (TextUtils.isEmpty(this.imageName)) return false;
        return MediaFileUtils.isImageFile(this.imageName);
    }

    public boolean isVideo() {
        if (TextUtils.isEmpty(this.imageName)) return false;
        return MediaFileUtils.isVideoFile(this.imageName);
    }

    public boolean isRaw() {
        if (TextUtils.isEmpty(this.imageName)) return false;
        return MediaFileUtils.isRawFile(this.imageName);
    }

    /**
     * True only when the file kind matches the requested enum value. A name that matches none of
     * the checks is not any FileType here.
     */
    public boolean isType(FileType type) {
        return (this.isImage() && type == FileType.IMAGE) || (this.isVideo() && type == FileType.VIDEO) || (this.isRaw() && type == FileType.RAW);
    }

    /**
     * Both the state and the code are required, so a state of 5 with a non-zero code counts as
     * uploaded but not as a success.
     */
    public boolean isUploadSuccess() {
        return this.photoState == 5 && this.code == 0;
    }

    public boolean isUploadDefault() {
        return this.photoState == 0;
    }

    public boolean isUploadFailed() {
        // Treats both -1 and 6 as failures, matching the red labels in the binders.
        return this.photoState == -1 || this.photoState == 6;
    }

    public boolean isUploaded() {
        return this.photoState == 5;
    }

    /**
     * The Otg checks ignore this object's photoState and read the state the UploadPipeline
     * singleton holds for this photo.
     */
    public boolean isOtgUploadDefault() {
        return UploadPipeline.getInstance3().getPhotoStateByName(this) == 0;
    }

    public boolean isOtgUploadFailed() {
        int state = UploadPipeline.getInstance3().getPhotoStateByName(this);
        return state == -1 || state == 6;
    }

    public boolean isOtgUploaded() {
        return UploadPipeline.getInstance3().getPhotoStateByName(this) == 5;
    }

    /**
     * The suppression covers only a lint warning; the check compares the stored fileSize, not the
     * length on disk.
     */
    @SuppressLint("DefaultLocale")
    public boolean isThan200M() {
        // The limit is 200 times ImageCompressor.DEFAULT_MAX_FILE_SIZE, multiplied as long so it
        // cannot overflow int arithmetic.
        return this.getFileSize() > ImageCompressor.DEFAULT_MAX_FILE_SIZE * 200L;
    }

    /**
     * Delegates to MediaFileUtils with name, handler and date, so two entries that are equal by
     * equals get the same cache name.
     */
    public String getFileName() {
        return MediaFileUtils.buildCacheFileName(this.imageName, this.handler, this.captureDate);
    }

    /**
     * Example: with no withdrawn path recorded the result is false; with "a.jpg" recorded and
     * newName "b.jpg" it is true, and with newName "a.jpg" it is false.
     */
    public boolean shouldDeleteOldWithdrawnFile(String newName) {
        return !TextUtils.isEmpty(this.imageWithdrawnPath) && !this.imageWithdrawnPath.equals(newName);
    }


    public String getThumbName() {
        // Every character outside letters, digits, dot, underscore and hyphen becomes "_". "IMG
        // 01(1).jpg" becomes "IMG_01_1_.jpg", and a null name becomes "thumb".
        String safeName = this.imageName != null ? this.imageName.replaceAll("[^a-zA-Z0-9._-]", "_") : "thumb";
        // Handler and captureDate in the name keep two photos with the same file name from sharing
        // a thumbnail.
        return "thumb_" + this.handler + "_" + this.captureDate + "_" + safeName;
    }

    public UploadPhoto setFileSize(long size) {
        this.fileSize = size;
        return this;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public UploadPhoto setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public int getRotation() {
        return this.rotation;
    }

    public UploadPhoto setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public int getProgress() {
        return this.progress;
    }

    @SuppressLint("SetTextI18n")
    public void setPhotoSize(TextView tvPhotoSize) {
        // Writes two lines into the view: the formatted size, then width and height as "W x H".
        tvPhotoSize.setText(FileSizeFormatter.formatSize(this.fileSize) + "\n" + this.imageWidth + " x " + this.imageHeight);
    }

    public void setPhotoStateText(TextView tvState) {
        // Java matches case labels wherever default sits, so states 1, 2, 3, 7 and any other
        // unlisted value fall to the orange waiting-to-upload label.
        switch (this.photoState) {
            case -1:
                tvState.setText("上传失败");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;
            case 0:
                tvState.setText("未上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_gray_8, 0, 0, 0);
                break;
            default:
                tvState.setText("等待上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_orange_8, 0, 0, 0);
                break;
            case 4:
                tvState.setText("上传中");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_blue_8, 0, 0, 0);
                break;
            case 5:
                tvState.setText("已上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_green_8, 0, 0, 0);
                break;
            case 6:
                tvState.setText("文件异常");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;
            case 8:
                tvState.setText("已撤回");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;
        }

    }

    /**
     * State 6 shows the download-failed text; every other state shows the upload-failed text. Both
     * use the red dot.
     */
    public void setFtpPhotoStateText(TextView tvState) {
        if (this.photoState == 6) {
            tvState.setText("下载失败");
            tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
        } else {
            tvState.setText("上传失败");
            tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);

        }
    }

    /**
     * Shorthand that treats the entry as not being in edit mode.
     */
    public void setSdCardPhotoStateText(TextView tvState, int state, boolean isDownload) {
        setSdCardPhotoStateText(tvState, state, isDownload, false);
    }

    public void setSdCardPhotoStateText(TextView tvState, int state, boolean isDownload, boolean isEdit) {
        // The state comes from the argument, not from photoState. Here default covers 0 and
        // unknown values with the grey not-uploaded label, and state 6 reads download or
        // compression failure depending on isDownload.
        switch (state) {
            case -1:
                tvState.setText("上传失败");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;
            default:
                tvState.setText("未上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_gray_8, 0, 0, 0);
                break;
            case 1:
                tvState.setText("等待同步");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_orange_8, 0, 0, 0);
                break;
            case 2:
                tvState.setText("同步中");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_orange_8, 0, 0, 0);
                break;
            case 3:
                tvState.setText("等待上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_orange_8, 0, 0, 0);
                break;
            case 4:
                tvState.setText("上传中");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_blue_8, 0, 0, 0);
                break;
            case 5:
                tvState.setText("已上传");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_green_8, 0, 0, 0);
                break;
            case 6:
                tvState.setText(isDownload ? "下载失败" : "压缩失败");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;
            case 8:
                tvState.setText("已撤回");
                tvState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.shape_oval_red_8, 0, 0, 0);
                break;

        }

        // Runs after the switch so the start dot it set is already on the view when the current
        // drawables are read below.
        if (isDownload) {
            // In edit mode the badge depends on hasReadableLocalPath; otherwise the boolean result
            // of restoreOriginalPath decides it.
            boolean showOriginalBadge = isEdit
                    ? PhotoEditPaths.INSTANCE.hasReadableLocalPath(this)
                    : PhotoEditPaths.INSTANCE.restoreOriginalPath(this);
            if (!isEdit) {
                KLog.debug("OtgOriginCache",
                        "iconBind name=" + this.imageName
                                + " h=" + this.handler
                                + " show=" + showOriginalBadge
                                + " path=" + this.imagePath);
            }
            if (showOriginalBadge) {
                // Keeps the start, top and bottom drawables and replaces only the end slot, so the
                // status dot stays.
                Drawable[] drawables = tvState.getCompoundDrawablesRelative();
                Drawable badge = ContextCompat.getDrawable(tvState.getContext(),
                        R.drawable.ic_otg_origin_cached);
                if (badge != null) {
                    float textSize = tvState.getTextSize();
                    // The badge scales with the text. For textSize 40 px the icon is round(46.0) =
                    // 46 px with padding max(11, 4) = 11; for 12 px it is 14 px with padding
                    // max(3, 4) = 4.
                    int iconSize = Math.round(textSize * 1.15F);
                    // mutate gives this view its own drawable state, so changes to this badge do
                    // not reach other views that load the same resource.
                    Drawable resized = badge.mutate();
                    resized.setBounds(0, 0, iconSize, iconSize);
                    // The non-intrinsic variant is used so the bounds set above decide the drawn
                    // size.
                    tvState.setCompoundDrawablesRelative(drawables[0], drawables[1], resized, drawables[3]);
                    tvState.setCompoundDrawablePadding(Math.max(iconSize / 4, 4));
                }
            }
        }
    }

    public UploadPhoto setRating(int rating) {
        this.rating = rating;
        return this;
    }

    public int getRating() {
        return this.rating;
    }

    public UploadPhoto setProtectionStatus(int protectionStatus) {
        this.protectionStatus = protectionStatus;
        return this;
    }

    public int getProtectionStatus() {
        return this.protectionStatus;
    }

    public boolean isOneClickUpload() {
        return this.isOneClickUpload;
    }

    public UploadPhoto setOneClickUpload(boolean oneClickUpload) {
        this.isOneClickUpload = oneClickUpload;
        return this;
    }

    public UploadPhoto setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getUri() {
        return this.uri;
    }

    public UploadPhoto setImageWithdrawnPath(String imagePath) {
        this.imageWithdrawnPath = imagePath;
        return this;
    }

    public String getImageWithdrawnPath() {
        return this.imageWithdrawnPath;
    }

    public String getImageUploadedPath() {
        return this.imageUploadedPath;
    }

    public UploadPhoto setImageUploadedPath(String path) {
        this.imageUploadedPath = path;
        return this;
    }

    /**
     * Plain accessor; no other method here reads this flag.
     */
    public boolean isIdentityPending() {
        return identityPending;
    }

    public UploadPhoto setIdentityPending(boolean identityPending) {
        this.identityPending = identityPending;
        return this;
    }

    /**
     * Only checks that a file exists at imagePath; it does not check that the entry is a video.
     */
    public boolean isVideoExists() {
        if (TextUtils.isEmpty(this.imagePath)) return false;
        File videoFile = new File(this.imagePath);
        return videoFile.exists();
    }

    public boolean isSameName(String imageName) {
        // Exact, case-sensitive match on the stored name.
        return this.imageName.equals(imageName);
    }

    public boolean isSameNameDate(UploadPhoto images) {
        // Names must match exactly and capture dates may differ by up to 1000. For example 5000
        // and 5900 match, while 5000 and 6001 do not.
        return images != null && (this.imageName.equals(images.imageName) && Math.abs(this.captureDate - images.getCaptureDate()) <= 1000L);
    }

    public boolean isSameHandler(int handler) {
        return this.handler == handler;
    }

    /**
     * Anything that is neither image nor video, including an empty name, is reported as "Raw".
     */
    public String getFileTypeName() {
        if (this.isImage()) {
            return "Image";
        } else {
            return this.isVideo() ? "Video" : "Raw";
        }
    }

    /**
     * Compact dump with ids, paths, state and error, without the Bitmap or size fields.
     */
    public String toCustomerString() {
        return "{photoId='" + this.photoId + "', liveId='" + this.liveId + "', albumId='" + this.albumId + "', imageName='" + this.imageName + "', imagePath='" + this.imagePath + "', imageCompressPath='" + this.imageCompressPath + "', imagePreviewPath='" + this.imagePreviewPath + "', photoState=" + this.photoState + ", handler=" + this.handler + ", captureDate=" + this.captureDate + ", halfDate=" + this.halfDate + ", code=" + this.code + ", error=" + this.error + ", imageWithdrawnPath=" + this.imageWithdrawnPath + ", isReUpload=" + this.isReUpload + ", fragmentIndex=" + this.fragmentIndex + '}';
    }

    public String getPhotoExif() {
        String dateTime = DateUtils3.formatDateTime(this.captureDate);
        // Example shape: "IMG_1.jpg(42, <size>, 4000 x 3000, <date>)", with size and date
        // formatted by the helpers.
        return this.imageName + "(" + this.handler + ", " + FileSizeFormatter.formatSize(this.getFileSize()) + ", " + this.imageWidth + " x " + this.imageHeight + ", " + dateTime + ")";
    }

    public String getPhotoStateName() {
        // Text for each state code. State 6 reads download failed here, and 0 or any unlisted
        // value reads not uploaded.
        switch (this.photoState) {
            case -1:
                return "上传失败";
            case 1:
                return "等待同步";
            case 2:
                return "同步中";
            case 3:
                return "等待上传";
            case 4:
                return "上传中";
            case 5:
                return "已上传";
            case 6:
                return "下载失败";
            case 8:
                return "已撤回";
            default:
                return "未上传";
        }
    }

    @Override
    public String toString() {
        // Includes the Bitmap's own string form, which is null until getBitmap or setBitmap fills
        // it.
        return "UploadPhoto{handler=" + this.handler + ", liveId=" + this.liveId + ", albumId=" + this.albumId + ", imageName='" + this.imageName + "', imagePath='" + this.imagePath + "', imagePreviewPath='" + this.imagePreviewPath + "', photoState=" + this.photoState + ", captureDate=" + this.captureDate + ", halfDate=" + this.halfDate + ", bitmap=" + this.bitmap + ", error='" + this.error + "', code=" + this.code + ", fragmentIndex=" + this.fragmentIndex + ", isReUpload=" + this.isReUpload + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ", isChoose=" + this.isChoose + ", isCustomerCameraPhoto=" + this.isCustomerCameraPhoto + ", isTimeItem=" + this.isTimeItem + ", orientation=" + this.orientation + ", imageWithdrawnPath=" + this.imageWithdrawnPath + ", imageCompressPath='" + this.imageCompressPath + "'}";
    }

    public String getPhotoInfo() {
        // Shows both the stored fileSize and the length read from imagePath on disk, so the two
        // can be compared when they differ.
        return "{ imageName='" + this.imageName + "', liveId='" + this.liveId + "', albumId='" + this.albumId + "', imagePath='" + this.imagePath + "', imagePreviewPath='" + this.imagePreviewPath + "', bitmapPath='" + this.bitmapPath + "', handler=" + this.handler + ", captureDate=" + this.captureDate + "(" + DateUtils2.formatTime(this.captureDate, "yyyy-MM-dd HH:mm:ss") + ")" + ", imageHeight=" + this.imageHeight + ", imageWidth=" + this.imageWidth + ", fileSize=" + FileSizeFormatter.formatSize(this.fileSize) + ", fileLength=" + FileUtilsHelper.getFileSize(this.imagePath) + '}';
    }

    @Override
    public int compareTo(UploadPhoto o) {
        // Orders by capture date in descending order. With this.captureDate 2000 and o.captureDate
        // 1000 it returns -1, so the newer entry sorts first.
        if (o.captureDate > this.captureDate) {
            return 1;
        } else if (o.captureDate < this.captureDate) {
            return -1;
        } else {
            // Equal dates fall back to imageName in reverse order. Handler plays no part here,
            // while equals does check it.
            return o.imageName.compareTo(this.imageName);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        UploadPhoto that = (UploadPhoto) object;
        // Two entries are equal only when handler, captureDate and imageName all match; paths and
        // state are ignored.
        return this.handler == that.handler && this.captureDate == that.captureDate && Objects.equals(this.imageName, that.imageName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal entries always hash alike in sets and
        // maps.
        return Objects.hash(this.handler, this.imageName, this.captureDate);
    }
}
