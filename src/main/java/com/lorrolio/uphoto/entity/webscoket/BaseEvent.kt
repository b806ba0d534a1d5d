/*
 * Open serializable base whose id defaults to null; it defines no equals, so its own instances
 * compare by identity.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

open class BaseEvent(val id: String? = null, val operateType: String, val businessType: String) :
    Serializable
