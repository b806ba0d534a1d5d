/*
 * Holds the string resources, dialog identifiers and dialog builders the OTG page uses when the
 * user acts while the camera is disconnected or still connecting. Each build*Dialog method reads a
 * SelectionPartition's counts and picks one of three cases: all uncached, all cached or mixed. It
 * formats the matching template into a DialogSpec that carries the shared title, the message, a
 * CONFIRM or KNOW form and an identifier string. For mark-type one-click uploads, the message also
 * gets a today prefix and a mark word, found through isMarkType, isTodayMark and
 * resolveMarkWordRes. The object keeps no state, and a Context is needed only to format strings.
 */
package com.lorrolio.uphoto.upload

import android.content.Context
import androidx.annotation.StringRes
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.enums.OneClickUploadType

/**
 * OTG 页未连接/连接中拦截的文案与弹窗定义。
 */
object OtgOfflineText {

    // ── 弹窗标识 ──
    const val DIALOG_DISCONNECT_ONEKEY_MIXED = "OTG_DISCONNECT_ONEKEY_MIXED"
    /**
     * Each _MARK identifier pairs with the plain one before it, and buildOnekeyDialog chooses
     * between them with isMarkType, so callers can tell mark dialogs from plain ones by id.
     */
    const val DIALOG_DISCONNECT_ONEKEY_MIXED_MARK = "OTG_DISCONNECT_ONEKEY_MIXED_MARK"
    const val DIALOG_DISCONNECT_ONEKEY_ALL_CACHED = "OTG_DISCONNECT_ONEKEY_ALL_CACHED"
    const val DIALOG_DISCONNECT_ONEKEY_ALL_CACHED_MARK = "OTG_DISCONNECT_ONEKEY_ALL_CACHED_MARK"
    const val DIALOG_DISCONNECT_ONEKEY_NONE_CACHED = "OTG_DISCONNECT_ONEKEY_NONE_CACHED"
    const val DIALOG_DISCONNECT_ONEKEY_NONE_CACHED_MARK = "OTG_DISCONNECT_ONEKEY_NONE_CACHED_MARK"
    const val DIALOG_DISCONNECT_MULTI_NONE_CACHED = "OTG_DISCONNECT_MULTI_NONE_CACHED"
    const val DIALOG_DISCONNECT_MULTI_ALL_CACHED = "OTG_DISCONNECT_MULTI_ALL_CACHED"
    const val DIALOG_DISCONNECT_MULTI_MIXED = "OTG_DISCONNECT_MULTI_MIXED"
    /**
     * The edit identifiers have no all-cached variant because buildEditDialog returns null when
     * every item is cached.
     */
    const val DIALOG_DISCONNECT_EDIT_NONE_CACHED = "OTG_DISCONNECT_EDIT_NONE_CACHED"
    const val DIALOG_DISCONNECT_EDIT_MIXED = "OTG_DISCONNECT_EDIT_MIXED"
    const val DIALOG_CONNECTING_EDIT_BLOCKED = "OTG_CONNECTING_EDIT_BLOCKED"

    // ── Toast 文案 ──

    /** 未连接 */
    @StringRes
    val notConnectedToastRes: Int = R.string.otg_toast_not_connected

    /** 相机未连接 */
    @StringRes
    val cameraNotConnectedToastRes: Int = R.string.otg_toast_camera_not_connected

    /** 连接中 */
    @StringRes
    val connectingToastRes: Int = R.string.otg_toast_connecting

    /** 缓存已过期 */
    @StringRes
    val cacheExpiredToastRes: Int = R.string.otg_toast_cache_expired

    /** 编辑类操作被拦 */
    @StringRes
    val editBlockedToastRes: Int = R.string.otg_toast_edit_blocked

    /** 标记扫描进行中。 */
    @StringRes
    val markScanRunningToastRes: Int = R.string.otg_toast_mark_scan_running

    /** 标记扫描无匹配。 */
    @StringRes
    val markScanEmptyToastRes: Int = R.string.otg_toast_mark_scan_empty

    /** 无可上传分区。 */
    @StringRes
    val noPartitionToastRes: Int = R.string.otg_toast_no_partition

    /** 全部已上传。 */
    @StringRes
    val allUploadedToastRes: Int = R.string.otg_toast_all_uploaded

    /** 入队中 */
    @StringRes
    val queueAddingToastRes: Int = R.string.otg_toast_queue_adding

    /** 无原图 */
    @StringRes
    val noOriginalToastRes: Int = R.string.otg_toast_no_original

    // ── 弹窗文案模板 —— 三情形(A 全缓存/B 全未缓存/C 混合)──

    // 多选 —— 三情形按缓存分布
    @StringRes
    val disconnectMultiNoneCachedRes: Int = R.string.otg_disconnect_multi_none_cached   // B 全未缓存
    @StringRes
    val disconnectMultiAllCachedRes: Int = R.string.otg_disconnect_multi_all_cached     // A 全缓存
    @StringRes
    val disconnectMultiMixedRes: Int = R.string.otg_disconnect_multi_mixed            // C 混合

    // 一键上传(普通/标记类)× 三情形
    @StringRes
    val disconnectOnekeyMixedRes: Int = R.string.otg_disconnect_onekey_mixed
    /**
     * Each mark template takes two more format arguments after its counts: the today prefix and
     * then the mark word.
     */
    @StringRes
    val disconnectOnekeyMixedMarkRes: Int = R.string.otg_disconnect_onekey_mixed_mark
    @StringRes
    val disconnectOnekeyAllCachedRes: Int = R.string.otg_disconnect_onekey_all_cached
    @StringRes
    val disconnectOnekeyAllCachedMarkRes: Int = R.string.otg_disconnect_onekey_all_cached_mark
    @StringRes
    val disconnectOnekeyNoneCachedRes: Int = R.string.otg_disconnect_onekey_none_cached
    @StringRes
    val disconnectOnekeyNoneCachedMarkRes: Int = R.string.otg_disconnect_onekey_none_cached_mark

    // 编辑类
    @StringRes
    val disconnectEditNoneCachedRes: Int = R.string.otg_disconnect_edit_none_cached
    @StringRes
    val disconnectEditMixedRes: Int = R.string.otg_disconnect_edit_mixed

    // 离线缓存提示文案
    @StringRes
    val offlineCacheLabelRes: Int = R.string.otg_offline_cache_prompt

    // 重读待补传提示文案
    @StringRes
    val rereadPendingMessageRes: Int = R.string.otg_reread_pending_upload_message

    // 继续上传 / 停止并重读按钮文本
    @StringRes
    val btnContinueUploadRes: Int = R.string.otg_btn_continue_upload
    @StringRes
    val btnStopAndRereadRes: Int = R.string.otg_btn_stop_and_reread

    /**
     * Every DialogSpec built in this object uses this one title.
     */
    @StringRes
    val dialogTitleRes: Int = R.string.otg_dialog_title
    @StringRes
    val knowButtonRes: Int = R.string.otg_btn_know

    /** 媒体类型词：视频 vs 照片。 */
    fun mediaTypeName(context: Context, isVideo: Boolean): String =
        context.getString(if (isVideo) R.string.otg_media_video else R.string.otg_media_photo)

    /** 弹窗外观：CONFIRM=确认类 / KNOW=仅提示。 */
    enum class DialogForm { CONFIRM, KNOW }

    /** 弹窗规格：标题 + 动态文案 + CONFIRM/KNOW + 弹窗标识。 */
    data class DialogSpec(
        @StringRes val titleRes: Int,
        val messageText: String,
        val dialogForm: DialogForm,
        val dialogId: String,
    )

    /** 标记类类型(星级/保护,含今日)。 */
    fun isMarkType(type: OneClickUploadType): Boolean =
        type == OneClickUploadType.PHOTOS_RATING ||
            type == OneClickUploadType.PHOTOS_PROTECT ||
            type == OneClickUploadType.PHOTOS_TODAY_RATING ||
            type == OneClickUploadType.PHOTOS_TODAY_PROTECT

    /** 今日标记:注入'今日' 前缀的标记类型。 */
    fun isTodayMark(type: OneClickUploadType): Boolean =
        type == OneClickUploadType.PHOTOS_TODAY_RATING ||
            type == OneClickUploadType.PHOTOS_TODAY_PROTECT

    /** 标记类型 → 标签类别(决定文案)。 */
    enum class MarkLabel { RATING, PROTECT, FALLBACK }
    /**
     * Every type other than the four mark types falls to FALLBACK.
     */
    fun resolveMarkLabel(type: OneClickUploadType): MarkLabel = when (type) {
        OneClickUploadType.PHOTOS_RATING, OneClickUploadType.PHOTOS_TODAY_RATING -> MarkLabel.RATING
        OneClickUploadType.PHOTOS_PROTECT, OneClickUploadType.PHOTOS_TODAY_PROTECT -> MarkLabel.PROTECT
        else -> MarkLabel.FALLBACK
    }

    @StringRes
    fun resolveMarkLabelRes(type: OneClickUploadType): Int = when (resolveMarkLabel(type)) {
        MarkLabel.RATING -> R.string.otg_mark_label_rating
        MarkLabel.PROTECT -> R.string.otg_mark_label_protect
        MarkLabel.FALLBACK -> R.string.otg_mark_label_fallback
    }

    /** 标记词(正文用):星级 / 保护。 */
    enum class MarkWord { RATING, PROTECT }
    /**
     * Unlike resolveMarkLabel, this has no fallback: every type that is not a protect type maps to
     * RATING, including non-mark types.
     */
    fun resolveMarkWord(type: OneClickUploadType): MarkWord = when (type) {
        OneClickUploadType.PHOTOS_PROTECT, OneClickUploadType.PHOTOS_TODAY_PROTECT -> MarkWord.PROTECT
        else -> MarkWord.RATING
    }

    @StringRes
    fun resolveMarkWordRes(type: OneClickUploadType): Int = when (resolveMarkWord(type)) {
        MarkWord.RATING -> R.string.otg_mark_word_rating
        MarkWord.PROTECT -> R.string.otg_mark_word_protect
    }

    /**
     * Only PHOTOS_TODAY_RATING and PHOTOS_TODAY_PROTECT get the prefix string; every other type
     * gets an empty string.
     */
    fun todayPrefix(context: Context, type: OneClickUploadType): String =
        if (isTodayMark(type)) context.getString(R.string.otg_today_prefix) else ""

    /**
     * 多选上传弹窗：按缓存分布三情形。
     * A 全缓存(CONFIRM) / B 全未缓存(KNOW) / C 混合 → 总数. 已缓存. 未缓存(CONFIRM)。
     */
    fun buildMultiDialog(context: Context, part: OneClickUploadHelper.SelectionPartition): DialogSpec {
        // The checks run in order: fully uncached first, then fully cached, then mixed. Only the
        // mixed case passes all three counts. For example, 10 selected with 6 cached and 4
        // uncached fills the template with 10, 6 and 4. The other two cases pass only totalCount.
        // All uncached gives KNOW, and the other two cases give CONFIRM.
        return when {
            part.isFullyUncached -> DialogSpec(dialogTitleRes, context.getString(disconnectMultiNoneCachedRes, part.totalCount), DialogForm.KNOW, DIALOG_DISCONNECT_MULTI_NONE_CACHED)
            part.isFullyCached -> DialogSpec(
                dialogTitleRes,
                context.getString(disconnectMultiAllCachedRes, part.totalCount),
                DialogForm.CONFIRM,
                DIALOG_DISCONNECT_MULTI_ALL_CACHED,
            )
            else -> DialogSpec(
                dialogTitleRes,
                context.getString(disconnectMultiMixedRes, part.totalCount, part.cachedCount, part.uncachedCount),
                DialogForm.CONFIRM,
                DIALOG_DISCONNECT_MULTI_MIXED,
            )
        }
    }

    /**
     * 一键上传弹窗:动态比例三情形,标记类额外拼入'今日' 前缀与标记词。
     * A 全缓存(CONFIRM) / B 全未缓存(KNOW) / C 混合 → 总数, 已缓存, 未缓存(CONFIRM)。
     */
    fun buildOnekeyDialog(
        context: Context,
        type: OneClickUploadType,
        part: OneClickUploadHelper.SelectionPartition,
    ): DialogSpec {
        // In every branch below, this one flag decides both the template and the dialog id.
        val mark = isMarkType(type)
        // The branches follow the same order as buildMultiDialog. For example, a mixed
        // PHOTOS_TODAY_PROTECT selection passes the total, cached and uncached counts, then the
        // today prefix, then the protect word. A mixed PHOTOS_RATING selection passes the same
        // counts, an empty prefix and the rating word.
        return when {
            // B 全未缓存
            part.isFullyUncached -> DialogSpec(
                dialogTitleRes,
                if (mark) context.getString(
                    disconnectOnekeyNoneCachedMarkRes, part.totalCount, todayPrefix(context, type), context.getString(resolveMarkWordRes(type)),
                ) else context.getString(disconnectOnekeyNoneCachedRes, part.totalCount),
                DialogForm.KNOW,
                if (mark) DIALOG_DISCONNECT_ONEKEY_NONE_CACHED_MARK else DIALOG_DISCONNECT_ONEKEY_NONE_CACHED,
            )
            // A 全缓存
            part.isFullyCached -> DialogSpec(
                dialogTitleRes,
                if (mark) context.getString(
                    disconnectOnekeyAllCachedMarkRes, part.totalCount, todayPrefix(context, type), context.getString(resolveMarkWordRes(type)),
                ) else context.getString(disconnectOnekeyAllCachedRes, part.totalCount),
                DialogForm.CONFIRM,
                if (mark) DIALOG_DISCONNECT_ONEKEY_ALL_CACHED_MARK else DIALOG_DISCONNECT_ONEKEY_ALL_CACHED,
            )
            // C 混合:总数/已缓存/未缓存
            else -> DialogSpec(
                dialogTitleRes,
                if (mark) context.getString(
                    disconnectOnekeyMixedMarkRes, part.totalCount, part.cachedCount, part.uncachedCount, todayPrefix(context, type), context.getString(resolveMarkWordRes(type)),
                ) else context.getString(disconnectOnekeyMixedRes, part.totalCount, part.cachedCount, part.uncachedCount),
                DialogForm.CONFIRM,
                if (mark) DIALOG_DISCONNECT_ONEKEY_MIXED_MARK else DIALOG_DISCONNECT_ONEKEY_MIXED,
            )
        }
    }

    /**
     * 编辑类弹窗：仅未连接且存在未缓存项时弹。
     * B 全未缓存(KNOW) / C 混合(CONFIRM);空列表、全缓存或已连接/连接中均返 null。
     */
    fun buildEditDialog(
        context: Context,
        connState: OtgConnState,
        part: OneClickUploadHelper.SelectionPartition,
    ): DialogSpec? {
        // A total of zero or less returns null before the connection state is looked at, so an
        // empty selection never shows an edit dialog, even when disconnected.
        if (part.totalCount <= 0) return null
        // A fully cached selection also returns null here, so the branches below only ever see a
        // selection with at least one uncached item.
        if (part.isFullyCached) return null
        // CONNECTED and CONNECTING both give null, so only DISCONNECTED produces an edit dialog.
        return when (connState) {
            OtgConnState.CONNECTED, OtgConnState.CONNECTING -> null
            // The fully cached case has already returned, so the else branch here always means a
            // mixed selection. For example, 5 items with 2 cached and 3 uncached give the mixed
            // CONFIRM message filled with 5, 2 and 3.
            OtgConnState.DISCONNECTED -> if (part.isFullyUncached) {
                // B 全未缓存
                DialogSpec(
                    dialogTitleRes,
                    context.getString(disconnectEditNoneCachedRes, part.totalCount),
                    DialogForm.KNOW,
                    DIALOG_DISCONNECT_EDIT_NONE_CACHED,
                )
            } else {
                // C 混合
                DialogSpec(
                    dialogTitleRes,
                    context.getString(disconnectEditMixedRes, part.totalCount, part.cachedCount, part.uncachedCount),
                    DialogForm.CONFIRM,
                    DIALOG_DISCONNECT_EDIT_MIXED,
                )
            }
        }
    }
}
