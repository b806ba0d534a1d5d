/*
 * Serializable pair of flags whose defaults, 1 and true, apply when created without arguments.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class AiActionBean(
    var isFirst: Int = 1,
    var isActivity: Boolean = true,
) : Serializable
