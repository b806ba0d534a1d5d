/*
 * A serializable record of a named file path with a count and create and edit times.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

class OtgFileBean(val id: Int, var name: String, var path: String, var count: Int, var createTime: Long, var editTime: Long) : Serializable
