/*
 * View contract for a photo upload page. Three required callbacks report page state with a count,
 * one photo's upload state, and batches of added photos. Every other method defaults to a no-op or
 * a fixed answer, so a page overrides only what it uses.
 */
package app.upload.callback;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.enums.PageState;

import java.util.List;

public interface PhotoPageView {

    // ========== 必须实现的方法 ==========
    
    /**
     * 页面加载状态变化
     */
    void onPageStateChanged(PageState state, int count);

    /**
     * 照片上传状态变化
     */
    void onPhotoUploaded(UploadPhoto photo, PageState state);

    /**
     * 批量添加照片
     */
    void onPhotosAdded(List<UploadPhoto> photos);

    // ========== 可选实现的方法（提供默认实现）==========
    
    default void onLoading(boolean loading) {}

    /**
     * Default reports IMAGE, so a page that handles another file type must override it.
     */
    default FileType getUploadFileType() { return FileType.IMAGE; }

    default void onPhotoAdded(UploadPhoto photo) {}

    default void onPhotoRemoved(UploadPhoto photo) {}

    default void onPhotosLoaded(List<UploadPhoto> photos, PageState state) {}

    default void onPhotosRefreshed(List<UploadPhoto> photos, PageState state) {}

    /**
     * Defaults to false, so a page that doesn't override it reports that there are no further
     * photos to load.
     */
    default boolean canLoadMore() { return false; }

    default void onPhotoChecked(UploadPhoto photo) {}

    default void onCountChanged(int count) {}

    /**
     * This getter and the empty and error text getters return null unless a page supplies its own
     * text.
     */
    default String getDefaultText() { return null; }

    default String getEmptyText() { return null; }

    default String getErrorText() { return null; }

    /**
     * No-op by default, so selection mode has no effect on pages that don't override it.
     */
    default void setSelectable(boolean selectable) {}

    default void onPhotoClick(UploadPhoto photo) {}

    default void onEditModeChanged(boolean isEditMode) {}

    /**
     * Carries a success flag along with the page state, unlike onPhotoUploaded, and does nothing
     * unless overridden.
     */
    default void onPhotoResult(UploadPhoto photo, boolean isPhotoUploadSuccess, PageState pageState) {}

    default void onPhotoDeleted(UploadPhoto uploadPhoto) {}

    default void onPhotoStateChanged(UploadPhoto uploadPhoto, PageState pageState) {}

    /**
     * A photo shot during an edit pause (shoot-and-transfer) is handed to the page to be queued.
     */
    default void onShootTransferPhoto(UploadPhoto photo) {}

    /**
     * A success list withdrew the photo from the cloud album (state 8); the page refreshes it.
     */
    default void onPhotoMoved(UploadPhoto photo) {}
}
