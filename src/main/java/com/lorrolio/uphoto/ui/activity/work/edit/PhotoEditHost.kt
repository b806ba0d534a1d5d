/*
 * Names which screen hosts photo editing; a null or unknown name falls back to UPLOAD.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

enum class PhotoEditHost {
    UPLOAD,
    QUALITY_MANAGER;

    companion object {
        fun findByName(name: String?): PhotoEditHost {
            return entries.find { it.name == name } ?: UPLOAD
        }
    }
}
