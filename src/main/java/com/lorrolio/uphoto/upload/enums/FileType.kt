/*
 * Photo file kinds with numeric codes and display titles; unknown codes resolve to IMAGE.
 */
package com.lorrolio.uphoto.upload.enums

enum class FileType(
    val type: Int,
    val title: String
) {
    IMAGE(0, "照片"),
    VIDEO(2, "视频"),
    RAW(1, "RAW");

    /** 伴生：按 type 反向取枚举，未匹配时返回 IMAGE */
    companion object {
        fun findByType(type: Int): FileType = values().firstOrNull { it.type == type } ?: IMAGE
    }

}
