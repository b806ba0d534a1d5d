/*
 * Serializable data value that wraps one Long company id, and equality compares that id.
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class CompanyEvent(val companyId: Long) : Serializable
