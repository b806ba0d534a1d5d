/*
 * Holds the state of a photo editing screen: the photo list, the selected position and tab, a
 * visibility flag, and one EditParams per handler id. Screens observe the LiveData fields. Edits
 * go through methods that read the handler's current params with getParams, build a changed copy,
 * store it with saveParams and, unless told otherwise, persist it as the last params through
 * AiSettings. A read creates a default entry, so a handler has params as soon as it is asked for.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.ui.activity.work.edit.engine.DetailTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.DetailValues
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneValueMapper
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.AiSettings

class PhotoEditViewModel : BaseViewModel() {

    private val photoList = MutableLiveData(emptyList<UploadPhoto>())
    val photoListData: LiveData<List<UploadPhoto>> = photoList

    private val currentPosition = MutableLiveData(0)
    val currentPositionData: LiveData<Int> = currentPosition

    private val currentTab = MutableLiveData(EditTab.FILTER)
    val currentTabData: LiveData<EditTab> = currentTab

    private val visibilityFlag = MutableLiveData(true)
    val visibilityData: LiveData<Boolean> = visibilityFlag
    val visibility: LiveData<Boolean> get() = visibilityData

    /**
     * Kept only in memory and keyed by the caller's handler id; AiSettings receives just the
     * single last persisted params, not the whole map.
     */
    private val paramsByHandler = mutableMapOf<Int, EditParams>()

    fun setPhotos(photos: List<UploadPhoto>, startPosition: Int) {
        photoList.value = photos
        // Clamps the start into the list: with 3 photos, 5 becomes 2 and -1 becomes 0. For an
        // empty list the upper bound is raised to 0, since coerceIn(0, -1) would throw.
        currentPosition.value = startPosition.coerceIn(0, (photos.size - 1).coerceAtLeast(0))
    }

    fun getCurrentPhoto(): UploadPhoto? {
        // Returns null when the list is empty or the position is out of range, which can happen
        // because setCurrentPosition does not clamp.
        return photoList.value.orEmpty().getOrNull(currentPosition.value ?: 0)
    }

    fun setCurrentPosition(position: Int) {
        currentPosition.value = position
    }

    fun setCurrentTab(editTab: EditTab) {
        currentTab.value = editTab
    }

    fun toggleVisibility() {
        // A null value counts as false, so the flag turns true.
        visibilityFlag.value = visibilityFlag.value != true
    }

    fun getParams(handler: Int): EditParams {
        // getOrPut stores the new default EditParams, so even a read leaves an entry for the
        // handler.
        return paramsByHandler.getOrPut(handler) { EditParams() }
    }

    fun createParams(handler: Int): EditParams {
        // Replaces any existing entry with defaults and, unlike the edit methods, does not write
        // to AiSettings.
        val params = EditParams()
        saveParams(handler, params)
        return params
    }

    fun saveParams(handler: Int, params: EditParams) {
        paramsByHandler[handler] = params
    }

    fun clearParams(handler: Int): EditParams {
        // Zeroes only the tune and detail adjustments. The filter, intensity and rotation keep
        // their values.
        val cleared = getParams(handler).copy(
            brightness = 0,
            contrast = 0,
            highlights = 0,
            shadows = 0,
            vibrance = 0,
            temperature = 0,
            tint = 0,
            levels = 0,
            colorBalance = 0,
            sharpen = 0,
            vignette = 0
        )
        saveParams(handler, cleared)
        AiSettings.saveLastParams(cleared)
        return cleared
    }

    fun resetParams(handler: Int): EditParams {
        // Resets only rotation. All other adjustments stay as they were.
        val reset = getParams(handler).copy(
            rotation = 0
        )
        saveParams(handler, reset)
        AiSettings.saveLastParams(reset)
        return reset
    }

    /** Zeroes every tune tool and persists the result; filter and detail values stay. */
    fun resetTuneParams(handler: Int): EditParams {
        // Folds over every TuneTool, feeding each step's result into the next, so all tools end at
        // 0 in one copy.
        val reset = TuneTool.entries.fold(getParams(handler)) { params, tool ->
            TuneValueMapper.withToolValue(params, tool, 0)
        }
        saveParams(handler, reset)
        AiSettings.saveLastParams(reset)
        return reset
    }

    /** Zeroes every detail tool and persists the result; filter and tune values stay. */
    fun resetDetailParams(handler: Int): EditParams {
        // Same fold as resetTuneParams, over the DetailTool values through DetailValues.
        val reset = DetailTool.entries.fold(getParams(handler)) { params, tool ->
            DetailValues.withValue(params, tool, 0)
        }
        saveParams(handler, reset)
        AiSettings.saveLastParams(reset)
        return reset
    }

    fun applyFilter(handler: Int, filterId: String): EditParams {
        val params = getParams(handler)
        // Choosing "original" changes only the id and leaves the intensity as it was. For any
        // other id, an intensity of 0 or less becomes 50, while a positive one, say 30, is kept.
        val updated = if (filterId == "original") {
            params.copy(filterId = filterId)
        } else if (params.filterIntensityValue <= 0) {
            // a filter picked without intensity starts at 50
            params.copy(
                filterId = filterId,
                filterIntensity = 50
            )
        } else {
            params.copy(filterId = filterId)
        }
        saveParams(handler, updated)
        AiSettings.saveLastParams(updated)
        return updated
    }

    fun applyIntensity(handler: Int, intensity: Int): EditParams {
        val updated = getParams(handler).copy(
            filterIntensity = intensity.coerceIn(0, 100)
        )
        saveParams(handler, updated)
        AiSettings.saveLastParams(updated)
        return updated
    }

    fun applyDefaultIntensity(handler: Int): EditParams {
        return applyIntensity(handler, 50)
    }

    fun applyTuneTool(handler: Int, tool: TuneTool): EditParams {
        // Sets the tool's value to 0 and persists it, through applyTuneToolValue.
        return applyTuneToolValue(handler, tool, 0, true)
    }

    fun applyTuneToolValue(
        handler: Int,
        tool: TuneTool,
        value: Int,
        persist: Boolean
    ): EditParams {
        val updated = TuneValueMapper.withToolValue(getParams(handler), tool, value)
        saveParams(handler, updated)
        // With persist false, only the in-memory entry changes. AiSettings keeps the last
        // persisted params.
        if (persist) {
            AiSettings.saveLastParams(updated)
        }
        return updated
    }

    fun applyDetailTool(handler: Int, tool: DetailTool): EditParams {
        // Sets the detail tool's value to 0 and persists it.
        return applyDetailToolValue(handler, tool, 0, true)
    }

    fun applyDetailToolValue(
        handler: Int,
        tool: DetailTool,
        value: Int,
        persist: Boolean
    ): EditParams {
        val updated = DetailValues.withValue(getParams(handler), tool, value)
        saveParams(handler, updated)
        // As in applyTuneToolValue, persist false leaves AiSettings untouched.
        if (persist) {
            AiSettings.saveLastParams(updated)
        }
        return updated
    }

    fun getActiveTuneTools(params: EditParams): Set<TuneTool> {
        // A tool counts as active when its mapped value is non-zero; all zero gives an empty set.
        return TuneTool.entries.filter { TuneValueMapper.getToolValue(params, it) != 0 }.toSet()
    }

    fun getActiveDetailTools(params: EditParams): Set<DetailTool> {
        // Same rule for detail tools, read through DetailValues.valueFor.
        return DetailTool.entries.filter { DetailValues.valueFor(params, it) != 0 }.toSet()
    }
}
