/*
 * Serializable file name and size, both mutable after construction.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class StsFilePostBean(var fileName: String, var size: Long) : Serializable
