/*
 * Serializable value holding a single photo type string, compared by that string alone.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class QualityPreviewEvent(val photoType: String) : Serializable
