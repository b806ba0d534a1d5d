/*
 * Upload list filter states keyed by numeric type; unrecognised values fall back to ALL.
 */
package com.lorrolio.uphoto.upload.enums

enum class PageState(val type:Int) {
    ALL(0),
    UN_UPLOAD(1),
    UPLOADING(2),
    UPLOAD_SUCCESS(3),
    UPLOAD_FAILED(4);

    /** 伴生：按 type 反向取枚举，未匹配时返回 ALL */
    companion object {
        fun fromValue(type: Int): PageState = values().firstOrNull { it.type == type } ?: ALL
    }

}
