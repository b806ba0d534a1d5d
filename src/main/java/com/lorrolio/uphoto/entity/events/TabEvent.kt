/*
 * Serializable wrapper for one page index; data class equality compares only that index.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class TabEvent(val pageIndex: Int) : Serializable
