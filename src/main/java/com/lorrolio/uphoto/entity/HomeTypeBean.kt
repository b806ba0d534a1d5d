/*
 * Serializable wrapper for a required CategoryBean list, which has no default.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class HomeTypeBean(
    val categoryList: List<CategoryBean>
) : Serializable
