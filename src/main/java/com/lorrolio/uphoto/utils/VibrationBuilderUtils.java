package com.lorrolio.uphoto.utils;

import android.os.VibrationAttributes;

public final class VibrationBuilderUtils {

    /**
     * Create a new vibration attributes builder.
     */
    public static VibrationAttributes.Builder createBuilder() {
        return new VibrationAttributes.Builder();
    }
}
