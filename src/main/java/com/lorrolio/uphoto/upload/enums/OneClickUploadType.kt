/*
 * Selection modes for one-click upload; isRatingOrProtect is true only for the rating and protect
 * modes, including their today variants.
 */
package com.lorrolio.uphoto.upload.enums

enum class OneClickUploadType {
    PHOTOS_ALL,
    PHOTOS_TODAY,
    PHOTOS_RATING,
    PHOTOS_PROTECT,
    PHOTOS_TODAY_RATING,
    PHOTOS_TODAY_PROTECT,
    PHOTOS_SOME_TIME;

    fun isRatingOrProtect(): Boolean {
        return when (this) {
            PHOTOS_RATING,
            PHOTOS_PROTECT,
            PHOTOS_TODAY_RATING,
            PHOTOS_TODAY_PROTECT -> true

            else -> false
        }
    }
}
