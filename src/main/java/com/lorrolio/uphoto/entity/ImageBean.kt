/*
 * Serializable pair of a reassignable path and a fixed isImage flag.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class ImageBean(var path: String, val isImage: Boolean) : Serializable {

    override fun toString(): String {
        return "ImageBean(path=$path, isImage=$isImage)"
    }
}
