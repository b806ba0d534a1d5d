/*
 * Holds a byte count plus two mutable flags that mark the first read and the completed read.
 */
package com.lorrolio.uphoto.upload.been

import java.io.Serializable

data class ByteBufferInfo(
    var length: Int = 0,
    var isFirstReadData: Boolean = false,
    var isReadDataCompleted: Boolean = false
) : Serializable
