/*
 * Finds values in a map keyed by photo name joined directly to a millisecond date. It tries the
 * exact date first, then one tolerance step earlier, then one step later. indexContacts fills such
 * a map using buildKey, and the lookups rebuild keys the same way.
 */
package com.lorrolio.uphoto.upload.dao

import kotlin.jvm.JvmStatic

object PhotoContactLookup {
    const val DEFAULT_TOLERANCE_MS = 1000L

    @JvmStatic
    fun buildKey(photoName: String, photoDate: Long) = "$photoName$photoDate"

    @JvmStatic
    fun findMatchingKey(
        map: Map<String, *>,
        photoName: String,
        captureDate: Long,
        toleranceMs: Long = DEFAULT_TOLERANCE_MS
    ): String? {
        // The exact key wins, and the tolerance checks run only when it is absent.
        val direct = buildKey(photoName, captureDate)
        if (map.containsKey(direct)) return direct
        // A tolerance of zero or below limits the lookup to the exact key.
        if (toleranceMs <= 0L) return null

        // With captureDate 5000 and tolerance 1000, the keys for 5000, 4000 and then 6000 are
        // tried, so a stored date of 4500 would not match.
        val earlier = buildKey(photoName, captureDate - toleranceMs)
        if (map.containsKey(earlier)) return earlier

        val later = buildKey(photoName, captureDate + toleranceMs)
        if (map.containsKey(later)) return later

        return null
    }

    fun findContact(
        map: Map<String, PhotoContact>,
        photoName: String,
        captureDate: Long,
        toleranceMs: Long = DEFAULT_TOLERANCE_MS
    ): PhotoContact? = findMatchingPhoto(map, photoName, captureDate, toleranceMs)

    @JvmStatic
    fun <T> findMatchingPhoto(
        map: Map<String, T>,
        photoName: String,
        captureDate: Long,
        toleranceMs: Long = DEFAULT_TOLERANCE_MS
    ): T? {
        val key = findMatchingKey(map, photoName, captureDate, toleranceMs) ?: return null
        return map[key]
    }

    fun indexContacts(map: MutableMap<String, PhotoContact>, contacts: Iterable<PhotoContact>) {
        for (contact in contacts) {
            // A later contact with the same name and date replaces the earlier entry.
            map[buildKey(contact.photoName, contact.photoDate)] = contact
        }
    }

    /** An incoming state of 0 takes the mapped state when that one is non-zero. */
    @JvmStatic
    fun mergeState(incomingState: Int, mappedState: Int): Int {
        return if (incomingState == 0 && mappedState != 0) mappedState else incomingState
    }
}
