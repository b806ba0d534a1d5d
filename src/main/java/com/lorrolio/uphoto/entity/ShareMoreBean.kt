package com.lorrolio.uphoto.entity

import android.graphics.drawable.Drawable
import com.lorrolio.uphoto.ui.dialog.LiveShareBottomDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.Serializable

/**
 * 更多-分享bean
 */
data class ShareMoreBean(
    val icon: Drawable? = null,
    val name: String,
    val sharePlatform: SHARE_MEDIA? = null,
    val operation: LiveShareBottomDialog.MoreOperation = LiveShareBottomDialog.MoreOperation.NONE
) : Serializable
