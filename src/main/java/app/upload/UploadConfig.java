/*
 * Collects upload constants: cache-based directory paths, path templates, status strings, a size
 * limit and the default compression choices. CACHE_ROOT is read from the UploadPipeline
 * singleton's application during class initialization, so the pipeline must hold its application
 * before any path field or method here is first used. A failure at that point surfaces as
 * ExceptionInInitializerError. String literal constants such as EDIT_DIR are inlined by the
 * compiler and do not trigger that initialization.
 */
package app.upload;

import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean;
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.VideoCompressSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadConfig {
    // 上传相关常量
    public static final String CACHE_ROOT = UploadPipeline.getInstance3().getApplication().getCacheDir().getPath();

    //视频压缩目录
    public static final String VIDEO_COMPRESS_DIR = CACHE_ROOT + File.separator + "uphoto" +
            File.separator + "compress" + File.separator + "video" + File.separator;

    //照片及上传目录
    public static final String UPLOAD_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator;
    //otg图片存储位置
    public static final String OTG_DIR = CACHE_ROOT + File.separator + "uphoto_otg" + File.separator;

    //合成目录
    public static final String COMPOSE_DIR = CACHE_ROOT + File.separator + "compose" + File.separator;

    //图片压缩目录
    public static final String PHOTO_COMPRESS_DIR = CACHE_ROOT + File.separator + "uphoto" +
            File.separator + "compress" + File.separator + "photo" + File.separator;


    //照片信息缓存
    public static final String PHOTO_INFO_DIR = CACHE_ROOT + File.separator + "uphoto" +
            File.separator + "photo_info" + File.separator;

    //照片缓存文件
    public static final String PHOTO_CACHE_FILE = PHOTO_INFO_DIR + "photo_cache";

    //缩略图缓存目录
    public static final String THUMBNAIL_CACHE_DIR = PHOTO_INFO_DIR + "thumbnail_cache" + File.separator;



    // 上传目录结构：img_%d_%d/图片类型/上传类型
    // 图片类型：edit(编辑后图片)、original(原图)
    // 上传类型：ftp、sdcard、otg、local

    // 基础目录
    public static final String UPLOAD_ROOT_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator;

    // 图片类型目录
    public static final String EDIT_DIR = "edit";
    public static final String ORIGINAL_DIR = "original";

    // 目录路径模板
    public static final String FTP_PATH_FORMAT = "img_%d_%d/%s/ftp";
    /**
     * These templates are filled with String.format using two ints and then an image type; for
     * example, format(SDCARD_PATH_FORMAT, 3, 7, EDIT_DIR) gives "img_3_7/edit/sdcard".
     */
    public static final String SDCARD_PATH_FORMAT = "img_%d_%d/%s/sdcard";
    public static final String OTG_PATH_FORMAT = "img_%d_%d/%s/otg";
    public static final String LOCAL_PATH_FORMAT = "img_%d_%d/%s/local";

    // 编辑图片和原始图片的存储路径
    public static final String EDIT_ROOT_DIR = UPLOAD_DIR + EDIT_DIR + File.separator;
    /**
     * Both root directories are built from UPLOAD_DIR, which is the same string as
     * UPLOAD_ROOT_DIR.
     */
    public static final String ORIGINAL_ROOT_DIR = UPLOAD_DIR + ORIGINAL_DIR + File.separator;

    /**
     * 获取编辑图片的存储路径
     *
     * @param productId 产品ID
     * @return 编辑图片存储路径
     */
    public static String getEditPath(int productId) {
        // The product id becomes a subfolder; getEditPath(42) gives CACHE_ROOT/uphoto/edit/42/
        // with the platform separator.
        return EDIT_ROOT_DIR + productId + File.separator;
    }

    /**
     * 获取原始图片的存储路径（参数不参与路径拼接）
     *
     * @param albumId 专辑ID
     * @return 原始图片存储路径
     */
    public static String getOriginalPath(int albumId) {
        return ORIGINAL_ROOT_DIR;
    }

    /**
     * Returns the same value as getOriginalPath for any albumId.
     */
    public static String getOriginalDir() {
        return ORIGINAL_ROOT_DIR;
    }


    /**
     * 获取缩略图存储路径
     *
     * @param albumId 专辑ID
     * @return 缩略图存储路径
     */
    public static String getThumbnailPath(int albumId) {
        // The album id becomes a subfolder; getThumbnailPath(5) gives
        // CACHE_ROOT/uphoto/photo_info/thumbnail_cache/5/.
        return THUMBNAIL_CACHE_DIR + albumId + File.separator;
    }

    // 状态常量
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAILED = "FAILED";

    // 上传配置常量
    public static final int MAX_FILE_SIZE = 10 * 1024 * 1024; // 10MB

    // USB权限标识
    public static final String USB_PERMISSION_01 = "usb_permission_01";
    public static final String USB_PERMISSION_02 = "usb_permission_02";

    // 一键上传标记
    public static final String ONE_CLICK_UPLOAD_TAG = "oneClickUpload";

    /**
     * This is a public, mutable list in which only the ULTRA entry is built with true; code that
     * edits it changes the value every later reader sees.
     */
    public static List<ImageCompressSizeBean> IMAGE_COMPRESS_SIZES = new ArrayList<>(Arrays.asList(
            new ImageCompressSizeBean(false, CompressSize.SPEED),
            new ImageCompressSizeBean(false, CompressSize.STANDARD),
            new ImageCompressSizeBean(false, CompressSize.HIGH),
            new ImageCompressSizeBean(true, CompressSize.ULTRA),
            new ImageCompressSizeBean(false, CompressSize.RAW),
            new ImageCompressSizeBean(false, CompressSize.ORIGINAL),
            new ImageCompressSizeBean(false, CompressSize.CUSTOM)));

    /**
     * Only the SIZE_1080 entry is built with true.
     */
    public static List<VideoCompressSizeBean> VIDEO_COMPRESS_SIZES = new ArrayList<>(Arrays.asList(
            new VideoCompressSizeBean(false, VideoCompressSize.SIZE_720),
            new VideoCompressSizeBean(true, VideoCompressSize.SIZE_1080)
    ));

    /**
     * A positive limit is returned unchanged; zero or a negative value falls back to the
     * pipeline's live id, and any exception from that lookup gives 0. For example, resolveLimit(5)
     * is 5, and resolveLimit(-1) returns getLiveId().
     */
    public static int resolveLimit(int limit) {
        if (limit > 0) return limit;
        try {
            return UploadPipeline.getInstance3().getLiveId(); // 从上下文取 liveId
        } catch (Exception e) {
            return 0;
        }
    }



}
