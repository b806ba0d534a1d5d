/*
 * Finds an uploaded photo's file on disk, renames it to the 8@ success name, then points the
 * photo's path fields at it. moveToSuccess drives the flow: findSuccessFile tries three candidate
 * locations in order, renameFile renames within the same directory, and updateSuccessPath rewrites
 * the fields. The photo state is set to 8 on every path, failures included.
 */
package app.log

import com.lorrolio.uphoto.upload.been.UploadPhoto
import java.io.File

internal object UploadPhotoFiles {

    private const val PHOTO_STATE_DONE = 8

    /**
     * 将已找到的成功文件重命名为 8@ 前缀的文件名，返回新路径；失败返回 null。
     */
    @JvmStatic
    fun moveToSuccess(
        photo: UploadPhoto,
        successDir: String?
    ): String? {
        val successFileName = buildSuccessFileName(photo)
        val originPath = findSuccessFile(photo, successDir)

        // Nothing found: marked done anyway, but no path field changes.
        if (originPath.isNullOrEmpty()) {
            photo.photoState = PHOTO_STATE_DONE
            return null
        }

        val parentPath = File(originPath).parent
        // A file already carrying the target name is kept as is; otherwise the rename must
        // succeed, or the photo is marked done and null is returned.
        if (parentPath == null ||
            (File(originPath).name != successFileName && !renameFile(originPath, successFileName))
        ) {
            photo.photoState = PHOTO_STATE_DONE
            return null
        }

        val successPath = "$parentPath${File.separator}$successFileName"
        updateSuccessPath(photo, successPath, originPath)
        return successPath
    }

    @JvmStatic
    fun updateSuccessPath(
        photo: UploadPhoto,
        newSuccessPath: String,
        oldSuccessPath: String?
    ) {
        photo.imageUploadedPath = newSuccessPath
        photo.imageWithdrawnPath = newSuccessPath
        val photoPath = photo.imagePath
        // imagePath moves only if it pointed at the old file or lies under a /SUCCESS/ directory;
        // any other source path is kept.
        if (!photoPath.isNullOrEmpty() &&
            (photoPath == oldSuccessPath || photoPath.contains("/SUCCESS/"))
        ) {
            photo.imagePath = newSuccessPath
        }
        photo.photoState = PHOTO_STATE_DONE
    }

    /**
     * 依次查找：已上传路径、带 5@/8@ 前缀的原路径、成功目录下按规则拼出的 5@ 文件。
     */
    @JvmStatic
    fun findSuccessFile(
        photo: UploadPhoto,
        successDir: String?
    ): String? {
        val uploadedPath = photo.imageUploadedPath
        // isFile rejects stale paths and directories.
        if (!uploadedPath.isNullOrEmpty() && File(uploadedPath).isFile) {
            return uploadedPath
        }

        val imagePath = photo.imagePath
        if (!imagePath.isNullOrEmpty()) {
            val name = File(imagePath).name
            if ((name.startsWith("5@") || name.startsWith("8@")) &&
                File(imagePath).isFile
            ) {
                return imagePath
            }
        }

        val imageName = photo.imageName
        if (!successDir.isNullOrEmpty() && !imageName.isNullOrEmpty()) {
            val successPath =
                "$successDir${File.separator}" +
                        "5@${photo.photoId}@${photo.captureDate}@${photo.handler}@$imageName"

            if (File(successPath).isFile) {
                return successPath
            }
        }

        return null
    }

    @JvmStatic
    fun buildSuccessFileName(photo: UploadPhoto): String {
        return "8@${photo.photoId}@${photo.captureDate}@${photo.handler}@${photo.imageName}"
    }

    fun renameFile(oldPath: String, newName: String): Boolean {
        val oldFile = File(oldPath)
        // Fails with false when there is no parent, when the target name already exists (nothing
        // is overwritten), or when renameTo fails.
        val parent = oldFile.parentFile ?: return false
        val newFile = File(parent, newName)
        if (newFile.exists()) return false
        return oldFile.renameTo(newFile)
    }
}
