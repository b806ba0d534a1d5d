/*
 * Extension functions that forward a message to KLog at info, debug, error or warn level, or as
 * JSON; the Any variants taking text log only that text.
 */
package com.lorrolio.uphoto.upload.utils.log.kotlinlog

// 扩展函数

fun Any.logAnyH(text : String) {
    KLog.info(text)
}

fun String.logStringO() {
    KLog.debug(this)
}

fun Any.logAnyO(text : String) {
    KLog.debug(text)
}

fun Any.logAnyW(text : String) {
    KLog.error(text)
}

fun String.logStringW() {
    KLog.error(this)
}

fun String.logStringH() {
    KLog.info(this)
}

/**
 * Hands the receiver object itself to KLog.logJson.
 */
fun Any.logAnyP() {
    KLog.logJson(this)
}

fun String.logStringQ() {
    KLog.logJsonString(this)
}

fun Any.logAnyB0(text : String) {
    KLog.warn(text)
}

fun String.logStringB0() {
    KLog.warn(this)
}
