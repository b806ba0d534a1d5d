package app.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.mtp.MtpDevice;
import android.text.TextUtils;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DateUtils3;
import com.lorrolio.uphoto.utils.LibRawBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算 大小、旋转、压缩 图片
 */
public class ImageUtils2 {
    /**
     * Matched as raw bytes by indexOfBytes. The trailing NUL is part of the match, so the XMP text
     * starts right after this array's length.
     */
    public final static byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);

    /**
     * 128 × 1024 = 131072 bytes. readRatingFromBuffer casts it to int for its array size.
     */
    public final static long PARTIAL_READ_SIZE = 128 * 1024;  // 读取 128KB

    /**
     * 仅对 JPEG 文件写入“上传元数据”。
     */

    public static void writeUserComment(String path, String uploadMetaJson) {
        // Nothing is written when either argument is empty.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(uploadMetaJson)) {
            return;
        }

        // Decided by file extension only; the file content is not inspected.
        if (!isJpegPath(path)) {
            return;
        }

        // saveAttributes rewrites the file in place. Any failure is only logged, and the caller is
        // not told.
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute("UserComment", uploadMetaJson);
            exif.saveAttributes();
        } catch (Exception exception) {
            KLog.warn("appendUploadMeta 失败: " + path + ", " + exception.getMessage());
        }
    }

    /**
     *
     * 处理 EXIF 的 orientation 旋转信号
     *
     * @param matrix  旋转矩阵
     * @param orientation  EXIF 的 orientation 值
     * @param width  宽度
     * @param height  高度
     */
    public static void applyExifOrientation(Matrix matrix, int orientation, int width, int height) {
        // Rotations turn about the origin with no pivot. Bitmap.createBitmap sizes its output to
        // the transformed bounds, so the offset this leaves is dropped. Flips pivot on the centre
        // of the given width and height. An unlisted orientation leaves the matrix unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.postScale(-1f, 1f, width / 2f, height / 2f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.postRotate(180f);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                matrix.postScale(1f, -1f, width / 2f, height / 2f);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                // The rotation comes first, so the mirror acts on the already rotated image.
                matrix.postRotate(90f);
                matrix.postScale(-1f, 1f, width / 2f, height / 2f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.postRotate(90f);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.postRotate(270f);
                matrix.postScale(-1f, 1f, width / 2f, height / 2f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.postRotate(270f);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算inSampleSize
     *
     * @param width
     * @param height
     * @param reqWidth
     * @param reqHeight
     * @return inSampleSize
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth,
                                            int reqHeight) {
        // Keeps doubling while halving once more would still leave both sides at or above the
        // request, so the sampled image is never smaller than requested. For example, 4000×3000
        // with a 1000×1000 request gives 2 (2000×1500), because 4 would make the height 750.
        int inSampleSize = 1;
        while (width / (2 * inSampleSize) >= reqWidth && height / (2 * inSampleSize) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 计算 fitWidth / width 与 fitHeight / height 中较大的比例
     *
     * @param width 原来的宽度
     * @param height 原来的高度
     * @param fitWidth 用于适应的宽度
     * @param fitHeight 用于适应的高度
     * @return 上述比例
     */
    public static float calculateScale(float width, float height, int fitWidth, int fitHeight) {
        // Taking the larger ratio makes the image cover the box rather than fit inside it. For
        // example, 4000×3000 into 2000×2000 gives 0.667, about 2667×2000: one side lands on its
        // bound and the other ends up above it.
        float scale = Math.max(fitWidth / width, fitHeight / height);
        return scale;
    }

    /**
     * 压缩图片
     *
     * @param originImage
     * @param fitWidth
     * @param fitHeight
     * @param compressImagePath
     * @throws Exception
     */
    public static Pair<File, Boolean> compressImage(File originImage, int width, int height,
                                                    int fitWidth, int fitHeight, Bitmap.CompressFormat format,
                                                    int quality, long compressLength, String compressImagePath) throws Exception {

        // This path never applies EXIF orientation.
        return compressImageToFile(originImage, width, height, fitWidth, fitHeight, format, quality, compressLength, compressImagePath, false);
    }

    /**
     * 压缩图片并写入 compressImagePath
     *
     * @param width
     * @param height
     * @param fitWidth
     * @param fitHeight
     * @return 输出文件，以及是否直接复制了原文件
     */
    @SuppressLint("DefaultLocale")
    public static Pair<File, Boolean> compressImageToFile(File originImage, int width, int height,
                                                          int fitWidth, int fitHeight, Bitmap.CompressFormat format,
                                                          int quality, long compressLength, String compressImagePath,
                                                          boolean isSetVmFile) throws Exception {
        // Returns the output file, with true when the original was copied unchanged and false when
        // it was re-encoded. NullPointerException and FileNotFoundException reach the caller both
        // as NullPointerException; any other failure, a failed copy among them, is rethrown as is.
        FileOutputStream out = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;

        File compressedFile = null;
        boolean isSaveFile = false;
        try {
            File compressImage = new File(compressImagePath);
            // 不存在创建一个
            if (compressImage.getParentFile() != null) {
                if (!compressImage.getParentFile().exists()) {
                    KLog.debug("isMkdirs = " + compressImage.getParentFile().mkdirs());
                }
            }


            // Uses the caller's width and height, not dimensions read from the file.
            boolean isScale = (width > fitWidth) || (height > fitHeight);

            if (isScale || isSetVmFile) {  // 需要缩放或按方向旋转
                bitmap = decodeSampledBitmap(originImage, fitWidth, fitHeight, isScale, isSetVmFile);
            } else {



                //  长短边未超过，并且没有旋转信息，输出原文件就行了无需压缩
                if (originImage.length() <= compressLength) {
                    // The byte copy keeps the original encoding and metadata.
                    isSaveFile = true;
                    compressedFile = FileUtils.getFileByPath(compressImagePath);
                    if (!FileUtils.copy(originImage, compressedFile)) throw new IOException("复制原图失败");
                    return new Pair<>(compressedFile, true);
                } else {  // 无需缩放但是文件过大需要压缩
                    // decodeFile returns null for an undecodable file. The compress call below
                    // then throws NullPointerException, which is rethrown with the memory message.
                    bitmap = BitmapFactory.decodeFile(originImage.getAbsolutePath());
                }
            }


            baos = new ByteArrayOutputStream();
            int compressQuality = quality;

            // 第一次压缩
            bitmap.compress(format, quality, baos);

            // Lowers quality until the output fits or quality reaches 0; at 0 the loop ends even
            // if the output is still too large. The step is the overshoot divided by 15% of
            // ImageCompressor.DEFAULT_MAX_FILE_SIZE, clamped to 8–20. An overshoot of 30% of that
            // size gives 2, which is raised to 8; an overshoot of three times that size gives 20.
            // From quality 90 with steps of 8 the sequence is 82, 74, 66 and so on. PNG ignores
            // quality, so an oversized PNG steps all the way down to 0.
            while (baos.size() > compressLength && compressQuality > 0) {
                int compressRate = (int) ((baos.size() - compressLength) / (ImageCompressor.DEFAULT_MAX_FILE_SIZE * 0.15d));
                int compressQualityStep = Math.max(compressRate, 8);
                compressQualityStep = Math.min(compressQualityStep, 20);
                // 质量不能低于 0
                compressQuality = Math.max(compressQuality - compressQualityStep, 0);
                // Cleared so each size check measures only the latest attempt.
                baos.reset();
                bitmap.compress(format, compressQuality, baos);
            }
            // The bitmap is unusable after this; the encoded bytes are already held in baos.
            bitmap.recycle();

            compressedFile = FileUtils.getFileByPath(compressImagePath);
            // Overwrites any existing file at compressImagePath.
            out = new FileOutputStream(compressedFile);
            out.write(baos.toByteArray());
            out.flush();
            out.close();
            baos.close();
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                throw new NullPointerException("压缩失败，请检测手机内存是否充足。");
            }
            if (e instanceof FileNotFoundException) {
                throw new NullPointerException("原照片不存在，请检测手机内存是否充足。");
            }
            throw e;
        } finally {
            // Also runs after the early copy return, when both streams are still null. On success
            // they are already closed, and closing them again has no effect.
            if (out != null) {
                out.flush();
                out.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
        return new Pair<>(compressedFile, isSaveFile);
    }

    /**
     * 按最大宽高缩放图片，并可按 EXIF 方向旋转。
     * @param imageFile
     * @param fitWidth
     * @param fitHeight
     * @param isScale 长短边是否大于设定值
     * @param isSetVmFile 是否按 EXIF 方向旋转
     * @return
     * @throws Exception
     */

    @SuppressLint("DefaultLocale")
    public static Bitmap scaleBitmap(File imageFile, int fitWidth,
                                     int fitHeight, boolean isScale, boolean isSetVmFile) throws Exception {
        try {
            float scale = 1.0f;

            // 加载位图
            Bitmap srcImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (srcImage == null) {
                return srcImage;
            }

            Matrix matrix = new Matrix();
            if (isScale) {
                int bitmapHeight = srcImage.getHeight();
                int bitmapWidth = srcImage.getWidth();

                // Only the longer side is tested and shrunk to its own bound; equal sides use
                // fitWidth. For example, 4000×3000 with fitWidth 2000 gives 0.5.
                if ((bitmapWidth >= bitmapHeight) && bitmapWidth >= fitWidth) {
                    scale = (float) fitWidth / bitmapWidth;
                } else if (bitmapHeight > bitmapWidth && bitmapHeight >= fitHeight) {
                    scale = (float) fitHeight / bitmapHeight;
                }


                //  长短边未超过，并且没有旋转信息，输出原文件就行了无需压缩
                if (scale == 1f && !isSetVmFile) return srcImage;

                matrix.postScale(scale, scale);
                KLog.debug("scale = " + scale + ",bitmapWidth = " + bitmapWidth + ",bitmapHeight = " + bitmapHeight + ",maxWidth = " + fitWidth + ",maxHeight = " + fitHeight);
            }

            if (isSetVmFile) {
                // 使用文件路径创建ExifInterface
                ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Each orientation becomes a rotation, and the flip below then mirrors
                // horizontally about the origin. Vertical flip is 180° plus the mirror, transpose
                // is 90° plus the mirror, and transverse is 270° plus the mirror.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.postRotate(270);
                        break;
                }

                if (orientation == ExifInterface.ORIENTATION_TRANSVERSE ||
                        orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
                        orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL ||
                        orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                    // 水平翻转图像
                    matrix.postScale(-1, 1);
                }
            }
            // The matrix is the identity when isScale and isSetVmFile are both false.
            return Bitmap.createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, true);
        } catch (Exception e) {
            // OutOfMemoryError is not an Exception, so it passes through unwrapped.
            throw new Exception("图片尺寸压缩异常" + e.getMessage(), e);
        }
    }

    /**
     * 按采样率加载图片，并可按 EXIF 方向旋转、缩放到指定尺寸内
     * @param imageFile
     * @param fitWidth
     * @param fitHeight
     * @param isScale
     * @param isSetVmFile
     * @return
     * @throws Exception
     */
    public static Bitmap decodeSampledBitmap(File imageFile, int fitWidth,
                                             int fitHeight, boolean isScale, boolean isSetVmFile) throws Exception {
        try {
            // 1.加载图片的头部信息，即加载图片的宽和高
            BitmapFactory.Options headerInfoOpts = new BitmapFactory.Options();
            // decode header info only
            headerInfoOpts.inJustDecodeBounds = true;
            // Bounds-only pass: it returns null and only fills outWidth and outHeight, so no pixel
            // memory is allocated.
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), headerInfoOpts);


            // 2.计算合适的缩放比例inSampleSize
            int width = headerInfoOpts.outWidth;
            int height = headerInfoOpts.outHeight;
            // Sampling shrinks only by powers of two and never below the requested size. The exact
            // fit is done by the matrix below.
            headerInfoOpts.inSampleSize = calculateInSampleSize(width, height, fitWidth, fitHeight);
            // 3.加载位图并指定宽高进行缩放

            // decode real bitmap
            headerInfoOpts.inJustDecodeBounds = false;
            // 4 bytes per pixel, so a 2000×1500 result takes 12,000,000 bytes.
            headerInfoOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), headerInfoOpts);
            if (bitmap == null) {
                throw new Exception("Failed to decode image file.");
            }

            Matrix matrix = new Matrix();
            // 4.对于某些格式调整为合理位置
            if (isSetVmFile) {
                // 使用文件路径创建ExifInterface
                ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Orientation goes into the matrix before scaling, so the fit check below sees the
                // rotated size; a 90° turn swaps width and height.
                applyExifOrientation(matrix, orientation, bitmap.getWidth(), bitmap.getHeight());
            }

            if (isScale) {
                RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(rect);
                float scale = calculateScale(rect.width(), rect.height(), fitWidth, fitHeight);
                // Only ever shrinks. When no shrink is needed and no orientation applies, the
                // sampled bitmap is returned as is, skipping a copy.
                if (scale < 1) {
                    matrix.postScale(scale, scale);
                } else if (!isSetVmFile) {
                    return bitmap;
                }
            }


            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // OutOfMemoryError is not an Exception, so it passes through unwrapped.
            throw new Exception("图片压缩异常: " + e.getMessage(), e);
        }

    }

    /**
     * Extracts rating from XMP content
     * @param xmpContent
     * @return
     */
    public static int parseRatingFromXmp(String xmpContent) {
        KLog.debug(xmpContent);
        // Matches only the element form with digits, so <xmp:Rating>4</xmp:Rating> gives 4. The
        // attribute form, a missing tag or a number too large for int gives -1. Null content
        // throws from matcher.
        Pattern pattern = Pattern.compile("<xmp:Rating>(\\d+)</xmp:Rating>");
        Matcher matcher = pattern.matcher(xmpContent);

        // Return the first matched rating, or -1 if not found
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));  // Convert the matched string to an integer
            } catch (NumberFormatException e) {
                e.printStackTrace();  // In case the matched string is not a valid integer
            }
        }
        return -1;
    }

    public static String extractRatingText(String xmpContent) {
        // Takes the text between the first '>' after the first "xmp:Rating" and the next '<',
        // trimmed, so <xmp:Rating> 3 </xmp:Rating> gives "3". Returns null when a bracket is
        // missing or the span is empty.
        int ratingStartIndex = xmpContent.indexOf("xmp:Rating");
        if (ratingStartIndex != -1) {
            int textStartIndex = xmpContent.indexOf(">", ratingStartIndex) + 1;
            int textEndIndex = xmpContent.indexOf("<", textStartIndex);

            // indexOf returning -1 for '>' makes textStartIndex 0, hence the > 0 test.
            if (textStartIndex > 0 && textEndIndex > textStartIndex) {
                return xmpContent.substring(textStartIndex, textEndIndex).trim();
            }
        }
        return null;
    }

    /**
     * Reads the full XMP metadata content from the input stream until the end of the XMP block.
     * @param fis The input stream of the file
     * @param buffer The current buffer containing part of the XMP data
     * @param xmpStartIndex The starting index of the XMP data in the buffer
     * @return The full XMP metadata as a string
     * @throws IOException If there is an error reading the stream
     */
    public static String readXmpUntilEnd(FileInputStream fis, byte[] buffer, int xmpStartIndex) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Starts with everything in the array from xmpStartIndex to the array's end.
        bos.write(buffer, xmpStartIndex, buffer.length - xmpStartIndex);  // Write initial data from buffer

        byte[] chunk = new byte[1024];  // Temporary chunk buffer
        while (true) {
            int bytesRead = fis.read(chunk);
            if (bytesRead == -1) break;  // Stop if there are no more bytes to read

            bos.write(chunk, 0, bytesRead);  // Write the chunk to the output stream
            // Decoding the whole accumulation each round finds the end tag even when it straddles
            // two chunks. It also mends multi-byte characters split at a chunk edge.
            String currentContent = new String(bos.toByteArray(), StandardCharsets.UTF_8);

            // If we have reached the end of the XMP block, stop reading
            if (currentContent.contains("</x:xmpmeta>")) {
                // Returns everything read so far, which can run past </x:xmpmeta>.
                return currentContent;
            }
        }
        // Null when the stream ends first; readRatingFromFile then returns null.
        return null;  // XMP content did not end properly
    }

    /**
     * 获取创建实踪
     * 这个方法用于获取图片的拍照时间戳。 DateTime->照片的创建或修改时间（每次保存图片时都会更新）
     * @param file
     * @return
     */
    public static long getExifDateTime(File file) {
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            String dateStr = exifInterface.getAttribute(ExifInterface.TAG_DATETIME); // 获取 DateTime
            if (dateStr != null) {
                // EXIF DateTime carries no time zone, so it is read in the device's default zone.
                // Missing, unreadable or unparseable values give 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(dateStr);
                if (date != null) {
                    return date.getTime();
                }
            }
        } catch (IOException | ParseException e) {
            KLog.error(e.getMessage());
        }
        return 0L;
    }

    /**
     * 获取实际的拍摄时间（优先级：LibRaw拍摄时间 > EXIF时间 > 文件创建时间 > 文件修改时间）
     * 精确到秒
     * @param file 照片文件
     * @return 拍摄时间戳（毫秒）
     */
    public static long getCaptureTime(File file) {
        // Returns 0 for a null or missing file.
        if (file == null || !file.exists()) {
            return 0;
        }

        String pathStr = file.getAbsolutePath();

        // 1. 优先尝试从 LibRaw 获取拍摄时间
        if (MediaFileUtils.isRawFile(pathStr)) {
            try {
                // Expects a JSON object whose "dateTime" uses the EXIF format. Any failure here
                // falls through to EXIF.
                String json = LibRawBridge.extractExifJson(pathStr);
                JsonObject obj = new Gson().fromJson(json, JsonObject.class);
                if (obj != null && obj.has("dateTime")) {
                    String dateTimeStr = obj.get("dateTime").getAsString();
                    if (!dateTimeStr.isEmpty()) {
                        long timestamp = parseExifDate(dateTimeStr);
                        // A non-positive parse result also falls through to EXIF.
                        if (timestamp > 0) {
                            // 精确到秒
                            timestamp = DateUtils3.roundToSecond(timestamp);
                            KLog.debug("从 LibRaw 获取到拍摄时间: " + DateUtils3.formatDateTime(timestamp));
                            return timestamp;
                        }
                    }
                }
            } catch (Exception e) {
                KLog.error("LibRaw 获取拍摄时间失败: " + e.getMessage());
            }
        }

        // 2. 尝试从 EXIF 获取
        long createTime = getExifDateTime(file);
        if (createTime > 0) {
            KLog.debug("getExifTimeStamp = " + createTime);
            // 精确到秒
            return DateUtils3.roundToSecond(createTime);
        }

        // 3. 尝试从文件系统获取创建时间
        try {
            // On file systems without a creation time, BasicFileAttributes reports an
            // implementation default, often the modification time or the epoch.
            BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            createTime = attrs.creationTime().toMillis();
            if (createTime > 0) {
                KLog.debug("createTime (System) = " + createTime);
                // 精确到秒
                return DateUtils3.roundToSecond(createTime);
            }
            // A non-positive creation time is returned as is. The modification time below is used
            // only when reading attributes throws.
            return createTime;
        } catch (IOException e) {
            KLog.error(e.getMessage());
        }
        // 4. 最后使用文件修改时间
        return DateUtils3.roundToSecond(file.lastModified());
    }
    /**
     * Same order as getCaptureTime but without the RAW step and without rounding to seconds. The
     * creation time is returned even when it is 0.
     */
    public static long getFileTimestamp(File file) {

        long createTime = getExifDateTime(file);
        if (createTime > 0) {
            return createTime;
        } else {
            try {
                BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                createTime = attrs.creationTime().toMillis(); // 创建时间
                KLog.debug("createTime = " + DateUtils3.formatDateTime(createTime));
                return createTime;
            } catch (IOException e) {
                KLog.error(e.getMessage());
            }
            return file.lastModified();
        }
    }

    /**
     * Helper method to find the starting index of the XMP header in the byte buffer
     * @param buffer The byte buffer
     * @param pattern The bytes to search for
     * @param bytesRead Number of bytes read into the buffer
     * @return The index where the XMP header starts, or -1 if not found
     */
    public static int indexOfBytes(byte[] buffer, byte[] pattern, int bytesRead) {
        // Finds only matches lying wholly within the first bytesRead bytes; fewer bytes than the
        // pattern gives -1. bytesRead must not exceed buffer.length.
        for (int i = 0; i <= bytesRead - pattern.length; i++) {
            boolean found = true;
            for (int j = 0; j < pattern.length; j++) {
                if (buffer[i + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found) return i;  // Return the index where the match starts
        }
        return -1;  // Return -1 if no match found
    }

    /**
     * Checks if the given file path is a JPEG file based on the file extension.
     *
     * @param path The file path.
     * @return True if the file is a JPEG, otherwise false.
     */
    public static boolean isJpegPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.US keeps the lower-casing independent of the device locale.
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".jpe");
    }

    /**
     * 解析 EXIF 日期时间字符串 "yyyy:MM:dd HH:mm:ss" 为时间戳
     */
    public static long parseExifDate(String dateTimeStr) {
        try {
            // Same format and zone handling as getExifDateTime. Null or malformed input gives 0.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
            Date date = formatter.parse(dateTimeStr);
            return date != null ? date.getTime() : 0;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Parses the rating from the XMP description block in the byte array.
     * @param buffer
     * @param bytesRead
     * @return
     */
    public static int parseRatingFromBytes(byte[] buffer, int bytesRead) {
        // A multi-byte character cut off at bytesRead decodes as a replacement character. The
        // first opening and first closing Description tags must both lie inside the window;
        // otherwise the result is -1.
        String partialContent = new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
        int startIndex = partialContent.indexOf("<rdf:Description");
        int endIndex = partialContent.indexOf("</rdf:Description>");
        if (startIndex != -1 && endIndex != -1) {
            String xmpBlock = partialContent.substring(startIndex, endIndex + "</rdf:Description>".length());
            return parseRatingFromXmp(xmpBlock);
        }
        return -1;  // Return -1 if no rating is found in XMP content
    }

    public static void logGpsTags(String path) {
        try {
            // 使用文件路径创建ExifInterface
            ExifInterface exifInterface = new ExifInterface(path);
            // Only field names with the GPS latitude, longitude or datestamp prefixes are logged,
            // but every public constant is passed to getAttribute first.
            Field[] fields = ExifInterface.class.getFields();
            for (Field field : fields) {
                //对于内部类静态变量，这里可以传null
                Object tag = field.get(ExifInterface.class);
                Objects.requireNonNull(tag);
                String tagName = tag.toString();
                String exifValue = exifInterface.getAttribute(tagName);
                String fieldName = field.getName();
                if (fieldName.startsWith("TAG_GPS_LATITUDE") || fieldName.startsWith("TAG_GPS_DATESTAMP") || fieldName.startsWith("TAG_GPS_LONGITUDE")) {
                    KLog.info(fieldName + ":" + tagName + ":" + exifValue);
                }
            }

        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
    }

    public static int readRatingFromMtp(MtpDevice mtpDevice, int objectHandle) {
        try {
            // The rating must lie within the first 128 KB of the object.
            int size = 128 * 1024;  // 读取 128KB
            // Read the first 128KB of the object
            byte[] buffer = new byte[size];
            long bytesRead = mtpDevice.getPartialObject(objectHandle, 0, size, buffer);
            if (bytesRead <= 0) {
                throw new IOException("Failed to read partial object.");
            }
            // The cast is exact, because bytesRead is at most size.
            return parseRatingFromBytes(buffer, (int) bytesRead);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int readRatingFromBuffer(ByteBuffer sdBuffer) {
        try {
            byte[] buffer = new byte[(int) PARTIAL_READ_SIZE];
            // Moves the caller's buffer position: it is rewound to 0 and then advanced by the
            // bytes copied.
            sdBuffer.position(0);
            // 读取最多 128KB
            int bytesRead = Math.min(sdBuffer.remaining(), (int) PARTIAL_READ_SIZE);
            sdBuffer.get(buffer, 0, bytesRead);
            // An empty buffer ends up here and yields -1.
            if (bytesRead <= 0) {
                throw new IOException("Failed to read partial object.");
            }
            return parseRatingFromBytes(buffer, bytesRead);
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
        return -1;
    }

    public static String readRatingFromFile(File objectFile) {
        String rating = null;
        // Returns the rating text as written, not a number, or null. IO failures, including a
        // missing file, are rethrown unchecked.
        try (FileInputStream fis = new FileInputStream(objectFile)) {
            // Each 1 KB read is searched together with the last header-length-1 bytes before it,
            // so a header split across two reads is still found.
            byte[] buffer = new byte[1024];  // Buffer to read the first 1024 bytes
            int bytesRead;
            int kept = 0;

            while ((bytesRead = fis.read(buffer, kept, buffer.length - kept)) != -1) {
                bytesRead += kept;
                // Step 1: Find the index where the XMP header starts in the buffer
                int xmpStartIndex = indexOfBytes(buffer, XMP_HEADER, bytesRead);

                if (xmpStartIndex != -1) {
                    // Step 2: Now that we found the start of the XMP, read until the end is reached
                    String partialXmp = readXmpUntilEnd(fis, buffer, xmpStartIndex + XMP_HEADER.length);

                    // Step 3: Process the XMP content if found
                    if (partialXmp != null) {
                        rating = extractRatingText(partialXmp);
                        return rating;  // Exit once rating is found
                    }
                }
                kept = Math.min(bytesRead, XMP_HEADER.length - 1);
                System.arraycopy(buffer, bytesRead - kept, buffer, 0, kept);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rating;  // Return null if no rating is found
    }

    public static void copyExif(String srcImagePath, String dstImagePath) throws Exception {
        copyExifWithComment(srcImagePath, dstImagePath, null);
    }

    public static void copyExifWithComment(String srcImagePath, String dstImagePath, String uploadMetaJson) throws Exception {
        // 使用文件路径创建ExifInterface
        ExifInterface exifInterface = new ExifInterface(srcImagePath);
        ExifInterface exifInterface2 = new ExifInterface(dstImagePath);
        // TAG_* fields are copied except XMP, image width and image length, so the destination
        // keeps its own dimensions.
        Field[] fields = ExifInterface.class.getFields();
        for (Field field : fields) {
            //对于内部类静态变量，这里可以传null
            Object tag = field.get(ExifInterface.class);
            Objects.requireNonNull(tag);
            String tagName = tag.toString();
            String exifValue = exifInterface.getAttribute(tagName);
            String fieldName = field.getName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            if (fieldName.startsWith("TAG") && !fieldName.equals("TAG_XMP") && !fieldName.equals("TAG_IMAGE_LENGTH") && !fieldName.equals("TAG_IMAGE_WIDTH")) {
                // A null source value removes the tag from the destination.
                exifInterface2.setAttribute(tagName, exifValue);
            }
        }
        // Set after the loop, so it replaces any copied user comment. Applied only to destinations
        // with a JPEG extension.
        if (!TextUtils.isEmpty(uploadMetaJson) && isJpegPath(dstImagePath)) {
            exifInterface2.setAttribute(ExifInterface.TAG_USER_COMMENT, uploadMetaJson);
        }
        // Rewrites the destination file.
        exifInterface2.saveAttributes();
    }

    public static void copyExifWithOrientation(String srcImagePath, String dstImagePath, int degrees) throws Exception {
        // 使用文件路径创建ExifInterface
        ExifInterface exifInterface = new ExifInterface(srcImagePath);
        ExifInterface exifInterface2 = new ExifInterface(dstImagePath);
        Field[] fields = ExifInterface.class.getFields();
        for (Field field : fields) {
            //对于内部类静态变量，这里可以传null
            Object tag = field.get(ExifInterface.class);
            Objects.requireNonNull(tag);
            String tagName = tag.toString();
            String exifValue = exifInterface.getAttribute(tagName);
            String fieldName = field.getName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            // Orientation is not copied; it is set from degrees: 90→6, 180→3 and 270→8 (the
            // ExifInterface ROTATE_90, ROTATE_180 and ROTATE_270 codes), and 0→0 (undefined). Any
            // other degrees value leaves the destination's own orientation.
            if (!fieldName.startsWith("TAG") || fieldName.equals("TAG_XMP") || fieldName.equals("TAG_IMAGE_LENGTH") || fieldName.equals("TAG_IMAGE_WIDTH") || fieldName.equals("TAG_ORIENTATION")) {

                if (fieldName.equals("TAG_ORIENTATION")) {
                    switch (degrees) {
                        case 0:
                            exifInterface2.setAttribute(tagName, "0");
                            break;
                        case 90:
                            exifInterface2.setAttribute(tagName, "6");
                            break;
                        case 180:
                            exifInterface2.setAttribute(tagName, "3");
                            break;
                        case 270:
                            exifInterface2.setAttribute(tagName, "8");
                            break;
                        default:
                            break;
                    }
                }
                continue;
            }
            // Empty values, a lone comma and values of 50 or more characters are skipped, so the
            // destination keeps its own value for those tags.
            if (TextUtils.isEmpty(exifValue) || ",".equals(exifValue) || exifValue.length() >= 50) {
                continue;
            }
            exifInterface2.setAttribute(tagName, exifValue);
        }
        exifInterface2.saveAttributes();
    }


}
