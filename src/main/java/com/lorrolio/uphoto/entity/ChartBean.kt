/*
 * One chart point pairing a time label with a visit value.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class ChartBean(var timeNode: String, var visitVal: Double):
    Serializable
