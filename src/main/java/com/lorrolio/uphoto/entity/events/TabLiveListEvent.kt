/*
 * Same shape as TabEvent but a distinct type, so TabLiveListEvent(1) never equals TabEvent(1).
 */
package com.lorrolio.uphoto.entity.events

import java.io.Serializable

data class TabLiveListEvent(val pageIndex: Int) : Serializable
