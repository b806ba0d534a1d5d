/*
 * Holds two PhotoSpaceBean values; Java serialization also needs PhotoSpaceBean to be
 * serializable.
 */
package com.lorrolio.uphoto.entity

data class LiveSpaceBean(
    val activityPhotoSpace: PhotoSpaceBean,
    val photoSpace: PhotoSpaceBean
) : java.io.Serializable
