/*
 * Pairs a LivePhotoMoreBottomDialog.LiveOperation with name, icon and textColor values; Java
 * serialization also needs that operation type to be serializable.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.ui.dialog.LivePhotoMoreBottomDialog

data class LiveOperationBean(
    val liveOperation: LivePhotoMoreBottomDialog.LiveOperation,
    val name: String,
    val icon: Int,
    val textColor: Int
) : java.io.Serializable
