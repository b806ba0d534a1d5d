/*
 * Serializable immutable record of six Int totals, such as likes, comments and shares.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class PushEndInfoBean(
    val participantsNum: Int,
    val likeNum: Int,
    val commentNum: Int,
    val onlineNum: Int,
    val shareNum: Int,
    val participantsUvNum: Int
) : Serializable
