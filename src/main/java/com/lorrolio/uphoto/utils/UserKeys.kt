package com.lorrolio.uphoto.utils

/**
 * Prefix for preference keys kept per signed-in user, so one user's choices do not carry over to
 * another account on the same phone.
 */
object UserKeys {

    @JvmStatic
    fun getUserKey(): String = "${UserManager.getInstance().userId}_"
}
