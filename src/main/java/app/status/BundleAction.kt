package app.status

import android.os.Bundle

/**
 * Reads the values an activity was started with (intent extras) or a fragment was created with
 * (arguments).
 */
interface BundleAction {

    fun getBundle(): Bundle?

    fun getString(name: String): String? = getBundle()?.getString(name)

    fun getInt(name: String): Int = getInt(name, 0)

    fun getInt(name: String, defaultValue: Int): Int = getBundle()?.getInt(name, defaultValue) ?: defaultValue

    fun getLong(name: String): Long = getBundle()?.getLong(name) ?: 0L

    fun getBoolean(name: String): Boolean = getBoolean(name, false)

    fun getBoolean(name: String, defaultValue: Boolean): Boolean =
        getBundle()?.getBoolean(name, defaultValue) ?: defaultValue
}
