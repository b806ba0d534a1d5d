/*
 * Renders text as a QR code bitmap and can stamp a logo in its center on a white rounded pad.
 * generateQrCode calls the encoder and passes its bitmap to drawLogoOnQrCode. That method draws
 * straight into the same bitmap through a Canvas, so the bitmap must be mutable. The pad and logo
 * sizes are derived from the QR width using LOGO_SCALE, and the margin and corner radius are
 * derived from the logo size.
 */
package com.lorrolio.uphoto.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import qrcode.QrCodeEncoder
import kotlin.math.min

/**
 * 二维码生成工具类
 * 支持在二维码中间添加Logo，自动处理Logo边距和美观性
 */
object QrCodeGenerator {
    const val MIN_SIZE = 240
    const val MAX_SIZE = 2560
    /** Logo在二维码中的大小比例（默认22%） */
    const val LOGO_SCALE = 0.22f
    /** Logo边距比例（占Logo大小的比例，默认6%） */
    const val MARGIN_SCALE = 0.06f
    /** Logo圆角比例（默认20%） */
    const val BORDER_SCALE = 0.2f
    /** 默认二维码颜色（黑色） */
    const val DEFAULT_COLOR = "#000000"

    /**
     * 生成二维码并可选添加Logo
     * @param content 二维码内容（URL、文本等）
     * @param sizePx 二维码尺寸（像素）
     * @param logo 中间Logo图片，null则不添加（建议使用带透明背景的PNG）
     * @return 生成的二维码图片，失败返回null
     */
    fun generateQrCode(content: String, sizePx: Int, logo: Bitmap?): Bitmap? {
        // 生成原始二维码（无Logo）
        val baseQr = QrCodeEncoder.createQrCode(content, sizePx, Color.parseColor(DEFAULT_COLOR))

        // A null or recycled logo skips the overlay. A null result from the encoder is returned as
        // it is.
        return if (baseQr != null && logo != null && !logo.isRecycled) {
            // 二维码和Logo都有效时，在中间添加Logo
            drawLogoOnQrCode(baseQr, logo)
        } else {
            // 无Logo或二维码生成失败，直接返回基础二维码
            baseQr
        }
    }

    /**
     * 在二维码中间添加带边距的Logo
     * @param qrBitmap 基础二维码图片
     * @param logoSrc 中间要添加的Logo图片（建议使用带透明背景的PNG）
     * @return 添加Logo后的二维码图片
     */
    fun drawLogoOnQrCode(qrBitmap: Bitmap, logoSrc: Bitmap): Bitmap {
        // For a 500 px code: logoSize is 110, the margin is 6 (6.6 truncated), the radius is 22,
        // the pad is 122 and its left and top are (500 − 122) / 2 = 189.
        val qrWidth = qrBitmap.width
        val qrHeight = qrBitmap.height

        // 计算Logo尺寸（确保不小于1px，避免异常）
        val logoSize = (qrWidth * LOGO_SCALE).toInt().coerceAtLeast(1)
        val logoF = logoSize.toFloat()

        // 计算边距和圆角（同比例缩放）
        val marginSize = (logoF * MARGIN_SCALE).toInt().coerceAtLeast(1)
        val borderRadius = logoF * BORDER_SCALE

        // 总尺寸 = Logo + 上下左右边距
        val totalSize = logoSize + 2 * marginSize

        // 计算居中位置
        val left = ((qrWidth - totalSize) / 2f)
        val top = ((qrHeight - totalSize) / 2f)

        // 准备画布和画笔
        val canvas = Canvas(qrBitmap)
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE  // 白色边框背景
        }

        // 绘制带圆角的白色边框背景
        val borderRect = RectF(
            left,
            top,
            left + totalSize,
            top + totalSize
        )
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint)

        // 计算Logo绘制位置（相对于边框的偏移，保证Logo在边框内）
        val dstRect = RectF(
            left + marginSize,
            top + marginSize,
            left + marginSize + logoSize,
            top + marginSize + logoSize
        )

        // 绘制Logo（带圆角裁剪）
        // 圆角半径为边框圆角减去边距，使Logo裁剪与边框圆角同心
        val logoRadius = (borderRadius - marginSize).coerceAtLeast(0f)
        // Saving the canvas lets the clip below apply only to the logo. restoreToCount then
        // returns the canvas to this state.
        val checkpoint = canvas.save()

        // 添加Logo圆角裁剪
        val logoPath = Path().apply {
            addRoundRect(dstRect, logoRadius, logoRadius, Path.Direction.CW)
        }
        // The clip's radius is the pad radius minus the margin, 16 px in the 500 px example, so
        // the logo's corners follow the pad's corners.
        canvas.clipPath(logoPath)

        val logoPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // 计算Logo缩放比例，避免拉伸变形（保持Logo原始宽高比）
        val scale = min(
            logoF / logoSrc.width.coerceAtLeast(1),
            logoF / logoSrc.height.coerceAtLeast(1)
        )
        // Fits the logo inside the square without stretching it. A 200×100 logo in a 110 px square
        // scales by 0.55 to 110×55.
        val scaledWidth = (logoSrc.width * scale).coerceAtLeast(1f)
        val scaledHeight = (logoSrc.height * scale).coerceAtLeast(1f)

        // 调整绘制位置，使缩放后的Logo在目标区域内居中
        val offsetX = dstRect.left + (logoF - scaledWidth) / 2f
        // Centers the scaled logo in the square. The 110×55 example is shifted down by (110 − 55)
        // / 2 = 27.5 px.
        val offsetY = dstRect.top + (logoF - scaledHeight) / 2f

        val adjustedRect = RectF(
            offsetX,
            offsetY,
            offsetX + scaledWidth,
            offsetY + scaledHeight
        )

        // 绘制调整后的Logo（已裁剪圆角）
        canvas.drawBitmap(logoSrc, null, adjustedRect, logoPaint)

        canvas.restoreToCount(checkpoint)

        // Returns the same bitmap it was given, now holding the logo.
        return qrBitmap
    }
}
