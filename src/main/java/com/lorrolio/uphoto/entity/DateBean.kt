/*
 * Describes one group of uploaded photos keyed by the halfDate timestamp. Construction splits that
 * timestamp into year, day and hour strings. Equality and hashing use only halfDate, and ordering
 * compares it against an UploadPhoto's capture date.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.DateUtils3
import java.io.Serializable

/**
 * Date bean
 */
data class DateBean(
    val halfDate: Long,
    var photoNum: Int,
    var isShowYear: Boolean,
    var isShowDay: Boolean,
    var isSelect: Boolean = false
) : Serializable, Comparable<UploadPhoto> {

    var year: String = ""
        private set
    var day: String = ""
        private set
    var hour: String = ""
        private set

    init {
        year = ""
        day = ""
        hour = ""
        // The result must have at least three parts, or the indexing below throws; the empty
        // assignments above are overwritten here.
        val ss = DateUtils3.splitDateTime(halfDate)
        year = ss[0]
        day = ss[1]
        hour = ss[2]
    }

    /**
     * photoNum, the display flags and isSelect are ignored, so two beans with the same halfDate
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is DateBean) {
            return false
        } else {
            return this.halfDate == other.halfDate
        }
    }

    override fun hashCode(): Int {
        return halfDate.hashCode()
    }

    override fun compareTo(other: UploadPhoto): Int {
        // The sign runs opposite to halfDate: captureDate 200 against halfDate 100 gives 1.
        return if (other.captureDate > halfDate) {
            1
        } else if (other.captureDate < halfDate) {
            -1
        } else {
            0
        }
    }
}
