package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import java.io.Serializable

/**
 * Pairs a one-click upload type with a title; neither can be reassigned.
 */
data class OneKeyUploadBean(
    val type: OneClickUploadType,
    val title: String
) : Serializable
