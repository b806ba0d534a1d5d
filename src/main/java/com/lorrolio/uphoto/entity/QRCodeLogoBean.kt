/*
 * Serializable record holding an Int shareImgShow and a nullable shareImgQrPath, null by default.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class QRCodeLogoBean(
    val shareImgShow: Int,
    val shareImgQrPath: String? = null
) : Serializable
