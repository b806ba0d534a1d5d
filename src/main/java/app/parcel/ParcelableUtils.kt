/*
 * Reads a Parcelable class's static CREATOR field by reflection, throwing IllegalArgumentException
 * when the value is null or not a creator.
 */
package app.parcel

import android.os.Parcelable

inline fun <reified T : Parcelable> getCreator(): Parcelable.Creator<T> =
    when (val creator = T::class.java.getDeclaredField("CREATOR").get(null)) {
        is Parcelable.Creator<*> -> creator
        else -> null
    } as? Parcelable.Creator<T>
        ?: throw IllegalArgumentException("Could not access CREATOR field in class ${T::class.simpleName}")
