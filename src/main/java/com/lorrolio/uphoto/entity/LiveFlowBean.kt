/*
 * Serializable record with string size and percent values and integer flags; title, content and
 * isShow fall back to empty strings or false when callers omit them.
 */
package com.lorrolio.uphoto.entity

data class LiveFlowBean(
    val warning: Int,
    val total: String,
    val useSize: String,
    val percent: String,
    val isUnlimitedUser: Int,
    val surplusSize: String,
    var title: String = "",
    var content: String = "",
    val isShow: Boolean = false
) : java.io.Serializable
