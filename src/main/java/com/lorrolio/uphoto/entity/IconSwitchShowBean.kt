/*
 * Serializable set of thirteen Int switch flags and one interactionURL string, each with a default
 * so a missing value falls back to a fixed setting.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * adShow, anchorIntro, isBarrage, isRedPacket, isReward, radioComment and upvote default to 1,
 * while the other Int flags default to 0.
 */
data class IconSwitchShowBean(
    val adShow: Int = 1,
    val anchorIntro: Int = 1,
    val goBackHome: Int = 0,
    val interaction: Int = 0,
    val interactionURL: String = "",
    val isBarrage: Int = 1,
    val isPure: Int = 0,
    val isRedPacket: Int = 1,
    val isReward: Int = 1,
    val radioComment: Int = 1,
    val resets: Int = 0,
    val themeType: Int = 0,
    val upvote: Int = 1,
    val relationSwitch: Int = 0  // 默认0
) : Serializable {
    /**
     * Lists all fourteen fields by hand in declaration order, so a new field is left out of the
     * output unless it is added here too.
     */
    override fun toString(): String {
        return "IconSwitchShowBean(" +
                "adShow=$adShow, " +
                "anchorIntro=$anchorIntro, " +
                "goBackHome=$goBackHome, " +
                "interaction=$interaction, " +
                "interactionURL=$interactionURL, " +
                "isBarrage=$isBarrage, " +
                "isPure=$isPure, " +
                "isRedPacket=$isRedPacket, " +
                "isReward=$isReward, " +
                "radioComment=$radioComment, " +
                "resets=$resets, " +
                "themeType=$themeType, " +
                "upvote=$upvote, " +
                "relationSwitch=$relationSwitch)"
    }
}
