/*
 * Handles the no-source save outcome: toast a load failure, then reload the large photo if needed.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.R

internal fun PhotoEditActivity.onSaveNoSource() {
    viewModel.setLoading(false)
    setSaving(false)
    showToast(getString(R.string.photo_edit_load_failed))
    loadBigPhotoIfNeeded()
}
