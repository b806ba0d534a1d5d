/*
 * The four display states of an ID card detection step.
 */
package com.lorrolio.uphoto.ui.my.realname.compose

enum class IdCardDetectUi {
    EMPTY,
    DETECTING,
    FAILED,
    SUCCESS
}
