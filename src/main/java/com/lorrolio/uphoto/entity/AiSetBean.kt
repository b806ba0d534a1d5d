/*
 * Serializable data holder carrying one integer setting: the material AI detection switch.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class AiSetBean(

    /**
     * 素材的AI检测开关
     */
    val aiDetectSwitch: Int,
) : Serializable
