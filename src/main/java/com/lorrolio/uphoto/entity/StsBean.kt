/*
 * A serializable bundle of file entries, one StsResponse and a key list.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class StsBean(
    val files: List<StsFileBean>,
    val response: StsResponse,
    val keys: List<String>
) : Serializable
