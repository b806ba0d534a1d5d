/*
 * Central store of string keys, relative path patterns, absolute cache folders and compression
 * option lists for the OTG upload code. Every absolute folder is built from CACHE_ROOT, the
 * application cache directory fetched from UploadPipeline during static initialization, and every
 * *_DIR constant ends with a separator so names can be appended directly. Calling any method or
 * reading any field other than a compile-time string constant runs that initialization, so
 * UploadPipeline must already be able to return its application by then. The two compression lists
 * are public, non-final and mutable, so all callers share them; ULTRA and SIZE_1080 are the
 * entries built with true.
 */
package app.log;

import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean;
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.VideoCompressSize;

import app.upload.UploadPipeline;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OTG模块常量定义
 */
public class OtgConstants {

    // USB权限KEY
    public static final String USB_PERMISSION_ONE = "usb_permission_01";
    public static final String USB_PERMISSION_TWO = "usb_permission_02";

    // 缓存路径格式
    public static final String FTP_PATH_FORMAT = "img_%d_%d/%s/ftp";
    /**
     * These follow the FTP pattern of two integers and then a string, so
     * String.format(OTG_PATH_FORMAT, 3, 7, "abc") yields "img_3_7/abc/otg"; the results are
     * relative and carry no CACHE_ROOT prefix.
     */
    public static final String SDCARD_PATH_FORMAT = "img_%d_%d/%s/sdcard";
    public static final String OTG_PATH_FORMAT = "img_%d_%d/%s/otg";
    public static final String LOCAL_PATH_FORMAT = "img_%d_%d/%s/local";

    // 目录名
    public static final String EDIT_DIR_NAME = "edit";
    public static final String ORIGINAL_DIR_NAME = "original";



    // 上传状态
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";
    // 缓存根目录
    public static final String CACHE_ROOT = UploadPipeline.getInstance2().getApplication().getCacheDir().getPath();


    // ==================== 目录路径常量 ====================

    /*视频缓存目录*/
    public static final String VIDEO_COMPRESS_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator + "compress" + File.separator + "video" + File.separator;
    /*应用缓存目录*/
    public static final String APP_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator;
    /*OTG缓存目录*/
    public static final String OTG_DIR = CACHE_ROOT + File.separator + "uphoto_otg" + File.separator;
    /*合成图片缓存目录*/
    public static final String COMPOSE_DIR = CACHE_ROOT + File.separator + "compose" + File.separator;

    /*图片压缩文件目录*/
    public static final String PHOTO_COMPRESS_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator + "compress" + File.separator + "photo" + File.separator;
    /* 图片缓存及缩略图目录 */
    public static final String PHOTO_INFO_DIR = CACHE_ROOT + File.separator +  "uphoto" + File.separator + "photo_info" + File.separator;
    /*图片缓存文件*/
    public static final String PHOTO_CACHE_FILE = PHOTO_INFO_DIR + "photo_cache";
    /* 缩略图缓存目录 */
    public static final String THUMBNAIL_CACHE_DIR = PHOTO_INFO_DIR + "thumbnail_cache" + File.separator;
    /* 根目录文件 */
    public static final String ROOT_DIR = CACHE_ROOT + File.separator + "uphoto" + File.separator;

    /**
     * 获取编辑目录路径
     * @return 编辑目录路径
     */
    public static String getEditDir(int hash) {
        // Appends the decimal hash and a separator, so hash 42 gives EDIT_DIR + "42/" where the
        // separator is '/', and a negative hash keeps its minus sign. EDIT_DIR is declared below,
        // which works because no static initializer calls this method.
        return EDIT_DIR + hash + File.separator;
    }
    /** 编辑目录 */
    public static final String EDIT_DIR = APP_DIR + "edit" + File.separator;
    /** 原始目录 */
    public static final String ORIGINAL_DIR = APP_DIR + "original" + File.separator;
    /** The same folders under the names the path helpers use. */
    public static final String FILE_PATH_PHOTO_CACHE = APP_DIR;
    public static final String FILE_PATH_PHOTO_CACHE_COMPOSE = COMPOSE_DIR;
    public static final String FILE_PATH_PHOTO_COMPRESS = PHOTO_COMPRESS_DIR;
    /**
     * Static fields initialize top to bottom, so these aliases must stay below EDIT_DIR and
     * ORIGINAL_DIR, which they copy.
     */
    public static final String FILE_PATH_PHOTO_EDIT = EDIT_DIR;
    public static final String FILE_PATH_PHOTO_ORIGINAL = ORIGINAL_DIR;

    /**
     * Both this method and getOriginalDir return ORIGINAL_DIR, which ends in "uphoto/original/"
     * under the cache root.
     */
    public static String getOriginalDirPath() {
        return getOriginalDir();
    }

    /**
     * Passes liveId straight through as the hash, so the result is EDIT_DIR plus liveId plus a
     * separator.
     */
    public static String getEditPhotoDir(int liveId) {
        return getEditDir(liveId);
    }

    public static String getOriginalDir() {
        return ORIGINAL_DIR;
    }
    /**
     * Returns ORIGINAL_DIR for any hash; unlike getEditDir, it adds no per-hash subfolder.
     */
    public static String getOriginalDirFor(int hash) {
        return ORIGINAL_DIR;
    }
    /**
     * 获取缩略图目录
     */
    public static String getThumbnailCacheDir(int hash) {
        // Gives the same result for every hash: the single thumbnail folder under PHOTO_INFO_DIR.
        return THUMBNAIL_CACHE_DIR;
    }
    // ==================== 限制常量 ====================

    /** 最大上传大小（字节） - 10MB */
    public static final int MAX_UPLOAD_BYTES = 10 * 1024 * 1024;

    // 配置键常量
    public static final String ONE_CLICK_UPLOAD_KEY = "oneClickUpload";

    /**
     * 解析请求并发数，参数不大于 0 时取配置值，出错时返回 0
     */
    public static int resolveConcurrency(int concurrencyHeader) {
        // For example, 4 returns 4 without consulting the pipeline, while 0 or -2 falls through to
        // the configured maximum.
        if (concurrencyHeader > 0) return concurrencyHeader;
        // Any exception from getInstance2 or getMaxConcurrency is swallowed, so a 0 result may
        // mean the lookup failed rather than a configured value.
        try {
            return UploadPipeline.getInstance2().getMaxConcurrency();
        } catch (Exception e) {
            return 0;
        }
    }


    //生成图片压缩级别数据
    public static List<ImageCompressSizeBean> IMAGE_COMPRESS_SIZES = new ArrayList<ImageCompressSizeBean>(
            Arrays.asList(
                    new ImageCompressSizeBean(false, CompressSize.SPEED),
                    new ImageCompressSizeBean(false, CompressSize.STANDARD),
                    new ImageCompressSizeBean(false, CompressSize.HIGH),
                    new ImageCompressSizeBean(true, CompressSize.ULTRA),
                    new ImageCompressSizeBean(false, CompressSize.RAW),
                    new ImageCompressSizeBean(false, CompressSize.ORIGINAL),
                    new ImageCompressSizeBean(false, CompressSize.CUSTOM)
            ));

    //生成视频压缩级别数据
    public static List<VideoCompressSizeBean> VIDEO_COMPRESS_SIZES = new ArrayList<VideoCompressSizeBean>(
            Arrays.asList(
                    new VideoCompressSizeBean(false, VideoCompressSize.SIZE_720),
                    new VideoCompressSizeBean(true, VideoCompressSize.SIZE_1080)
            ));
}
