/*
 * Stores the photo-edit settings in one private SharedPreferences file. It holds the
 * apply-to-new-shots switch, the last EditParams as Gson JSON, per-photo edited and original file
 * paths, and a per-user exit-prompt flag. Each write uses apply(). Every write except
 * disableExitPrompt runs inside runCatching, so exceptions are dropped and callers get no result.
 * Changing the switch also posts ApplyEditParamsChangedEvent on the default EventBus so that
 * listeners can react.
 */
package com.lorrolio.uphoto.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.entity.events.ApplyEditParamsChangedEvent
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import org.greenrobot.eventbus.EventBus

object AiSettings {
    const val PREF_NAME = "photo_edit_pref"
    const val KEY_LAST_PARAMS = "photo_edit_last_params"
    /**
     * The key ends with liveId, an underscore and handler, so liveId 12 with handler 3 gives
     * photo_edit_edited_path_12_3.
     */
    const val KEY_EDITED_PATH_PREFIX = "photo_edit_edited_path_"
    /**
     * Only handler follows this prefix. Saving handler 3 under liveId 12 and then under liveId 20
     * writes the same key, and only the second path is kept.
     */
    const val KEY_ORIGINAL_PATH_PREFIX = "photo_edit_original_path_"
    const val KEY_APPLY_TO_NEW_SHOTS = "photo_edit_apply_to_new_shots"
    const val KEY_EXIT_PROMPT = "photo_edit_exit_prompt"
    @JvmField
    val gson = Gson()

    fun getPreferences(): SharedPreferences =
        App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun isApplyToNewShots(): Boolean =
        getPreferences().getBoolean(KEY_APPLY_TO_NEW_SHOTS, false)

    fun setApplyToNewShots(enabled: Boolean) {
        runCatching {
            getPreferences().edit().putBoolean(KEY_APPLY_TO_NEW_SHOTS, enabled).apply()
            // The event is posted only after the write is queued. Both steps share one
            // runCatching, so a throw from getPreferences also skips the event.
            EventBus.getDefault().post(ApplyEditParamsChangedEvent(enabled))
        }
    }

    fun saveEditedPath(liveId: Int, handler: Int, path: String) {
        // A non-positive liveId never reaches a key. Save and remove do nothing, and getEditedPath
        // returns null.
        if (liveId <= 0) return
        runCatching {
            getPreferences().edit().putString(editedPathKey(liveId, handler), path).apply()
        }
    }

    fun getEditedPath(liveId: Int, handler: Int): String? {
        if (liveId <= 0) return null
        return getPreferences().getString(editedPathKey(liveId, handler), null)
    }

    fun removeEditedPath(liveId: Int, handler: Int) {
        if (liveId <= 0) return
        runCatching {
            getPreferences().edit().remove(editedPathKey(liveId, handler)).apply()
        }
    }

    fun saveLastParams(params: EditParams) {
        runCatching {
            getPreferences().edit().putString(KEY_LAST_PARAMS, gson.toJson(params)).apply()
        }
    }

    fun getLastParams(): EditParams? {
        val prefs = getPreferences()
        // A missing key returns null here. Malformed JSON fails in fromJson, and getOrNull also
        // turns that into null.
        val json = prefs.getString(KEY_LAST_PARAMS, null) ?: return null
        return runCatching {
            gson.fromJson(json, EditParams::class.java)
        }.getOrNull()
    }

    fun saveOriginalPath(liveId: Int, handler: Int, path: String) {
        runCatching {
            getPreferences().edit().putString(originalPathKey(handler), path).apply()
        }
    }

    fun getOriginalPath(liveId: Int, handler: Int): String? {
        return getPreferences().getString(originalPathKey(handler), null)
    }

    fun editedPathKey(liveId: Int, handler: Int): String {
        return "$KEY_EDITED_PATH_PREFIX${liveId}_$handler"
    }

    fun originalPathKey(handler: Int): String {
        return "$KEY_ORIGINAL_PATH_PREFIX$handler"
    }

    /**
     * Prefixing with UserKeys.getUserKey() keeps the exit-prompt choice separate per user.
     * shouldShowExitPrompt defaults to true when nothing is stored.
     */
    fun exitPromptKey(): String = "${UserKeys.getUserKey()}${KEY_EXIT_PROMPT}"

    // 是否显示退出弹窗（按用户维度保存）
    fun shouldShowExitPrompt(): Boolean =
        getPreferences().getBoolean(exitPromptKey(), true)

    // 以后不再显示退出弹窗
    fun disableExitPrompt() {
        getPreferences().edit().putBoolean(exitPromptKey(), false).apply()
    }

}
