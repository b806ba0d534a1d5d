package app.parcel2

import android.os.Parcelable

/**
 * This function is inlined in order to access inner field CREATOR at runtime.
 */
inline fun <reified T : Parcelable> getCreator(): Parcelable.Creator<T> {
    // Reads the static CREATOR field; a missing field throws NoSuchFieldException, a non-Creator
    // value IllegalArgumentException.
    return T::class.java.getDeclaredField("CREATOR").let { field ->
        field.get(null) as? Parcelable.Creator<T>
            ?: throw IllegalArgumentException(
                "Could not access CREATOR field in class ${T::class.simpleName}"
            )
    }
}
