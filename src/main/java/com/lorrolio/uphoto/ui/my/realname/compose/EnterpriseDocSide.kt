/*
 * Enterprise document sides, each with an ocrType code: "0", "1" or "2".
 */
package com.lorrolio.uphoto.ui.my.realname.compose

enum class EnterpriseDocSide(val ocrType: String) {
    FRONT("0"),
    BACK("1"),
    LICENSE("2")
}
