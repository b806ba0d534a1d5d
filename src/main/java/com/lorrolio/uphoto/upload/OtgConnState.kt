/*
 * Turns the upload pipeline's fast-upload flag and camera name into one of three connection
 * states. current() reads the UploadPipeline singleton and hands both values to of(), which makes
 * the decision on its own.
 */
package com.lorrolio.uphoto.upload

import app.upload.UploadPipeline

/**
 * OTG 连接三态。
 */
enum class OtgConnState {
    /** 已连接(已取到相机型号名) */
    CONNECTED,

    /** 连接中(快传态,但相机型号名为空) */
    CONNECTING,

    /** 未连接(非快传模式) */
    DISCONNECTED;

    companion object {
        /**
         * 取当前连接状态:由 [UploadPipeline] 单例的快传态与相机型号名判定。
         */
        @JvmStatic
        fun current(): OtgConnState {
            val up = UploadPipeline.getInstance()
            return of(up.isFastUploadMode(), up.getCameraProductNameAndModel().isEmpty())
        }

        /**
         * 判定:[connected]=快传态;[nameEmpty]=相机型号名为空→仍在连接中。
         * 非快传态 → DISCONNECTED;快传态无型号名 → CONNECTING;快传态有型号名 → CONNECTED。
         */
        @JvmStatic
        fun of(connected: Boolean, nameEmpty: Boolean): OtgConnState = when {
            // The fast-upload flag is checked before the name, so of(false, true) and of(false,
            // false) both give DISCONNECTED.
            !connected -> OtgConnState.DISCONNECTED
            nameEmpty -> OtgConnState.CONNECTING
            else -> OtgConnState.CONNECTED
        }
    }
}
