/*
 * Holds the settings for one image compression (source and target size, format, quality, size cap,
 * output directory) and forwards them to ImageUtils2. Callers chain the setters and then call one
 * of the compress methods; setSourceSize must come before compressing so the target size follows
 * the real image. The result pair carries the output file and whether the original needed no
 * compression. compressAsync wraps the synchronous call in a deferred Flowable so the work runs
 * only on subscription and failures arrive as onError.
 */
package app.media;

import android.graphics.Bitmap;
import android.util.Pair;

import app.upload.UploadConfig;

import java.io.File;

public class CompressParams {
    /**
     * Source and target sizes default to 1600 by 1600 until setSourceSize or the target setters
     * replace them.
     */
    public int sourceWidth;
    public int sourceHeight;

    public int targetWidth;
    public int targetHeight;

    public String outputDirectory; // 输出目录
    public Bitmap.CompressFormat compressFormat; // 压缩格式
    /**
     * Starts at 100 and is handed to ImageUtils2 as the initial quality together with maxFileSize.
     */
    public int quality; // 初始压缩比例（0-100）
    /**
     * Defaults to ImageCompressor.STANDARD_MAX_FILE_SIZE, which is 3 * 1024 * 1024 = 3,145,728
     * bytes.
     */
    public long maxFileSize; // 最大文件大小（字节）

    public CompressParams() {
        this.sourceWidth = 1600;
        this.sourceHeight = 1600;

        this.targetWidth = 1600;
        this.targetHeight = 1600;

        this.compressFormat = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
        this.maxFileSize = ImageCompressor.STANDARD_MAX_FILE_SIZE;
        this.outputDirectory = UploadConfig.PHOTO_COMPRESS_DIR;
    }
    
    /**
     * 压缩图片
     * @param image 图片文件
     * @param uniqueInputName 输出文件名
     * @return Pair<File, Boolean>，first为输出文件，second为原图是否无需压缩
     */
    public Pair<File, Boolean> compressToDirectory(File image, String uniqueInputName) throws Exception {
        // outputDirectory and the name are joined with no separator, so the directory string must
        // already end with one for the file to land inside it.
        return ImageUtils2.compressImage(
                image,
                sourceWidth,
                sourceHeight,
                targetWidth,
                targetHeight,
                compressFormat,
                quality,
                maxFileSize,
                outputDirectory + uniqueInputName);
    }

    /**
     * 压缩图片到输出目录下的指定文件名
     */
    public Pair<File, Boolean> compressToSubdirectory(File image, String uniqueInputName, boolean forceUnique) throws Exception {
        // Unlike compressToDirectory, this inserts File.separator between the directory and the
        // name and passes forceUnique through to ImageUtils2.
        return ImageUtils2.compressImageToFile(
                image,
                sourceWidth,
                sourceHeight,
                targetWidth,
                targetHeight,
                compressFormat,
                quality,
                maxFileSize,
                outputDirectory + File.separator + uniqueInputName,
                forceUnique);
    }

    /**
     * 使用原file名称压缩图片
     */
    public Pair<File, Boolean> compressToSameName(File image, boolean forceUnique) throws Exception {
        return compressToSubdirectory(image, image.getName(), forceUnique);
    }

    /**
     * 订阅时才执行的异步压缩
     */
    public io.reactivex.rxjava3.core.Flowable<Pair<File, Boolean>> compressAsync(File image, String uniqueInputName) {
        // defer postpones compression until subscription and repeats it for every subscriber, so
        // callers can choose the thread with subscribeOn.
        return io.reactivex.rxjava3.core.Flowable.defer(() -> compressSafely(image, uniqueInputName));
    }


    public final org.reactivestreams.Publisher<Pair<File, Boolean>> compressSafely(File image, String uniqueInputName) throws Throwable {
        try {
            // Any Exception from the synchronous compression becomes a Flowable error, so
            // subscribers see it through onError rather than as a thrown exception.
            return io.reactivex.rxjava3.core.Flowable.just(compressToDirectory(image, uniqueInputName));
        } catch (Exception e) {
            return io.reactivex.rxjava3.core.Flowable.error(e);
        }
    }

    public CompressParams setFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
        return this;
    }

    public CompressParams setOutputDirectory(String directory) {
        this.outputDirectory = directory;
        return this;
    }

    public CompressParams setTargetHeight(int targetHeight) {
        // The stored value is the argument as given: 800 stays 800. setTargetWidth does the same.
        this.targetHeight = targetHeight;
        return this;
    }

    /**
     * 按长边缩放到 imageMaxSize，计算目标宽高
     */
    public CompressParams setSourceSize(int sourceWidth, int sourceHeight, int imageMaxSize) {

        // The longer side is set to imageMaxSize and the other is scaled by the aspect ratio then
        // truncated by the int cast; 4000x3000 with 2000 gives 2000x1500, and 4000x2999 gives
        // 2000x1499.
        if (sourceWidth > sourceHeight) {
            this.targetWidth = imageMaxSize;
            this.targetHeight = (int) (((double) sourceHeight / (double) sourceWidth) * imageMaxSize);
        } else if (sourceHeight > sourceWidth) {
            // Portrait images mirror the landscape case: 3000x4000 with 2000 gives 1500x2000.
            this.targetHeight = imageMaxSize;
            this.targetWidth = (int) (((double) sourceWidth / (double) sourceHeight) * imageMaxSize);
        } else {
            // Square sources take imageMaxSize on both sides; nothing here clamps the target to
            // the source, so a max larger than the image yields a target larger than the source.
            this.targetWidth = imageMaxSize;
            this.targetHeight = imageMaxSize;
        }

        // The source size is stored after the target is computed so ImageUtils2 receives both the
        // original and the scaled dimensions.
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;

        return this;
    }

    public CompressParams setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public CompressParams setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
        return this;
    }

    public CompressParams setQuality(int quality) {
        this.quality = quality;
        return this;
    }
}
