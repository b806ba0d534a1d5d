/*
 * Carries OCR output for an uploaded image: its URL, base64 EXIF, and an ID-card or
 * business-licence result, all nullable.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class CertificationOcrData(
    /**
     * 图片中的exif，base64格式
     */
    val fileInfo: String? = null,
    /**
     * 图片URL
     */
    val url: String? = null,
    /**
     * 身份证识别结果
     */
    val idCardocrResult: IdCardOcrResult? = null,
    val bizLicenseOcrResult: BizLicenseOcrResult? = null,
) : Serializable
