package config;

import android.os.Environment;

import java.io.File;

import app.upload.UploadConfig;

/**
 * Folders the app writes to: the public download and camera folders used below Android 10 (from
 * 10 on, the app-specific cache and MediaStore are used instead) and the upload cache folders.
 */
public final class AppPaths {

    /** Files the in-app browser downloads. */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "uphoto";

    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;

    /** The same folder MediaStore saves to from Android 10 on (DCIM/Camera). */
    public static final String SAVE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera";

    public static final String UPLOAD_DIR = UploadConfig.UPLOAD_DIR;

    private AppPaths() {
    }

    /** Where original photos read from an SD card are kept before upload. */
    public static String getOriginalPhotoDir() {
        return UploadConfig.ORIGINAL_ROOT_DIR;
    }
}
