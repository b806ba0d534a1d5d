/*
 * Plans the upload of a single photo: it builds the target file name, puts the file in the success
 * directory and works out which paths the caller should record or delete. planUpload does the file
 * work first (mkdirs, then copy or move the compressed image, then fall back to copying
 * imagePath). Only after that does it check whether successPath exists, and it uses that check to
 * pick deleteSource and deleteStaleCustomer. It never calls the injected delete lambda; it only
 * returns the paths to delete. planWithDefaults fills in the path rules from OtgConstants prefixes
 * and does the file work with FileUtils.
 */
package com.lorrolio.uphoto.upload

import app.log.OtgConstants
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import java.io.File

/**
 * 单张照片上传规划器
 * 负责：计算上传路径、移动/拷贝原始图、确定结果中的各路径字段、决定要删除的源文件。
 * 各种"是否存在"、"文件操作"均通过注入的 lambda 回调完成。
 */
object UploadPlanner {

    /**
     * @param successDir  本次上传的根目录
     * @param uploadType  FTP / SDCARD / LOCAL 等
     * @param isAutoUploadMtp  当前是否处于 MTP 自动上传过程中
     * @param photoCacheRoot   照片缓存根路径
     * @param isOriginalPath  lambda：判断路径是否为原图路径
     * @param isEditPath      lambda：判断路径是否为编辑图路径
     * @param copy            lambda：将文件从 src 拷贝到 dest，返回是否成功
     * @param move            lambda：将文件从 src 移动到 dest，返回是否成功
     * @param exists          lambda：判断文件是否存在
     * @param delete          lambda：删除文件，返回是否成功
     */
    data class UploadInput(
        val successDir: String,
        val uploadType: UploadType,
        val isAutoUploadMtp: Boolean,
        val photoCacheRoot: String,
        val isOriginalPath: (String) -> Boolean,
        val isEditPath: (String) -> Boolean,
        val copy: (src: String, dest: String) -> Boolean,
        val move: (src: String, dest: String) -> Boolean,
        val exists: (path: String) -> Boolean,
        val delete: (path: String) -> Boolean
    ) {
        /**
         * The lambda fields print with their default function toString, so the log shows function
         * objects rather than any behaviour or results.
         */
        override fun toString(): String =
            "Input(successDir=$successDir, uploadType=$uploadType, isAutoUploadMtp=$isAutoUploadMtp, " +
                    "photoCacheRoot=$photoCacheRoot, isOriginalPath=$isOriginalPath, isEditPath=$isEditPath, " +
                    "copy=$copy, move=$move, exists=$exists, delete=$delete)"
    }

    /**
     * 上传规划结果
     * @param successPath       上传成功后的文件完整路径
     * @param cameraImagePath   相机图片路径（原图时为原图路径，否则为成功路径）
     * @param cameraUri         需记录的原始位置（原图或 FTP/SDCARD 下的源文件）
     * @param rememberOriginal  记录本次上传使用的原始文件路径
     * @param deleteSource      需要删除的源文件路径（按规则判断后按需返回）
     * @param deleteStaleCustomer 需删除的客户相机照片路径
     */
    data class UploadResult(
        val successPath: String,
        val cameraImagePath: String,
        val cameraUri: String?,
        val rememberOriginal: String?,
        val deleteSource: String?,
        val deleteStaleCustomer: String?
    ) {
        override fun toString(): String =
            "Result(successPath=$successPath, cameraImagePath=$cameraImagePath, cameraUri=$cameraUri, " +
                    "rememberOriginal=$rememberOriginal, deleteSource=$deleteSource, " +
                    "deleteStaleCustomer=$deleteStaleCustomer)"
    }

    /**
     * The boolean results of copy and move are ignored; success is judged only through
     * exists(successPath), so a failed copy leaves deleteSource and deleteStaleCustomer null.
     */
    @JvmStatic
    fun planUpload(photo: UploadPhoto, input: UploadInput): UploadResult {
        // ── 1. 计算成功路径 ──────────────────────────────────────────────
        val successPath = input.successDir + File.separator + buildUploadTag(photo)
        // This calls java.io.File directly rather than an injected lambda, and its result is
        // ignored; it is needed so that copy and move have a parent directory to write into.
        File(input.successDir).mkdirs()

        // ── 2. 处理 imageCompressPath ────────────────────────────────────
        photo.imageCompressPath?.let { compressPath ->
            if (compressPath.isNotEmpty() && compressPath != successPath) {
                // A file under the original prefix is copied so the original stays in place; any
                // other compressed file is moved and no longer exists at its old path afterwards.
                if (input.isOriginalPath(compressPath)) {
                    // original 路径：复制过去
                    input.copy(compressPath, successPath)
                } else {
                    // 非 original 路径（如 edit 路径）：移动过去
                    input.move(compressPath, successPath)
                }
            }
        }

        val imagePath = photo.imagePath

        // ── 3. 成功路径不存在时，从 imagePath 复制 ───────────────────────
        if (!input.exists(successPath) && imagePath != null && imagePath.isNotEmpty()
            && imagePath != successPath && input.exists(imagePath)
        ) {
            // This is only a fallback. For example, if imageCompressPath is null and imagePath
            // exists, the image is copied to successPath; if the compress step already produced
            // successPath, nothing happens here.
            input.copy(imagePath, successPath)
        }

        // ── 4. 确定要删除的源文件 ───────────────────────────────────────
        val deleteSource = if (input.exists(successPath)) resolveSourcePath(successPath, imagePath, input) else null

        // ── 5. 确定要删除的客户相机照片 ─────────────────────────────────
        val successExists = input.exists(successPath)
        var deleteStaleCustomer: String? = null
        // Only customer-camera photos outside the edit and original prefixes qualify, and only
        // once successPath exists; the same path may also be returned as deleteSource.
        if (photo.isCustomerCameraPhoto && successExists
            && imagePath != null && imagePath.isNotEmpty() && imagePath != successPath
            && !input.isEditPath(imagePath) && !input.isOriginalPath(imagePath)
        ) {
            deleteStaleCustomer = imagePath
        }

        // ── 6. 确定各镜像字段 ───────────────────────────────────────────
        // 注意：用安全默认值避免后续判断 null
        val safeImagePath = imagePath ?: ""
        // The empty-string default keeps isOriginalPath from being called on an empty path.
        val isOriginal = safeImagePath.isNotEmpty() && input.isOriginalPath(safeImagePath)
        // && binds tighter than ||, so this reads isOriginal || (FTP or SDCARD, non-empty, differs
        // from successPath, not an edit path). For example, an FTP upload with imagePath
        // "/cache/a.jpg" outside the edit prefix gives true.
        val needsRemember = isOriginal ||
                (input.uploadType == UploadType.FTP || input.uploadType == UploadType.SDCARD) &&
                safeImagePath.isNotEmpty() && safeImagePath != successPath && !input.isEditPath(safeImagePath)

        // cameraUri and rememberOriginal always carry the same value; cameraImagePath points back
        // to the original only when imagePath lies under the original prefix.
        return UploadResult(
            successPath = successPath,
            cameraImagePath = if (isOriginal) safeImagePath else successPath,
            cameraUri = if (isOriginal || needsRemember) safeImagePath else null,
            rememberOriginal = if (isOriginal || needsRemember) safeImagePath else null,
            deleteSource = deleteSource,
            deleteStaleCustomer = deleteStaleCustomer
        )
    }

    /**
     * 与 [planUpload] 相同，但使用 OtgConstants 中的路径和 FileUtils 文件操作。
     */
    @JvmStatic
    fun planWithDefaults(
        photo: UploadPhoto, successDir: String,
        uploadType: UploadType, isAutoUploadMtp: Boolean
    ): UploadResult = planUpload(photo, UploadInput(
        successDir = successDir,
        uploadType = uploadType,
        isAutoUploadMtp = isAutoUploadMtp,
        photoCacheRoot = OtgConstants.FILE_PATH_PHOTO_CACHE,
        isOriginalPath = { path -> path.isNotEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_ORIGINAL) },
        isEditPath = { path -> path.isNotEmpty() && path.startsWith(OtgConstants.FILE_PATH_PHOTO_EDIT) },
        copy = { src, dest -> FileUtils.copy(src, dest, { _, _ -> true }) },
        move = { src, dest -> FileUtils.move(src, dest, { _, _ -> true }) },
        exists = { FileUtils.isFileExists(it) },
        delete = { FileUtils.delete(it) }
    ))

    /** 上传文件名：5@{photoId}@{date}@{handler}@{name}（name 去掉 @） */
    @JvmStatic
    fun buildUploadTag(photo: UploadPhoto): String {
        // Removing "@" keeps the name from adding extra separators to the tag; a null name leaves
        // an empty last field, as in "5@12@d@h@".
        val safeName = photo.imageName?.replace("@", "") ?: ""
        return "5@${photo.photoId}@${photo.captureDate}@${photo.handler}@$safeName"
    }

    /** 决定上传后要删除哪个源文件；若不删除则返回 null */
    fun resolveSourcePath(
        successPath: String, imagePath: String?, input: UploadInput
    ): String? {
        // The rules are checked in order and the first match returns null; for example, a non-MTP
        // FTP upload whose imagePath lies under photoCacheRoot and outside original and edit
        // returns imagePath.
        if (imagePath.isNullOrEmpty() || imagePath == successPath) return null
        // MTP 自动上传或本地上传时不删除
        if (input.isAutoUploadMtp) return null
        if (input.uploadType == UploadType.LOCAL) return null
        // original/edit 下的文件不删除
        if (input.isOriginalPath(imagePath) || input.isEditPath(imagePath)) return null
        // This is a plain string-prefix test, so a sibling directory whose name begins with the
        // cache root's text also matches.
        if (!imagePath.startsWith(input.photoCacheRoot)) return null
        return imagePath
    }
}
