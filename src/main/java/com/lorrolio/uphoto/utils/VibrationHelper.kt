package com.lorrolio.uphoto.utils

import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.ContextCompat
import com.lorrolio.uphoto.App

/**
 * Buzzes the phone once to alert the photographer, e.g. when the camera connection drops.
 */
object VibrationHelper {

    private const val ALERT_MILLIS = 500L

    @JvmStatic
    fun vibrate() {
        val vibrator = ContextCompat.getSystemService(App.getContext(), Vibrator::class.java) ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(ALERT_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
