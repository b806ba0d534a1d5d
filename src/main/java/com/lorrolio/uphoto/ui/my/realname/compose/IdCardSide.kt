/*
 * The two ID card sides, each with an ocrType code string.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

enum class IdCardSide(val ocrType: String) {
    FRONT("0"),
    BACK("1")
}
